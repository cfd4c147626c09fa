/*
 * Screen where the signed-in user views, picks, uploads and deletes an ID photo and sees its
 * review state. At creation it asks the server for the current status and photo URL through
 * PhotoStatusHandler. It then draws the photo, the button and the tip through updateIdPhotoImg and
 * updateCheckTvShow, both of which branch on the shared photoStatus field. A new photo comes from
 * the camera or the in-app picker, is compressed to a cache file held in smallPhotoUri, and stays
 * in ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING until the user sends it. Sending is two chained
 * requests: the picture is uploaded through FeedsProcessor, then the returned URL is submitted for
 * review, with the requesting flag and the loading overlay spanning both.
 */
package com.lanririo.guimi.ui;

import android.provider.MediaStore;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.IdPhotoDeleteEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.PhotoProcessor;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑证件照页面
 */
public class EditIdPhotoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private static final String TAG = "EditIdPhotoActivity";

    /**
     * The only message hideLoadingHandler acts on; showSuccess is the only sender.
     */
    private static final int MSG_HIDE_LOADING = 23;
    /**
     * The two permission request codes route onRequestPermissionsResult. REQUEST_TAKE_PHOTO is the
     * camera's activity result code, while the album picker uses the literal 10.
     */
    private static final int REQUEST_CODE_ALBUM = 258;
    private static final int REQUEST_CODE_CAMERA = 260;
    private static final int REQUEST_TAKE_PHOTO = 8192;

    /**
     * 证件照未上传
     */
    private static final int ID_PHOTO_STATUS_NO_UPLOAD = 0;
    /**
     * 证件照上传了并且审核中
     */
    private static final int ID_PHOTO_STATUS_UPLOADED_AND_CHECKING = 1;
    /**
     * 证件照上传了并且审核不通过
     */
    private static final int ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS = 2;
    /**
     * 证件照上传了并且审核通过
     */
    private static final int ID_PHOTO_STATUS_UPLOADED_AND_PASS = 3;
    /**
     * 临时证件照上传了并且审核中（预约确认时用）
     */
    private static final int ID_PHOTO_STATUS_UPLOADED_AND_CHECKING_BY_MEETING = 4;
    /**
     * 证件照上传了并且审核不通过(预约确认时使用)
     */
    private static final int ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS_BY_MEETING = 5;
    /**
     * 已选择本地证件照，尚未上传
     */
    private static final int ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING = 6;

    /**
     * Views inside the loading overlay: the spinner shows while a request runs, and the icon and
     * title show the result from showSuccess.
     */
    private ImageView netErrorView;
    private ProgressBar loadingProgressBar;
    private TextView loadingTitleView;
    private RelativeLayout loadingLayout;

    /**
     * Compressed cache copy of the current pick. postIdPhoto uploads it, and getSmallUriFromUri
     * and onDestroy delete its file.
     */
    private Uri smallPhotoUri;

    /**
     * 证件照文件来源
     */
    public static Uri selectedPicUri;
    private int tempFileCount = 0;

    private ChangeHeadImageDialog changeHeadDialog;
    private XAADraweeView photoView;
    private TextView tipView;
    private TextView uploadPhotoView;

    /**
     * Server URL of the photo. It is set by the status response and replaced by the upload
     * response, and deletePic falls back to it when a local pick is removed.
     */
    private String photoSrc;
    /**
     * Holds an ID_PHOTO_STATUS_* value, either copied from the server's photo_status or set
     * locally after a pick or delete. Click handling, the button, the tip and the border all read
     * it.
     */
    private int photoStatus;
    /**
     * Width in pixels of the photo box; heights are derived from it per image.
     */
    private int photoSize;
    private FeedsProcessor feedsProcessor;
    private IdPhotoProcessor idPhotoProcessor;
    private Handler hideLoadingHandler;
    /**
     * True while a request chain runs. onClick checks it so a second upload cannot start
     * mid-chain.
     */
    private boolean requesting = false;
    /**
     * Width divided by height of the last picked image. Upload is allowed only while it is between
     * 0.4 and 2.5.
     */
    private float aspectRatio = 1.0f;
    /**
     * Set in finish so that late network failures do not open a dialog on a finishing screen.
     */
    private boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_id_photo);

        initTitle();
        initData();
        initView();
    }

    private void initData() {
        // 54% of the screen width. For example, a 1080 px wide screen gives 583.2, truncated to
        // 583.
        photoSize = (int) (Tools.getScreenSize(this).x * 0.54);
        feedsProcessor = new FeedsProcessor(this);
        idPhotoProcessor = new PhotoProcessor(this);
        // The no-argument Handler binds to the looper of the creating thread, the main thread
        // here, so handleMessage may touch views.
        hideLoadingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE_LOADING:
                        loadingLayout.setVisibility(View.GONE);
                        break;
                }
            }
        };

        // When the status response arrives it redraws the photo and the button state. Until then
        // the placeholder from initView stays.
        getIdPhotoCheckStatus();
    }

    private void initView() {
        uploadPhotoView = (TextView) findViewById(R.id.aeip_upload_photo_tv);
        uploadPhotoView.setOnClickListener(this);

        tipView = (TextView) findViewById(R.id.aeip_tip);
        photoView = (XAADraweeView) findViewById(R.id.aeip_img);
        // A 3dp rounded hierarchy. updateIdPhotoImg later edits this hierarchy's RoundingParams to
        // draw or clear the border.
        photoView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        photoView.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingTitleView = (TextView) loadingLayout.findViewById(R.id.title);
        netErrorView = (ImageView) loadingLayout.findViewById(R.id.iv_net_error);
        loadingProgressBar = (ProgressBar) loadingLayout.findViewById(R.id.dialog_progressbar);

        // Square placeholder drawn before the status is known.
        updateIdPhotoImg(Uri.parse("res://com.lanririo.guimi/2130838550"), photoSize, photoSize);
    }

    /**
     * 根据图片的上传和审核状态来显示按钮和图片边框
     */
    private void updateCheckTvShow() {
        GradientDrawable sd;
        // A server status outside the known constants matches no case, and the button and tip keep
        // their previous state.
        switch (photoStatus) {
            case ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING:
                uploadPhotoView.setVisibility(View.VISIBLE);
                uploadPhotoView.setText(R.string.upload_id_photo_check);
                uploadPhotoView.setEnabled(true);
                tipView.setVisibility(View.GONE);
                break;
            case ID_PHOTO_STATUS_NO_UPLOAD:
                uploadPhotoView.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                break;

            case ID_PHOTO_STATUS_UPLOADED_AND_CHECKING_BY_MEETING:
            case ID_PHOTO_STATUS_UPLOADED_AND_CHECKING:
                uploadPhotoView.setVisibility(View.VISIBLE);
                uploadPhotoView.setText(R.string.id_photo_checking);
                uploadPhotoView.setEnabled(false);
                tipView.setVisibility(View.VISIBLE);
                // The tip background must be a GradientDrawable; its colour is changed in place
                // here.
                sd = (GradientDrawable) tipView.getBackground();
                sd.setColor(Color.parseColor("#5ac752"));
                tipView.setText(getString(R.string.upload_ip_photo));
                break;
            case ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS_BY_MEETING:
            case ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS:
                uploadPhotoView.setVisibility(View.VISIBLE);
                uploadPhotoView.setText(R.string.id_photo_update);
                uploadPhotoView.setEnabled(true);
                tipView.setVisibility(View.VISIBLE);
                sd = (GradientDrawable) tipView.getBackground();
                sd.setColor(Color.parseColor("#658dff"));
                tipView.setText(getString(R.string.upload_ip_photo_tip));
                break;
            case ID_PHOTO_STATUS_UPLOADED_AND_PASS:
                uploadPhotoView.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                break;
        }
    }

    private void initTitle() {
        int rightButtonState = 2;
        getTitleBar().display(rightButtonState);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getTitleText().setText(getString(R.string.id_photo_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.aeip_img:
                // Tapping the photo opens the picker dialog with false when no photo is uploaded
                // or the photo passed, and with true for an unsent local pick. While the photo is
                // under review or rejected, the tap does nothing; the rejected case is reached
                // through the upload button instead.
                if (photoStatus == ID_PHOTO_STATUS_NO_UPLOAD || photoStatus == ID_PHOTO_STATUS_UPLOADED_AND_PASS) {
                    showChangeHeaderDialog(false);
                } else if (photoStatus != ID_PHOTO_STATUS_UPLOADED_AND_PASS) {
                    //显示上传页面
                    if (photoStatus == ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING) {
                        showChangeHeaderDialog(true);
                    }
                }
                break;
            case R.id.aeip_upload_photo_tv:
                // In the two not-uploaded states the button sends the pick, provided a pick exists
                // and no request is running. In the rejected states it reopens the picker with the
                // delete option.
                if (photoStatus == ID_PHOTO_STATUS_NO_UPLOAD || photoStatus == ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING) {
                    //上传图片
                    if (selectedPicUri != null && !requesting) {
                        //检测图片的宽高比，如果过大或者过小则拒绝上传
                        if (aspectRatio >= 0.4f && aspectRatio <= 2.5f) {
                            // A 1000x3000 pick gives 0.33 and is refused, while a 1200x1600 pick
                            // gives 0.75 and is sent. If the size could not be read, both sides
                            // are 0, the ratio is NaN, both comparisons fail and the invalid toast
                            // shows.
                            postIdPhoto();
                        } else {
                            Utils.showToastOnUiThread(this, getString(R.string.id_photo_invalid));
                        }
                    }
                } else if (photoStatus == ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS || photoStatus == ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS_BY_MEETING) {
                    //显示上传页面
                    showChangeHeaderDialog(true);
                }
                break;
        }
    }

    /**
     * 删除证件照：本地选择的照片只在本地移除，否则请求服务器删除
     */
    private void deletePic() {
        // A pick that was never sent is only removed from the screen, and no request is made.
        if (photoStatus == ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING) {
            //移除本地选择的证件照
            photoView.setImageURI(Uri.parse("res://com.lanririo.guimi/2130838306"));
            // A non-empty photoSrc means the server already had a photo, so the view falls back to
            // it. The status becomes UPLOAD_AND_NOT_PASS, which shows the update button again.
            if (StringUtils.isNotEmpty(photoSrc)) {
                photoStatus = ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS;
                // The size is parsed from the URL. Zeros give a square box; otherwise height
                // follows the width scale. With photoSize 583 and a 600x800 URL: 583/600 = 0.9717,
                // and 800 × 0.9717 = 777.
                Point p = Tools.parseSizeFromUrl(photoSrc);
                if (p.x == 0 || p.y == 0) {
                    updateIdPhotoImg(Uri.parse(photoSrc), photoSize, photoSize);
                } else {
                    float scaleWidth = (float) photoSize / p.x;
                    updateIdPhotoImg(Uri.parse(photoSrc), photoSize, (int) (p.y * scaleWidth));
                }
            } else {
                photoStatus = ID_PHOTO_STATUS_NO_UPLOAD;
                updateIdPhotoImg(Uri.parse("res://com.lanririo.guimi/2130838550"), photoSize, photoSize);
            }
            updateCheckTvShow();
        } else {
            // In server states the photo is cancelled remotely. DeleteHandler resets the status
            // and image only when the server answers ret 0.
            idPhotoProcessor.cancelIdPhoto(new DeleteHandler(this), AccountHandler.getInstance().getAccessToken());
        }
    }

    private void showChangeHeaderDialog(boolean hasPhofo) {
        // After acting, onDelete and onAlbum always dismiss this dialog, while onCamera dismisses
        // it only when the tap is not a fast repeat.
        changeHeadDialog = new ChangeHeadImageDialog(this, hasPhofo);
        changeHeadDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {
            @Override
            public void onDelete() {
                // Deletion runs only from the confirm button of this second dialog; cancel does
                // nothing.
                ComDialog comDialog = new ComDialog(EditIdPhotoActivity.this, "", getString(R.string.id_photo_delete_tip), 0, true);
                comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        deletePic();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
                comDialog.show();
                changeHeadDialog.dismiss();
            }

            @Override
            public void onCamera() {
                if (!Utils.isFastDoubleClick()) {
                    updatePicFromCamera();
                    changeHeadDialog.dismiss();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onAlbum() {
                // When the permission is already held, the result callback is called directly with
                // a made-up granted result, so the granted branch there is the one place that
                // opens the picker. Below API 23 no runtime request is sent.
                if (ActivityCompat.checkSelfPermission(EditIdPhotoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsResult(REQUEST_CODE_ALBUM, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_ALBUM);
                    }
                }
                changeHeadDialog.dismiss();
            }
        });
        // The window is placed at the bottom and given its animation before show.
        Window window = changeHeadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        changeHeadDialog.show();
    }

    @SuppressLint("NewApi")
    private void updatePicFromCamera() {
        // The temp URI is stored in the static field before the permission step, because the
        // camera intent reads it as EXTRA_OUTPUT and onActivityResult compresses from it.
        selectedPicUri = getTempPicUri();
        if (selectedPicUri == null) {
            Toast.makeText(this, getString(R.string.create_photo_cache_file_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            // The same direct-callback pattern as the album path. If creating the temp file
            // failed, no permission is checked and only the toast appears.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResult(REQUEST_CODE_CAMERA, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Uri getTempPicUri() {

        File f = null;
        // Each file is named from the current millisecond plus .jpg. If the name already exists,
        // the file is reused rather than created.
        File dir = FileUtils.getCacheDirectory(this, true);
        Long timeStamp = System.currentTimeMillis();
        f = new File(dir, timeStamp + ".jpg");
        try {
            if (!f.exists())
                f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Null is returned only when file creation throws.
        return Tools.getFileUri(f);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each entry is matched by permission name, then by request code. A denial shows a toast
        // and starts nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_CODE_ALBUM) {
                        updatePicFromAlbum();
                    }
                } else {
                    Toast.makeText(this,
                            getString(R.string.permissions_no_storage_tips),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == REQUEST_CODE_CAMERA) {
                        // The camera is started with the temp file uri. Its result is expected back
                        // under REQUEST_TAKE_PHOTO in onActivityResult.
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, selectedPicUri), REQUEST_TAKE_PHOTO);
                    }
                } else {
                    Toast.makeText(this,
                            getString(R.string.permissions_no_camera_tips),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void updatePicFromAlbum() {
        // Limits the picker to one image; its result returns under request code 10.
        selectPicFromLocal(1);
    }

    public void selectPicFromLocal(int sum) {
        Intent intent = new Intent(EditIdPhotoActivity.this, PhotoChoiceActivity.class);
        // The picker reads choice_count, and onActivityResult expects its answer as a Uri list
        // under the uris extra.
        intent.putExtra("choice_count", sum);
        startActivityForResult(intent, 10);
    }

    private void postIdPhoto() {
        // Without a compressed file there is nothing to send, so the screen shows a toast and
        // closes.
        if (smallPhotoUri == null) {
            ToastUtil.showToast(this, "发送失败");
            finish();
        } else {
            // One column key and one URI, tagged with process id id_photo. UploadPictureHandler
            // continues to the review request on success.
            String[] mColumKeys = new String[1];
            mColumKeys[0] = "new_0";
            Uri[] image_uris = new Uri[1];
            image_uris[0] = smallPhotoUri;
            feedsProcessor.uploadFeedPictures(new UploadPictureHandler(this, "id_photo"), AccountHandler.getInstance()
                    .getAccessToken(), "new_0", mColumKeys, image_uris);
        }
    }

    /**
     * 上传证件照请求审核
     */
    private void checkOutIdPhoto() {
        // Sends the photoSrc just returned by the upload. CheckOutHandler adopts the server's new
        // status.
        idPhotoProcessor.uploadIdPhoto(new CheckOutHandler(this), AccountHandler.getInstance().getAccessToken(), photoSrc);
    }

    /**
     * 获取证件照的上传状态
     */
    private void getIdPhotoCheckStatus() {
        idPhotoProcessor.loadIdPhotoStatus(new PhotoStatusHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or picker leaves the status and image unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The status is set before drawing so updateIdPhotoImg gives the grey border and
                // updateCheckTvShow shows the send button. In this path the size and ratio come
                // from the compressed file.
                photoStatus = ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING;
                getSmallUriFromUri(0);
                Point p = getUriImageWidthAndHeight(smallPhotoUri);
                aspectRatio = (float) p.x / (float) p.y;
                float scaleWidth = (float) photoSize / p.x;
                // For example, if the compressed file is 960x1280 and photoSize is 583, the scale
                // is 0.607 and the box is 583x777.
                updateIdPhotoImg(smallPhotoUri, photoSize, (int) (p.y * scaleWidth));
                updateCheckTvShow();
                break;
            case 10:
                // Picker result: each returned Uri replaces the static selectedPicUri in turn, so
                // with several entries the last one stays shown. A null entry stops the loop with
                // a toast.
                if (data == null) {
                    return;
                }
                // 选择照片
                ArrayList<Uri> lists = data.getParcelableArrayListExtra("uris");
                if (lists == null) {
                    ToastUtil.showThrottledToast(EditIdPhotoActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                    return;
                }
                for (int i = 0; i < lists.size(); i++) {
                    selectedPicUri = lists.get(i);
                    if (selectedPicUri == null) {
                        ToastUtil.showThrottledToast(EditIdPhotoActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                        return;
                    }
                    // 修改图片展示状态
                    photoStatus = ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING;
                    //获取图片的宽高比并记录
                    p = getUriImageWidthAndHeight(selectedPicUri);
                    // Here the ratio is read from the original picture, before compression.
                    aspectRatio = (float) p.x / (float) p.y;
                    //将原图转换成小图后再进行展示
                    getSmallUriFromUri(1);
                    scaleWidth = (float) photoSize / p.x;
                    updateIdPhotoImg(smallPhotoUri, photoSize, (int) (p.y * scaleWidth));
                    updateCheckTvShow();
                }
                break;
            default:
                break;
        }
    }

    private void updateIdPhotoImg(Uri photoUri, int maxImageWidth,
                                  int maxImageHeight) {
        // Any exception, such as layout params that are not RelativeLayout's, is swallowed and
        // leaves the previous image in place.
        try {
            RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
            // The caller decides the box, which is either a square or photoSize wide with a
            // proportional height.
            photoParams.height = maxImageHeight;
            photoParams.width = maxImageWidth;
            photoView.setLayoutParams(photoParams);
            RoundingParams params = photoView.getHierarchy().getRoundingParams();
            // A 1dp grey border and padding mark photos under review, rejected photos and unsent
            // picks. Other states get a transparent, zero-width border.
            if (photoStatus == ID_PHOTO_STATUS_UPLOADED_AND_CHECKING || photoStatus == ID_PHOTO_STATUS_UPLOADED_AND_CHECKING_BY_MEETING) {
                params.setBorder(Color.parseColor("#e6e6e6"), Tools.dpToPx(this, (float) 1.0));
                params.setPadding(Tools.dpToPx(this, (float) 1.0));
            } else if (photoStatus == ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS || photoStatus == ID_PHOTO_STATUS_UPLOAD_AND_NOT_PASS_BY_MEETING || photoStatus == ID_PHOTO_STATUS_NO_UPLOAD_BY_MEETING) {
                params.setBorder(Color.parseColor("#e6e6e6"), Tools.dpToPx(this, (float) 1.0));
                params.setPadding(Tools.dpToPx(this, (float) 1.0));
            } else {
                params.setBorder(getResources().getColor(R.color.transparent),
                        Tools.dpToPx(this, 0.0f));
                params.setPadding(Tools.dpToPx(this, 0.0f));
            }
            // ResizeOptions lets Fresco decode at most the box size, and auto-rotate applies the
            // image's EXIF orientation.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(photoUri)
                    .setResizeOptions(new ResizeOptions(maxImageWidth, maxImageHeight)).setAutoRotateEnabled(true).build();
            // Fresco.newDraweeControllerBuilder(), .setOldController(), .setImageRequest() and
            // .build() build a controller for the request; passing the current controller lets
            // the view reuse it instead of creating a new one on every refresh.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(photoView.getController()).setImageRequest(request).build();
            photoView.setController(controller);
            // The compressed path repeats for the same source, so without evicting it from the
            // cache a new compression of the same picture could still show the old bitmap.
            Fresco.getImagePipeline().evictFromCache(photoUri);
        } catch (Exception e) {
        }
    }

    private void getSmallUriFromUri(int imageType) {
        try {
            // The previous compressed file is deleted first, so one copy at a time lives in the
            // cache.
            if (smallPhotoUri != null) {
                FileUtils.deleteFile(this, smallPhotoUri.getPath());
            }
            tempFileCount = tempFileCount + 1;
            // The file name is the MD5 of the source path, so the same source always maps to the
            // same cache file.
            String url = MD5.md5(selectedPicUri.getPath());
            String fullPath = FileUtils.getCacheDirectory(
                    GuimiApplication.getInstance(), true).getAbsolutePath()
                    + "/" + url + ".jpg";
            // If compression throws, smallPhotoUri keeps its earlier value.
            smallPhotoUri = Tools.saveCompressedImage(
                    GuimiApplication.getInstance(), fullPath, selectedPicUri);
        } catch (Exception e) {
        }
    }

    /**
     * Handles the server-side cancel. onStart shows the spinner overlay, and onFinish clears
     * requesting without hiding the overlay.
     */
    class DeleteHandler extends NativeJsonHttpResponseHandler {

        public DeleteHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
            super.onSuccess(statusCode, headers, responses);
            try {
                // Only ret 0 counts as success. Other codes, or a response without ret that
                // throws, end in the failure dialog built from the response.
                if (responses.getInt("ret") == 0) {
                    showSuccess(getResources().getString(R.string.delete_success));
                    photoStatus = ID_PHOTO_STATUS_NO_UPLOAD;
                    updateCheckTvShow();
                    updateIdPhotoImg(Uri.parse("res://com.lanririo.guimi/2130838550"), photoSize, photoSize);
                    //更新用户信息全局属性中的证件照
                    AccountInfo userInfo = AccountHandler.getInstance().getLoginUser();
                    userInfo.setIdPhotoSrc("");
                    AccountDao.resetAccount(EditIdPhotoActivity.this);
                    //发送证件照删除事件
                    EventBus.getDefault().post(new IdPhotoDeleteEvent(userInfo.getAiaiNum()));
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, errorResponse));
        }

        @Override
        public void onStart() {
            super.onStart();
            requesting = true;
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTitleView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        /**
         * The overlay stays up here. On success it is hidden by showSuccess's timer, and on
         * failure by showFail.
         */
        @Override
        public void onFinish() {
            super.onFinish();
            requesting = false;
        }
    }

    /**
     * Second step of sending: submits the uploaded URL for review and shows the outcome.
     */
    class CheckOutHandler extends NativeJsonHttpResponseHandler {

        public CheckOutHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
            super.onSuccess(statusCode, headers, responses);
            try {
                if (responses.getInt("ret") == 0) {
                    JSONObject result = responses.optJSONObject("result");
                    // The new state comes from the server rather than being assumed, so the button
                    // text follows whatever status it returns.
                    photoStatus = result.getInt("photo_status");
                    updateCheckTvShow();
                    // The same URL-based sizing as in deletePic, drawn with the new status so the
                    // border matches.
                    if (StringUtils.isNotEmpty(photoSrc)) {
                        Point p = Tools.parseSizeFromUrl(photoSrc);
                        if (p.x == 0 || p.y == 0) {
                            updateIdPhotoImg(Uri.parse(photoSrc), photoSize, photoSize);
                        } else {
                            float scaleWidth = (float) photoSize / p.x;
                            updateIdPhotoImg(Uri.parse(photoSrc), photoSize, (int) (p.y * scaleWidth));
                        }
                    }
                    // The overlay still shows the spinner from the upload step; showSuccess turns
                    // it into the success message and hides it after 3 seconds.
                    showSuccess(getResources().getString(R.string.post_success));
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, errorResponse));
        }

        /**
         * No overlay change here, because UploadPictureHandler already shows the spinner;
         * requesting stays true until this request finishes.
         */
        @Override
        public void onStart() {
            super.onStart();
            requesting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            requesting = false;
        }
    }

    /**
     * Loads the status and URL at screen start, with the spinner shown from onStart until
     * onFinish.
     */
    class PhotoStatusHandler extends NativeJsonHttpResponseHandler {

        public PhotoStatusHandler(Context context) {
            super(context);
        }

        /**
         * Unlike the other handlers, this one does not call super.onSuccess.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
            try {
                if (responses.has("ret") && responses.getInt("ret") == 0) {
                    photoStatus = responses.optJSONObject("result").getInt("photo_status");
                    // optString returns an empty string when photo_src is absent, which leads to
                    // the placeholder below.
                    photoSrc = responses.optJSONObject("result").optString("photo_src");
                    if (StringUtils.isNotEmpty(photoSrc)) {
                        Point p = Tools.parseSizeFromUrl(photoSrc);
                        if (p.x == 0 || p.y == 0) {
                            updateIdPhotoImg(Uri.parse(photoSrc), photoSize, photoSize);
                        } else {
                            float scaleWidth = (float) photoSize / p.x;
                            updateIdPhotoImg(Uri.parse(photoSrc), photoSize, (int) (p.y * scaleWidth));
                        }
                    } else {
                        updateIdPhotoImg(Uri.parse("res://com.lanririo.guimi/2130838550"), photoSize, photoSize);
                    }
                    updateCheckTvShow();
                } else {
                    showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
                }
            } catch (Exception e) {
                showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The message is built from the throwable here, not from the error body.
            showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, throwable));
        }

        @Override
        public void onStart() {
            super.onStart();
            requesting = true;
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTitleView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            requesting = false;
            // The overlay is hidden on every finish of this request, success or not.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * First step of sending: uploads the compressed picture and hands the returned URL to
     * checkOutIdPhoto.
     */
    class UploadPictureHandler extends NativeJsonHttpResponseHandler {

        public UploadPictureHandler(Context context, String processId) {
            super(context, processId);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
            super.onSuccess(statusCode, headers, responses);
            try {
                // result is a JSON array; its first entry is taken as the photo URL.
                if (responses.has("ret") && responses.getInt("ret") == 0) {
                    JSONArray array = responses.optJSONArray("result");
                    photoSrc = array.optString(0);
                    Log.i(TAG, photoSrc);
                    // requesting is not cleared on success, so the flag stays set across both
                    // requests of the chain.
                    checkOutIdPhoto();
                    LogUtils.info(TAG, TAG + "post idPhoto picture success");
                } else {
                    requesting = false;
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
                }
            } catch (Exception e) {
                requesting = false;
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, responses));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            requesting = false;
            showFail(ErrorProcessor.getErrorMessage(EditIdPhotoActivity.this, throwable));
        }

        /**
         * There is no onFinish override. requesting is cleared on this handler's error paths or by
         * CheckOutHandler.onFinish.
         */
        @Override
        public void onStart() {
            super.onStart();
            requesting = true;
            loadingLayout.setVisibility(View.VISIBLE);
            loadingTitleView.setVisibility(View.GONE);
            netErrorView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay and shows a one-button dialog with the error text.
     */
    private void showFail(String failText) {
        loadingLayout.setVisibility(View.GONE);
        ComDialog comDialog = new ComDialog(EditIdPhotoActivity.this,
                getString(R.string.group_notice_edit_upload_failure), failText,
                0, "", getString(R.string.known), false);
        if (!finished) {
            comDialog.show();
        }
    }

    /**
     * Reuses the loading overlay as a success banner: it shows the text and success icon and
     * removes the spinner.
     */
    private void showSuccess(String successText) {
        loadingTitleView.setText(successText);
        loadingTitleView.setVisibility(View.VISIBLE);
        netErrorView.setVisibility(View.VISIBLE);
        netErrorView.setImageResource(R.drawable.ic_success);
        loadingProgressBar.setVisibility(View.GONE);
        Message msg = hideLoadingHandler.obtainMessage();
        msg.what = MSG_HIDE_LOADING;
        // 3 × 1000 ms, so the banner hides 3 seconds later through hideLoadingHandler.
        hideLoadingHandler.sendMessageDelayed(msg, 3 * 1000);
    }

    private Point getUriImageWidthAndHeight(Uri selectedImageUri) {
        Point p = new Point();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is decoded, so the bitmap is never allocated and only outWidth and
            // outHeight are filled.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(selectedImageUri), null, options);
            int photoW = options.outWidth;
            int photoH = options.outHeight;
            p.x = photoW;
            p.y = photoH;
            return p;
        } catch (Exception e) {
            // Any failure returns 0x0. Callers then get a NaN ratio and a zero-height box.
            return p;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the compressed copy so it does not outlive the screen.
        if (smallPhotoUri != null) {
            FileUtils.deleteFile(this, smallPhotoUri.getPath());
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Set before super.finish so showFail sees it in later callbacks.
        finished = true;
        super.finish();
    }
}
