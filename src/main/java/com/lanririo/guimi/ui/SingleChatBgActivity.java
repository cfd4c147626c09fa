/*
 * Lets the user set the background of one chat from a default list, the photo album or a new
 * camera shot, and stores that choice. Album and camera results come back through
 * onActivityResult. There the image URI is saved in PrefUtils under the chat key plus
 * "chat_background", the key is registered through Tools, and a ChatBgChangeEvent is posted. The
 * camera path writes to a temporary cache file tracked by tempPicUri and tempFiles, and both
 * survive activity recreation through the saved state. The activity also listens for
 * ChatBgChangeEvent itself, so currentBackground stays current for the default picker.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleChatBgActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Background path handed on to the default picker; it is non-null after getDataFromIntent and
     * is updated by onBgChangeEvent.
     */
    String currentBackground;
    /**
     * Prefix of the preference key for this chat; each stored choice goes under this value plus
     * "chat_background".
     */
    String chatBackground;
    RelativeLayout chooseDefaultLayout;
    RelativeLayout chooseAlbumLayout;
    RelativeLayout chooseTakePhotoLayout;
    RelativeLayout globeLayout;
    /**
     * Set from the bg_globle extra; the apply-to-all row is shown only when this is true.
     */
    boolean globalBackground;
    /**
     * URI the camera was told to write to; it is set just before a capture starts and looked up in
     * tempFiles when the result arrives.
     */
    Uri tempPicUri;

    /**
     * Maps each URI made by getTempPicUri to its file, so the camera result can be read from the
     * file; entries are not removed, and only the one for tempPicUri is saved across recreation.
     */
    private Map<Uri, File> tempFiles = new HashMap<Uri, File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onBgChangeEvent receives events for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_single_chat_bg_setting);

        // Must run before initView, which reads globalBackground to decide whether the
        // apply-to-all row is shown.
        getDataFromIntent();
        if (savedInstanceState != null) {
            tempPicUri = savedInstanceState.getParcelable("temp_pic_uri");
            String tempPicPath = savedInstanceState.getString("temp_pic_file");
            // Both values are needed to rebuild the map entry; if either is missing, the camera
            // result later finds no file and is ignored.
            if (tempPicUri != null && tempPicPath != null) {
                tempFiles.put(tempPicUri, new File(tempPicPath));
            }
        }
        initTitleBar();
        initView();
        getPermission();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved until a capture has been started, since tempPicUri is null and the map
        // has no entry before that.
        if (tempPicUri != null && tempFiles.get(tempPicUri) != null) {
            outState.putParcelable("temp_pic_uri", tempPicUri);
            outState.putString("temp_pic_file", tempFiles.get(tempPicUri).getAbsolutePath());
        }
    }

    void getDataFromIntent() {
        chatBackground = getIntent().getStringExtra("chat_background");
        globalBackground = getIntent().getBooleanExtra("bg_globle", false);
        currentBackground = getIntent().getStringExtra("current_bg");
        // Defaults to an empty string so that null is not passed on to ChooseDefaultBgActivity.
        if (currentBackground == null) {
            currentBackground = "";
        }
    }

    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("聊天背景");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    void initView() {
        chooseDefaultLayout = (RelativeLayout) findViewById(R.id.ascbs_choose_default);
        chooseDefaultLayout.setOnClickListener(this);
        chooseAlbumLayout = (RelativeLayout) findViewById(R.id.ascbs_choose_album);
        chooseAlbumLayout.setOnClickListener(this);
        chooseTakePhotoLayout = (RelativeLayout) findViewById(R.id.ascbs_choose_take_photo);
        chooseTakePhotoLayout.setOnClickListener(this);
        globeLayout = (RelativeLayout) findViewById(R.id.ascbs_globe_layout);
        globeLayout.setOnClickListener(this);
        if (!globalBackground) {
            globeLayout.setVisibility(View.GONE);
        } else {
            globeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ascbs_globe_layout:
                showBottomDialog();
                break;
            case R.id.left_view:
                finish();
                break;
            case R.id.ascbs_choose_default:
                // The default picker gets the chat key and the current background but is not
                // started for a result, so none of its output is handled in onActivityResult.
                Intent intent = new Intent(this, ChooseDefaultBgActivity.class);
                intent.putExtra("chat_background", chatBackground);
                intent.putExtra("current_bg", currentBackground);
                startActivity(intent);
                break;
            case R.id.ascbs_choose_album:
                selectPicFromLocal();
                break;
            case R.id.ascbs_choose_take_photo:
                selectPicFromCamera();
                break;
            default:
                break;
        }
    }

    void showBottomDialog() {
        ListDialog dialog = new ListDialog.Builder()
                .list(new String[]{"将背景应用到所有聊天场景"})
                .cancel(getString(R.string.cancel))
                .cancelCallback(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface d) {
                        d.dismiss();
                    }
                })
                .listClickCallback(new ListDialog.OnListItemClickListener() {

                    @Override
                    public void onSelection(BaseDialog d, View v, int position) {
                        // The list holds a single entry, so position 0 is the only choice handled;
                        // it calls Tools.clearChatBackgroundMembers and closes the dialog.
                        if (position == 0) {
                            Tools.clearChatBackgroundMembers();
                            d.dismiss();
                        }
                    }
                })
                .build(this);
        // Gravity and animation are set before show, so the dialog opens at the bottom of the
        // screen with that animation style.
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogAnimationStyle);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker result returns here, so nothing is stored and no event is
        // posted.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 19:
                if (data != null) {
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra("uris");
                    // Only the first URI is used; the picker was asked for a single image.
                    if (uriList != null && uriList.size() >= 1) {
                        // Example: with chatBackground "100200", the URI string is stored under
                        // "100200chat_background" and that key is registered through Tools.
                        PrefUtils.putString(chatBackground + "chat_background", uriList.get(0).toString());
                        Tools.addChatBackgroundMember(chatBackground + "chat_background");
                        EventBus.getDefault().post(new ChatBgChangeEvent(uriList.get(0).toString()));
                    }
                }
                break;
            case 8192:
                // tempPicUri and its file are kept in the saved state, so this also works when the
                // activity was recreated while the camera was open.
                if (tempFiles.get(tempPicUri) != null) {
                    // The full-size photo file is compressed into a cache copy, and the copy's URI
                    // is what gets stored; a null from the compression shows a failure toast and
                    // stores nothing.
                    Uri uri = getSmallUriFromUri(Uri.fromFile(tempFiles.get(tempPicUri)));
                    if (uri == null) {
                        ToastUtil.showToast(this, "操作失败");
                        return;
                    }
                    PrefUtils.putString(chatBackground + "chat_background", uri.toString());
                    Tools.addChatBackgroundMember(chatBackground + "chat_background");
                    EventBus.getDefault().post(new ChatBgChangeEvent(uri.toString()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * 从本地相册选择聊天背景
     */
    public void selectPicFromLocal() {
        // Request code 19 routes the reply to the album branch of onActivityResult, which reads
        // the URI list from the "uris" extra.
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", 1);
        intent.putExtra("from_bg_setting", true);
        startActivityForResult(intent, 19);
    }

    /**
     * Asks for storage read and camera access when the screen opens; the callback does nothing, so
     * no step here is held back until the grant.
     */
    void getPermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        requestAccess(permissions, new BaseActivity.PermissionCallback() {
            @Override
            public void doAfterGetPermission() {

            }
        });
    }

    /**
     * 拍照获取聊天背景
     */
    public void selectPicFromCamera() {
        // 用于保存调用相机拍照后所生成的文件
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage, no camera intent is sent and only a toast is shown.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            // tempPicUri is set before the camera starts, so onSaveInstanceState and the 8192
            // branch of onActivityResult can find the output file.
            tempPicUri = getTempPicUri();
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent1.putExtra("scale", true);
            intent1.putExtra("noFaceDetection", true);
            // EXTRA_OUTPUT makes the camera write the full image to the temporary URI instead of
            // returning it in the result intent.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, tempPicUri);
            startActivityForResult(intent1, 8192);
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.sd_card_does_not_exist),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new cache file name from the current time in milliseconds and records the file
     * under its URI, so the result handler can reach it. For example, a time of 123456 gives
     * "garvatix_sm_certification_temp_123456.jpg".
     */
    private Uri getTempPicUri() {
        Long tsLong = System.currentTimeMillis();

        File cacheDir = FileUtils.getCacheDirectory(SingleChatBgActivity.this, true);
        File tempFile = new File(cacheDir, "garvatix_sm_certification_temp_" + tsLong + ".jpg");
        Uri u = Tools.getFileUri(tempFile);
        tempFiles.put(u, tempFile);
        return u;
    }

    /**
     * Writes a compressed copy of the image into the cache and returns its URI, or returns null
     * when anything throws, since the exception is swallowed. The copy is named by the MD5 of the
     * source path plus ".jpg", so a given source path always maps to the same cache file.
     */
    private Uri getSmallUriFromUri(final Uri uri) {
        Uri u = null;
        try {
            Bitmap newBitmap = null;
            if (null != newBitmap) {
                FileUtils.deleteFile(this, uri.getPath());
            }
            String key = MD5.md5(uri.getPath());
            File cacheDir = FileUtils.getCacheDirectory(GuimiApplication.getInstance(), true);
            String cachePath = cacheDir.getAbsolutePath() + "/" + key + ".jpg";

            u = Tools.saveCompressedImage(GuimiApplication.getInstance(), cachePath, uri);
        } catch (Exception e) {
        }
        return u;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fires for every ChatBgChangeEvent, including the ones this activity posts, so a later trip
     * to the default picker passes the newest background.
     */
    @Subscribe
    public void onBgChangeEvent(ChatBgChangeEvent event) {
        currentBackground = event.backgroundPath;
    }
}
