/*
 * Lets the user finish creating a group: pick an avatar by camera or album, enter a name and a
 * description, and set an entry-ticket price with a slider. onCreate injects the routed
 * groupTagId, binds the views and wires the price slider. Each avatar choice either starts an
 * activity for result at once or first requests a permission, and the grant callback then resumes
 * the same step. onActivityResult stores the chosen image in groupAvatarUri. The create button
 * validates the form and then calls LyPerfectGroupInfoPresenter, which is built with this activity
 * as its view and answers through requestSuccess or requestFail; the getters at the end supply the
 * tag id, avatar, name, description and price.
 */
package com.lanririo.guimi.ui.sm;

import android.provider.MediaStore;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.CreateGroupSuccessfulEvent;
import com.lanririo.guimi.presenter.IView.IStartCreateGroupView;
import com.lanririo.guimi.presenter.LyPerfectGroupInfoPresenter;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.sm.widget.SmChoosePhotoDialog;
import com.lanririo.guimi.ui.sm.widget.SmPerfectInfoItem;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

@Route(path = "/ly/group_perfect_info")
public class PerfectGroupInfoActivity extends BaseSmActionBarActivity implements IStartCreateGroupView, EasyPermissions.PermissionCallbacks {
    /**
     * Filled from the "groupTagId" Intent extra by the ARouter inject call in onCreate, and
     * returned by getTagId.
     */
    @Autowired
    public String groupTagId;
    @BindView(R.id.upload_img)
    XAADraweeView uploadImg;
    @BindView(R.id.nick_name_input_layout)
    SmPerfectInfoItem nickNameInputLayout;
    @BindView(R.id.nick_group_desc_input_layout)
    SmPerfectInfoItem nickGroupDescInputLayout;
    @BindView(R.id.ticket_tip_txt)
    TextView ticketTipTxt;
    @BindView(R.id.ticket_price_set_layout)
    EnterGroupPriveSetView ticketPriceSetLayout;
    private LyPerfectGroupInfoPresenter presenter;
    private SmChoosePhotoDialog choosePhotoDialog;
    /**
     * Stays null until an album or camera result arrives; the create button refuses to proceed
     * while it is null.
     */
    private Uri groupAvatarUri;
    /**
     * Static, so all instances share it. It is set before each camera launch or camera permission
     * request and read back when the capture result or the permission grant arrives.
     */
    private static Uri cameraPicUri;
    /**
     * Held as a float, but the slider listener rounds every value it stores; 0 means free entry.
     */
    private float ticketPrice = 0f;
    /**
     * Maps each temporary camera Uri to its File, so the result for request code 8192 can rebuild
     * a file Uri. Static, like cameraPicUri, so entries outlive activity recreation; entries are
     * never removed.
     */
    private static Map<Uri, File> uriFileMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_activity_perfect_group_info);
        // Injection must come before init and any presenter call so that groupTagId is filled.
        // ButterKnife binding must also come before init, which uses the bound views.
        ARouter.getInstance().inject(this);
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        uploadImg.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.sm_ic_group_default));
        // Each slider change sets the price to 200 times the progress, rounded with Math.round,
        // and then refreshes the tip.
        ticketPriceSetLayout.setOnProgressChangeListener(progress -> {
            ticketPrice = (200 * progress) + 0f;
            ticketPrice = Math.round(ticketPrice);
            setTicketTipStr();
        });
        // Shows the tip for the starting price of 0.
        setTicketTipStr();
    }

    /**
     * For a positive price, formats it into group_ticket_info and colors the price digits; any
     * other price shows the fixed free-entry text.
     */
    private void setTicketTipStr() {
        if (ticketPrice > 0) {
            String tipString;
            // The int cast drops the float's fraction, so 107.0f becomes "107", the same text
            // getTicketPrice sends.
            String priceStr = String.valueOf((int) ticketPrice);
            tipString = String.format(getString(R.string.group_ticket_info), priceStr);
            // Finds the first occurrence of the price text in the formatted tip so that only those
            // characters are colored; for "107" the span runs from s to s+3.
            int s = tipString.indexOf(priceStr);
            SpannableString sp = new SpannableString(tipString);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFF99F29"));
            sp.setSpan(colorSpan, s, s + priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ticketTipTxt.setText(sp);
        } else {
            ticketTipTxt.setText("免费，审核后进群");
        }

    }

    @Override
    protected String setTitle() {
        return "完善资料";
    }

    @OnClick({R.id.create_group_btn, R.id.upload_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.create_group_btn:
                // The checks run in order (avatar, name, description, price), and only the first
                // failing one is reported.
                if (groupAvatarUri == null) {
                    SmUITool.showActivityWarningTipMsg(this, "请选择群头像");
                } else if (TextUtils.isEmpty(getGroupName())) {
                    SmUITool.showActivityWarningTipMsg(this, "请输入群名称");
                } else if (TextUtils.isEmpty(getGrouDesc())) {
                    SmUITool.showActivityWarningTipMsg(this, "请输入群介绍");
                } else if (ticketPrice < 0) {
                    SmUITool.showActivityWarningTipMsg(this, "请设置群门票");
                } else {
                    // The presenter is created on the first valid submit and reused after that, so
                    // there is one instance for onDestroy to release.
                    if (presenter == null) {
                        presenter = new LyPerfectGroupInfoPresenter(PerfectGroupInfoActivity.this);
                    }
                    // The progress dialog is shown before the request, and requestSuccess and
                    // requestFail both hide it.
                    showSmDialog();
                    presenter.createGroup();
                }
                break;
            case R.id.upload_img:
                showChooseAvataDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /**
     * The dialog and its two listeners are created once and reused on later taps.
     */
    private void showChooseAvataDialog() {
        if (choosePhotoDialog == null) {
            choosePhotoDialog = new SmChoosePhotoDialog(this, false);
            choosePhotoDialog.setOnTakePhotoListener(this::updatePicFromCamera);
            choosePhotoDialog.setOnChooseFromAlbumListener(this::updatePicFromAlbum);
        }
        choosePhotoDialog.show();
    }

    private void updatePicFromCamera() {
        // A fresh temp Uri is made before the permission check, so a later grant in
        // onPermissionsGranted can launch the camera with it.
        cameraPicUri = getTempPicUri();
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.cameraPermission)) {
            // Request code 8192 routes the capture result to the camera branch of
            // onActivityResult.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri), 8192);
        } else {
            // Request code 275 marks this as the camera request for onPermissionsGranted.
            EasyPermissions.requestPermissions(this, RxPermissionUtil.takePhotoDeniedTip, 275, RxPermissionUtil.cameraPermission);
        }
    }

    /**
     * Names the temp file with the current time in milliseconds, so each capture gets its own
     * cache file. Records the Uri-to-File pair for the result handler.
     */
    private Uri getTempPicUri() {
        Long timestamp = System.currentTimeMillis();
        File cacheDir = FileUtils.getCacheDirectory(this, true);
        File tempHead = new File(cacheDir, "garvatix_ly_create_group_temp_" + timestamp + ".jpg");
        Uri tempPicUri = Tools.getFileUri(tempHead);
        uriFileMap.put(tempPicUri, tempHead);
        return tempPicUri;
    }

    private void updatePicFromAlbum() {
        // Without storage permission, requests it under code 276. The grant callback calls this
        // method again, and that call then opens the picker.
        if (EasyPermissions.hasPermissions(this, RxPermissionUtil.readStoragePermission)) {
            selectPicFromLocal(1);
        } else {
            EasyPermissions.requestPermissions(this, RxPermissionUtil.choosePhotoDeniedTip, 276, RxPermissionUtil.readStoragePermission);
        }
    }

    /**
     * Opens PhotoChoiceActivity for up to maxCount images; the result comes back under request
     * code 10 as a "uris" list.
     */
    public void selectPicFromLocal(int maxCount) {
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", maxCount);
        startActivityForResult(intent, 10);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The camera branch relaunches the capture with the Uri stored before the request. The
        // storage branch re-enters updatePicFromAlbum.
        if (RxPermissionUtil.checkSequenceEqualAndCount(275, requestCode, RxPermissionUtil.cameraPermission, perms)) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri), 8192);
        }
        if (RxPermissionUtil.checkSequenceEqualAndCount(276, requestCode, RxPermissionUtil.readStoragePermission, perms)) {
            updatePicFromAlbum();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave any earlier avatar in place.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        ArrayList<Uri> uris = data.getParcelableArrayListExtra("uris");
                        if (uris != null && uris.size() > 0) {
                            // Only the first returned Uri is used; a missing or empty list leaves
                            // the avatar unchanged.
                            groupAvatarUri = uris.get(0);
                            uploadImg.setImageURI(groupAvatarUri);
                        }
                    }
                    break;
                case 8192:
                    try {
                        // Builds a file Uri from the File recorded for cameraPicUri rather than
                        // reusing the Uri given to the camera. Any exception here is caught and
                        // shown as a photo error.
                        groupAvatarUri = Uri.fromFile(uriFileMap.get(cameraPicUri));
                        uploadImg.setImageURI(groupAvatarUri);
                    } catch (Exception e) {
                        SmUITool.showActivityWarningTipMsg(this, "拍照错误");
                    }
                    break;
            }
        }
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        // Posts CreateGroupSuccessfulEvent so that subscribers elsewhere can react to the new
        // group.
        EventBus.getDefault().post(new CreateGroupSuccessfulEvent());
        SmUITool.showActivityResultTipMsgAndFinish(this, "操作成功");
    }

    @Override
    public void requestFail(String error) {
        hideDialog();
        // The form stays open with its values, so the user can submit again.
        SmUITool.showActivityWarningTipMsg(this, error);
    }

    @Override
    public String getTagId() {
        return groupTagId;
    }

    @Override
    public Uri getGroupAvatarUrl() {
        return groupAvatarUri;
    }

    @Override
    public String getGroupName() {
        return nickNameInputLayout.getInputText();
    }

    @Override
    public String getGrouDesc() {
        return nickGroupDescInputLayout.getInputText();
    }

    @Override
    public String getTicketPrice() {
        // Sent as an integer string: a price of 107.0 gives "107", and a free group sends "0".
        return String.valueOf((int) ticketPrice);
    }
}
