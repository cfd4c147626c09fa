/*
 * Collects a certification request: a description capped at 200 characters and photos in a
 * three-column grid, submitted through StartCertificationPresenter once both are filled. Tapping a
 * grid cell records which cell it was and whether it is the add cell, then opens a choice dialog.
 * The camera or album action starts another activity with request code 8192 or 10, and
 * onActivityResult appends to or replaces in CertificationAdapter. The camera writes to a
 * timestamped file tracked in tempPicUri and tempFileMap, which survive recreation through the
 * saved state. After a successful submit, the user's status changes and the activity finishes 2000
 * ms later.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IStartCertificationView;
import com.lanririo.guimi.presenter.StartCertificationPresenter;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.sm.BaseSmActionBarActivity;
import com.lanririo.guimi.ui.sm.widget.adapter.CertificationAdapter;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/sm/start_certification")
public class SmStartCertificationActivity extends BaseSmActionBarActivity implements IStartCertificationView, CertificationAdapter.OnItemClickListener, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.photo_list_view)
    RecyclerView photoListView;
    @BindView(R.id.desc_input_edit_txt)
    EditText descInputEditTxt;
    @BindView(R.id.input_flag_tip)
    TextView inputFlagTip;
    @BindView(R.id.photo_flag_tip)
    TextView photoFlagTip;
    TextView menuText;
    @BindView(R.id.proxy_topic_view)
    ViewStub proxyTopicView;
    /**
     * Upper bound on photos; updatePicFromAlbum asks the picker for this minus the photos already
     * chosen.
     */
    public static int maxPhotoCount = 9;//最多九张九图
    CertificationAdapter photoAdapter = new CertificationAdapter();
    /**
     * Static, so it outlives the activity instance; it keys tempFileMap and is saved in
     * onSaveInstanceState.
     */
    private static Uri tempPicUri;// 拍照加剪切的照片
    private SmChoosePhotoDialog photoDialogWithDelete;
    private SmChoosePhotoDialog photoDialogNoDelete;
    /**
     * clickedPosition and isAddingPhoto are set on each grid click and read when a dialog action
     * or activity result arrives, deciding between replacing that cell and appending.
     */
    private int clickedPosition;
    private boolean isAddingPhoto;
    protected StartCertificationPresenter presenter;
    private QMUITipDialog commitDialog;
    private QMUITipDialog resultDialog;
    private Runnable finishRunnable;

    /**
     * Maps each camera target Uri to its file, so a capture result can be turned back into a file
     * Uri.
     */
    private Map<Uri, File> tempFileMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_start_certification);
        ButterKnife.bind(this);
        // Restores the pending camera target after recreation, so a capture result that arrives
        // afterwards still finds its file.
        if (savedInstanceState != null) {
            Uri savedUri = savedInstanceState.getParcelable("temp_pic_uri");
            String savedPath = savedInstanceState.getString("temp_pic_path");
            if (savedUri != null && savedPath != null) {
                tempPicUri = savedUri;
                tempFileMap.put(savedUri, new File(savedPath));
            }
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only when a camera target with a known file exists; onCreate restores it only if
        // both keys are present.
        File tempFile = tempPicUri == null ? null : tempFileMap.get(tempPicUri);
        if (tempFile != null) {
            outState.putParcelable("temp_pic_uri", tempPicUri);
            outState.putString("temp_pic_path", tempFile.getPath());
        }
    }

    /**
     * Built once and reused for every submit; requestSuccess and requestFail dismiss it.
     */
    protected void showCommitDialog(){
        if (commitDialog==null){
            commitDialog = new QMUITipDialog.Builder(this).setIconType(1).setTipWord(getString(R.string.sm_committing)).create();
        }
        commitDialog.show();
    }

    private void init() {
        menuText = toolBar.setMenuText(getString(R.string.sm_submmit));
        toolBar.getRightView().setOnClickListener(v->{
            if (checkDataValid()) {
                showCommitDialog();
                // The presenter is created on the first valid submit and kept for later ones;
                // onDestroy releases it.
                if (presenter == null) {
                    presenter = new StartCertificationPresenter(this);
                }
                presenter.submitCertification();
            }
        });

        // RxTextView emits the current text on subscribe, so the counter is filled at start too.
        // Text over 200 characters is cut back, setText re-emits with 200 characters, and the
        // cursor is put at the end so typing continues there.
        RxTextView.textChanges(descInputEditTxt).subscribe(charSequence -> {
            if (charSequence.length() > 200) {
                descInputEditTxt.setText(charSequence.subSequence(0, 200));
            }
            inputFlagTip.setText(String.format(getString(R.string.sm_certification_input_flag), descInputEditTxt.getText().length()));
            descInputEditTxt.setSelection(descInputEditTxt.getText().length());
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        photoListView.setLayoutManager(gridLayoutManager);
        photoListView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(this);
        photoListView.addItemDecoration(new CustomRecyclerViewDivider());
        photoFlagTip.setText(String.format(getString(R.string.sm_photo_input_flag), photoAdapter.getReallyPhotoSize()));
    }

    /**
     * Adds a 5 dp bottom gap to items outside the last grid row: with 7 items, 7/3 is 2, so
     * position 6 (row 2) gets none and positions 0 to 5 get the gap.
     */
    private class CustomRecyclerViewDivider extends  RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemCount=parent.getAdapter().getItemCount();
            int position=parent.getLayoutManager().getPosition(view);
            if(itemCount/3!=position/3) {
                outRect.bottom = Tools.dpToPx(parent.getContext(), 5);
            }else {
                outRect.bottom=0;
            }

        }
    }

    /**
     * Returns true when the input is valid. A toast explains the first failing check.
     */
    private boolean checkDataValid() {
        boolean isValidate = false;
        if (TextUtils.isEmpty(descInputEditTxt.getText())) {// 描述
            ToastUtil.showToast(this, getString(R.string.sm_input_certification_invalide_tip));
        } else if (photoAdapter.getReallyPhotoUris().size() <= 0) {// 照片url
            ToastUtil.showToast(this, getString(R.string.sm_choose_certifacation_photo_invalid_tip));
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.sm_certification_apply);
    }

    @Override
    public void onItemClick(int position, boolean isLast) {
        this.clickedPosition = position;
        // A click flagged as the adapter's last cell counts as adding; any other cell is an
        // existing photo to replace or delete.
        this.isAddingPhoto = isLast;
        showPhotoChooseDialog(isLast);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Hides the keyboard on a touch that starts outside the description box; the event is
            // dispatched either way, so the touched view still reacts.
            if (Tools.isTouchOutsideEditText(descInputEditTxt, ev)) {
                Tools.hideKeyboard(this);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Applies picker (10) and camera (8192) results to the adapter, then refreshes the photo
     * counter; results with other codes only refresh the counter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 拍照和选择本地图片后的回调
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10://选择本地图片后的回调
                // The picker result is used without checking resultCode; a missing intent or an
                // empty list returns before the counter refresh.
                if (data == null) {
                    return;
                }
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("uris");
                if (uris != null && uris.size() > 0) {
                    // Appending takes every picked Uri; replacing uses only the first, matching
                    // the count of 1 the picker was given for a replacement.
                    if (isAddingPhoto) {
                        photoAdapter.addUri(uris);
                    } else {
                        photoAdapter.update(clickedPosition, uris.get(0));
                    }
                } else {
                    return;
                }
                break;
            case 8192://拍照并剪切之后的回调
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The adapter receives a file Uri built from the File mapped to tempPicUri, not
                // tempPicUri itself.
                if (isAddingPhoto) {
                    photoAdapter.addUri(Uri.fromFile(tempFileMap.get(tempPicUri)));
                } else {
                    photoAdapter.update(clickedPosition, Uri.fromFile(tempFileMap.get(tempPicUri)));
                }
                break;
        }
        photoFlagTip.setText(String.format(getString(R.string.sm_photo_input_flag), photoAdapter.getReallyPhotoSize()));
    }

    /**
     * 显示照片选择的弹窗
     */
    private void showPhotoChooseDialog(boolean isAddNew) {
        // Two dialogs are built lazily and kept: the one for appending has no delete action, and
        // the one for an existing photo adds delete. Their listeners are set once, at creation.
        if (isAddNew) {
            if (photoDialogNoDelete == null) {
                photoDialogNoDelete = new SmChoosePhotoDialog(this, false);
                photoDialogNoDelete.setOnTakePhotoListener(() -> {// 拍照
                    updatePicFromCamera();
                });
                photoDialogNoDelete.setOnChooseFromAlbumListener(() -> {// 从相册选择
                    updatePicFromAlbum();
                });
            }
            photoDialogNoDelete.show();
        } else {
            if (photoDialogWithDelete == null) {
                photoDialogWithDelete = new SmChoosePhotoDialog(this, true);
                photoDialogWithDelete.setOnTakePhotoListener(this::updatePicFromCamera);
                photoDialogWithDelete.setOnDeleteListener(this::delete);
                photoDialogWithDelete.setOnChooseFromAlbumListener(this::updatePicFromAlbum);
            }
            photoDialogWithDelete.show();
        }
    }

    /**
     * 从相机选择
     */
    private void updatePicFromCamera() {
        // The target is created before the permission check so that onPermissionsGranted for code
        // 275 can launch the camera with the same Uri.
        tempPicUri = getTempPicUri();
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.cameraPermission)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri), 8192);
        } else {
            EasyPermissions.requestPermissions(this, RxPermissionUtil.takePhotoDeniedTip, 275, RxPermissionUtil.cameraPermission);
        }
    }

    // 制定拍照裁剪之后的文件存储位置
    private Uri getTempPicUri() {
        // A millisecond timestamp gives each capture a new file name; every entry stays in
        // tempFileMap for the activity's life.
        Long picName = System.currentTimeMillis();
        File cacheDir = FileUtils.getCacheDirectory(this, true);
        File pictureFile = new File(cacheDir, "garvatix_sm_certification_temp_" + picName + ".jpg");
        Uri pictureUri = Tools.getFileUri(pictureFile);//转换为uri
        tempFileMap.put(pictureUri, pictureFile);
        return pictureUri;
    }

    /**
     * 删除照片
     */
    private void delete() {
        photoAdapter.remove(clickedPosition);
        photoFlagTip.setText(String.format(getString(R.string.sm_photo_input_flag), photoAdapter.getReallyPhotoSize()));
    }

    /**
     * 照片选择
     */
    private void updatePicFromAlbum() {
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.readStoragePermission)) {
            if (isAddingPhoto) {
                // Asks for the remaining slots: with 4 photos chosen, the picker may return up to
                // 9 - 4 = 5. A replacement asks for one.
                selectPicFromLocal(maxPhotoCount - photoAdapter.getReallyPhotoSize());
            } else {
                selectPicFromLocal(1);
            }
        } else {
            // Once this request is granted, onPermissionsGranted calls this method again for code
            // 276.
            EasyPermissions.requestPermissions(this, RxPermissionUtil.choosePhotoDeniedTip, 276, RxPermissionUtil.readStoragePermission);
        }
    }

    public void selectPicFromLocal(int maxCount) {
        Intent intent = new Intent(SmStartCertificationActivity.this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", maxCount);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each branch resumes the action whose request code was granted: the camera launch for 275
        // and the album picker for 276.
        if (RxPermissionUtil.checkSequenceEqualAndCount(275, requestCode, RxPermissionUtil.cameraPermission, perms)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri), 8192);
        }
        if (RxPermissionUtil.checkSequenceEqualAndCount(276, requestCode, RxPermissionUtil.readStoragePermission, perms)) {
            updatePicFromAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /* =======================viewImpl interface=============================  */
    @Override
    public void requestSuccess() {
        // Only the progress dialog is closed here.
        commitDialog.dismiss();
    }

    @Override
    public void requestFail(String msg) {
        commitDialog.dismiss();
        // The failure dialog is built once and reused; a post on the window's decor view dismisses
        // it 2000 ms later.
        if (resultDialog==null){
            resultDialog=new QMUITipDialog.Builder(this).setIconType(3).setTipWord(msg).create();
        }
        resultDialog.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                resultDialog.dismiss();
            }
        },2000);
    }

    @Override
    public String getCertificationDesc() {
        return descInputEditTxt.getText().toString();
    }

    @Override
    public List<Uri> getUris() {
        return photoAdapter.getReallyPhotoUris();
    }

    @Override
    public void doSubmitSuccess(String msg) {
        // Sets the logged-in user's certification status to 1 before the success dialog is shown.
        AccountHandler.getInstance().getLoginUser().setCertificteStatue(1);
        showCommitSucess(msg);
        AccountHandler.getInstance().getLoginUser().setCertificteStatue(1);
    }

    @Override
    protected void showCommitSucess(String title) {
        new QMUITipDialog.Builder(this).setIconType(2).setTipWord(title).create().show();
        // Kept in a field so onDestroy can remove it if the activity is destroyed within the 2000
        // ms delay.
        finishRunnable=()->finish();
        photoListView.postDelayed(finishRunnable,2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only if a submit created it.
        if (presenter!=null){
            presenter.release();
        }
        if (finishRunnable!=null){
            photoListView.removeCallbacks(finishRunnable);
        }
    }
}
