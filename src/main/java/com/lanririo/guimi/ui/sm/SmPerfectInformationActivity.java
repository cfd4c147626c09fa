/*
 * Collects an invite code, a sex choice and a cropped avatar, then submits them through
 * PerfectInfomationPresenter and closes on success. The avatar goes from a dialog to the camera or
 * album, each behind a runtime permission check with EasyPermissions, then through
 * onActivityResult into a square crop; the crop output becomes avatarUri, which is shown in the
 * view and handed to the presenter. The camera's output Uri and its backing file are kept in
 * tempPicUri and tempFiles, and saved with the instance state, so a capture can still be cropped
 * after the activity is recreated. The presenter is created on the first submit and released in
 * onDestroy.
 */
package com.lanririo.guimi.ui.sm;

import android.provider.MediaStore;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IPerfectInfoView;
import com.lanririo.guimi.presenter.PerfectInfomationPresenter;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.sm.widget.SmChoosePhotoDialog;
import com.lanririo.guimi.ui.sm.widget.SmChooseSexItemView;
import com.lanririo.guimi.ui.sm.widget.SmPerfectInfoItem;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/sm/perfect_information")
public class SmPerfectInformationActivity extends BaseActivity implements IPerfectInfoView, EasyPermissions.PermissionCallbacks {
    @BindView(R.id.invite_code_input_txt)
    SmPerfectInfoItem inviteCodeInputTxt;
    @BindView(R.id.choose_man_sex_layout)
    SmChooseSexItemView chooseManSexLayout;
    @BindView(R.id.choose_women_sex_layout)
    SmChooseSexItemView chooseWomenSexLayout;
    @BindView(R.id.set_avatar_view)
    XAADraweeView setAvatarView;
    @BindView(R.id.go_btn)
    Button goBtn;
    /**
     * Set only from a successful crop result; until then it is null and getAvatarUri passes that
     * null on to the presenter.
     */
    private Uri avatarUri;
    /**
     * Built on the first avatar tap and reused afterwards, so its two listeners are wired only
     * once.
     */
    private SmChoosePhotoDialog photoDialog;

    /**
     * Maps each camera output Uri to the file behind it; the capture result is read back through
     * this map with tempPicUri, because the crop is started from Uri.fromFile of that file, not
     * from the Uri handed to the camera.
     */
    private Map<Uri, File> tempFiles = new HashMap<>();

    /**
     * Static, so the value is shared by every instance of this activity; onCreate also restores it
     * from the saved state.
     */
    private static Uri tempPicUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_perfect_information);
        Tools.setTransparentStatusBar(this);
        ButterKnife.bind(this);
        // Rebuilds the one pending camera entry after recreation so the 8192 result can still find
        // its file; both keys must be present, as onSaveInstanceState writes them together.
        if (savedInstanceState != null) {
            tempPicUri = savedInstanceState.getParcelable("temp_pic_uri");
            String tempPicPath = savedInstanceState.getString("temp_pic_file");
            if (tempPicUri != null && tempPicPath != null) {
                tempFiles.put(tempPicUri, new File(tempPicPath));
            }
        }
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the current capture is saved, and only when its file is known; other tempFiles
        // entries do not survive recreation.
        if (tempPicUri != null && tempFiles.get(tempPicUri) != null) {
            outState.putParcelable("temp_pic_uri", tempPicUri);
            outState.putString("temp_pic_file", tempFiles.get(tempPicUri).getAbsolutePath());
        }
    }

    private void init(){
        // Gives the drawee a placeholder avatar image until a cropped picture is set.
        setAvatarView.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.sm_ic_set_avatar));
    }

    /**
     * The two sex views act as a radio pair: selecting one resets the other, and getSex later
     * reads only the man view.
     */
    @OnClick({R.id.choose_man_sex_layout, R.id.choose_women_sex_layout, R.id.go_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_man_sex_layout:
                chooseManSexLayout.doSelected();
                chooseWomenSexLayout.doNormal();
                break;
            case R.id.choose_women_sex_layout:
                chooseManSexLayout.doNormal();
                chooseWomenSexLayout.doSelected();
                break;
            case R.id.go_btn:
                // Created here on the first submit, so onDestroy releases it only if a submit ever
                // happened.
                if (null == presenter){
                    presenter = new PerfectInfomationPresenter(this);
                }
                // The loading dialog goes up before the request; requestSuccess and requestFail
                // both hide it.
                showSmDialog();
                presenter.submitPerfectInfo();
                break;
        }
    }

    private PerfectInfomationPresenter presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != presenter){
            presenter.release();
        }
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        finish();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        ToastUtil.showToast(this, message);
    }

    @Override
    public String getInvideCode() {
        return inviteCodeInputTxt.getInputText();
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public String getWx() {
        return null;
    }

    @Override
    public String getQQ() {
        return null;
    }

    @Override
    public String getSex() {
        // Returns "1" only when the man view reports isClick; anything else, including no choice
        // at all, gives "0".
        return chooseManSexLayout.isClick()? String.valueOf(1): String.valueOf(0);
    }

    @Override
    public Uri getAvatarUri() {
        return avatarUri;
    }

    @OnClick(R.id.set_avatar_view)
    public void onViewClicked() {
        showChooseAvataDialog();
    }

    private void showChooseAvataDialog() {
        if (photoDialog == null) {
            photoDialog = new SmChoosePhotoDialog(this, false);
            photoDialog.setOnTakePhotoListener(this::updatePicFromCamera);
            photoDialog.setOnChooseFromAlbumListener(this::updatePicFromAlbum);
        }
        photoDialog.show();
    }

    private void updatePicFromCamera() {
        // A fresh file and Uri are made on every tap, before the permission check, so
        // onPermissionsGranted can start the capture with this same tempPicUri.
        tempPicUri = getTempPicUri();
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.cameraPermission)) {// 已经获取到权限
            // With EXTRA_OUTPUT the camera writes the image to tempPicUri, so the 8192 result is
            // handled from the stored file rather than from the returned intent.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri), 8192);
        } else {
            // Request code 275 is matched again in onPermissionsGranted to start the capture once
            // the camera permission is granted.
            EasyPermissions.requestPermissions(this,
                    RxPermissionUtil.takePhotoDeniedTip,
                    275,
                    RxPermissionUtil.cameraPermission);
        }
    }

    private Uri getTempPicUri() {
        // The timestamp in the file name keeps each capture in its own file, e.g.
        // garvatix_sm_certification_temp_1500000000000.jpg.
        Long tsLong = System.currentTimeMillis();
        File imgFile = FileUtils.getCacheDirectory(this, true);
        File tempFile = new File(imgFile, "garvatix_sm_certification_temp_" + tsLong + ".jpg");
        Uri takePhotoUri = Tools.getFileUri(tempFile);
        // Records the Uri-to-file pair that the 8192 result and onSaveInstanceState look up.
        tempFiles.put(takePhotoUri, tempFile);
        return takePhotoUri;
    }

    private void updatePicFromAlbum() {
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.readStoragePermission)) {// 已经获取到权限
            // Asks the picker for one image; only the first returned Uri is used anyway.
            selectPicFromLocal(1);
        } else {
            EasyPermissions.requestPermissions(this,
                    RxPermissionUtil.choosePhotoDeniedTip,
                    276,
                    RxPermissionUtil.readStoragePermission);
        }
    }

    public void selectPicFromLocal(int count) {
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", count);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both checks run for every grant callback, and each fires only when the request code and
        // the granted list match its own permission set.
        if (RxPermissionUtil.checkSequenceEqualAndCount(
                275, requestCode,
                RxPermissionUtil.cameraPermission, perms)) {// 相机权限
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri), 8192);
        }
        if (RxPermissionUtil.checkSequenceEqualAndCount(
                276, requestCode,
                RxPermissionUtil.readStoragePermission, perms)) {// 存储权限
            // Calls back into updatePicFromAlbum, which now passes its permission check and opens
            // the picker.
            updatePicFromAlbum();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so a cancelled crop leaves the previous avatar in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:// 选择图片
                    if(null != data){
                        ArrayList<Uri> uris = data.getParcelableArrayListExtra("uris");
                        if (uris != null && uris.size() > 0) {
                            beginCrop(uris.get(0));
                        }
                    }
                    break;
                case 8192:// 拍照
                    // tempPicUri and its file are kept in the saved state, so this also works when
                    // the activity was recreated while the camera was open.
                    File tempFile = tempFiles.get(tempPicUri);
                    if(null != tempFile){
                        beginCrop(Uri.fromFile(tempFile));
                    }
                    break;
                // Results of the crop started in beginCrop arrive under this request code.
                case 6709:
                    avatarUri = Crop.getOutput(data);
                    setAvatarView.setImageURI(avatarUri);
                    if(StringUtils.isNotEmpty(getNickName()) && getAvatarUri() != null){
                        goBtn.setEnabled(true);
                    } else {
                        goBtn.setEnabled(true);
                    }
                    break;
            }
        }
    }

    /**
     * Crops into a new output Uri from FileUtils as a square scaled down to at most 600 by 600;
     * the result comes back to onActivityResult as a crop result.
     */
    private void beginCrop(Uri source) {
        Uri uri = FileUtils.createCropOutputUri(this);
        Crop crop = new Crop(source);
        crop.output(uri).asSquare().withMaxSize(600, 600).start(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch down outside the invite code field hides the keyboard; the event is still
        // dispatched normally, so the touched view receives it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            if (Tools.isTouchOutsideView(inviteCodeInputTxt.getInputEditText(), ev)){
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(inviteCodeInputTxt.getInputEditText().getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
