/*
 * Lets the logged-in user set an avatar, nickname and signature, then saves them through up to two
 * server requests. onCreate copies the login account into editedUserInfo, fills the form and
 * builds the signature-phrase pager. The avatar path runs from the change-head dialog through a
 * permission check to the camera or the photo picker, then to cropping; handleCrop sets
 * headerChanged and croppedHeaderUri. On save, onClick validates the fields and starts the avatar
 * upload, the info update, or both. The two response handlers share updateUserInfoResult,
 * updateHeaderResult and errorMessage, so only the request that finishes last shows the single
 * toast, hides the loading view and, on full success, opens MainActivity.
 */
package com.lanririo.guimi.ui;

import android.provider.MediaStore;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soundcloud.android.crop.Crop;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.PhraseWidget;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.SignaturePhraseAdapter;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every click in the form through onClick and holds the per-save state that the two inner
 * response handlers read and write.
 */
public class CompleteUserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    private UserProcessor userProcessor;
    private LinearLayout headLayout;
    private LinearLayout nicknameLayout;
    private XAADraweeView headerImage;
    private EditText nicknameEdit;
    private EditText signatureEdit;
    private ImageView signatureToggleImage;
    private RelativeLayout loadingLayout;

    private AccountInfo loginUserInfo; // 当前登录用户信息
    private AccountInfo editedUserInfo; // 待更新的用户信息
    private Uri croppedHeaderUri; // 裁剪过的头像图片Uri
    private String accessToken;
    private ChangeHeadImageDialog changeHeadDialog;
    private RelativeLayout signaturePhraseLayout;
    private ViewPager phraseViewPager;
    private AiAiPagerIndicator phraseIndicator;
    private SignaturePhraseAdapter phraseAdapter;
    /**
     * Has no reader or writer in the shown code.
     */
    private int selectedIndex = -1;
    /**
     * Holds one PhraseWidget per pager page of up to four phrases. initData fills it and
     * SignaturePhraseAdapter displays it.
     */
    private List<View> phraseViews = new ArrayList<>();
    private boolean headerChanged = false; // 头像是否有更改
    private boolean infoChanged = false; // 其他个人信息是否有更改
    // 记录更新除头像之外的其他个人信息(1：成功，-1：失败，0：未完成)
    private int updateUserInfoResult = 0;
    // 记录更新头像(1：成功，-1：失败，0：未完成)
    private int updateHeaderResult = 0;
    /**
     * Shared by both handlers. An empty string means neither request has failed yet. A non-empty
     * value makes the last handler show this error instead of the success toast.
     */
    private String errorMessage = "";
    /**
     * Static so that onActivityResult can read it back for request 8192 and pass it to beginCrop
     * as the crop source.
     */
    public static Uri cameraImageUri;

    /**
     * 原始图片Uri与用于裁剪的图片Uri的对应关系，裁剪时若存在对应项则使用对应的Uri
     */
    Map<Uri, Uri> originalToCropUris = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_userinfo);
        userProcessor = new UserProcessor(this);
        // The token and the login account are read once here. Every save on this screen uses these
        // same values.
        accessToken = AccountHandler.getInstance().getAccessToken();
        loginUserInfo = AccountHandler.getInstance().getLoginUser();
        // 初始化待编辑账户信息
        editedUserInfo = new AccountInfo();
        // editedUserInfo is a separate object filled from loginUserInfo. Validation compares
        // edited values against loginUserInfo, which changes only after the server confirms an
        // update.
        loginUserInfo.copyTo(editedUserInfo);
        initView();
        initTitleBar();
        initData();
        initEvent();
    }

    private void initView() {
        headLayout = (LinearLayout) findViewById(R.id.acu_layout_head);
        nicknameLayout = (LinearLayout) findViewById(R.id.acu_layout_nickname);
        headerImage = (XAADraweeView) findViewById(R.id.acu_img_header);
        nicknameEdit = (EditText) findViewById(R.id.acu_et_nickname);
        signatureEdit = (EditText) findViewById(R.id.acu_et_signature);
        signatureToggleImage = (ImageView) findViewById(R.id.acu_img_signature);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        signaturePhraseLayout = (RelativeLayout) findViewById(R.id.acu_layout_signature_phrase);
        phraseViewPager = (ViewPager) findViewById(R.id.acu_phrase_viewpager);
        phraseIndicator = (AiAiPagerIndicator) findViewById(R.id.acu_phrase_indicator);
        // Gives the avatar corners rounded by 3dp and shows the add_header drawable until an image
        // loads.
        headerImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        headerImage.getHierarchy().setPlaceholderImage(R.drawable.add_header);
    }

    private void initData() {
        // 初始化显示用户头像
        if (!TextUtils.isEmpty(loginUserInfo.getPicList())) {
            // Only the first name in the comma-separated pic list is shown as the avatar. For
            // example, "a.jpg,b.jpg" loads PIC_URL_PREFIX + "a.jpg" with the common query
            // appended.
            String[] fileNames = loginUserInfo.getPicList().split(",");
            String headerUrl = Define.PIC_URL_PREFIX + fileNames[0];
            headerImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(headerUrl)));
        } else {
        /*
        * 设置默认头像
        * */
            ImageRequest requests = ImageRequestBuilder.newBuilderWithResourceId(R.drawable.add_header).build();
            // With no pictures, the add_header resource is loaded as the image itself. Passing the
            // old controller lets Fresco reuse it.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(requests)
                    .setOldController(headerImage.getController()).build();
            headerImage.setController(controller);

        }

        // 初始化昵称，昵称为空或为默认昵称时不显示
        String nickName = GuimiApplication.getInstance().getString(R.string.user) + loginUserInfo.getAiaiNum();
        if (!TextUtils.isEmpty(loginUserInfo.getNickName()) && !nickName.equals(loginUserInfo.getNickName())) {
            nicknameEdit.setText(loginUserInfo.getNickName());
            nicknameEdit.setSelection(loginUserInfo.getNickName().length());
        }
        // 初始化签名
        if (!TextUtils.isEmpty(loginUserInfo.getSignature())) {
            signatureEdit.setText(loginUserInfo.getSignature());
        }
        // 初始化签名短语
        String[] phrases = getResources().getStringArray(R.array.signature_phrase);
        // This is a ceiling division that gives one page per four phrases. For example, 10 phrases
        // give 10 % 4 = 2, which is not 0, so 10 / 4 + 1 = 3 pages starting at indices 0, 4 and 8.
        int imageViewCount = phrases.length % 4 == 0 ? phrases.length / 4 : (phrases.length / 4) + 1;
        for (int i = 0; i < imageViewCount; i++) {
            String[] strings = Tools.subArray(phrases, (i * 4), ((i + 1) * 4));
            PhraseWidget phraseWidget = new PhraseWidget(this, strings);
            // Picking a phrase replaces the whole signature text and closes the phrase panel.
            phraseWidget.setOnPhraseItemClickListener(new PhraseWidget.OnPhraseItemClickListener() {
                @Override
                public void onPhraseItemClick(String phrase) {
                    signatureEdit.setText(phrase);
                    signaturePhraseLayout.setVisibility(View.GONE);
                }
            });
            phraseViews.add(phraseWidget);
        }
        phraseAdapter = new SignaturePhraseAdapter(phraseViews);
        phraseViewPager.setAdapter(phraseAdapter);
        // The indicator needs the page count before any page is selected. onPageSelected then
        // moves it to match the pager.
        phraseIndicator.setupCount(phraseAdapter.getCount());
        phraseViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                phraseIndicator.updatePosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        getTitleBar().getTitleText().setText(getString(R.string.complete_person_info));
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText(getString(R.string.save));
    }

    private void initEvent() {
        // The title bar's right button, labelled save in initTitleBar, is routed to the save
        // branch of onClick with the other views.
        getTitleBar().getRightButton().setOnClickListener(this);
        headerImage.setOnClickListener(this);
        signatureToggleImage.setOnClickListener(this);
        signatureEdit.setOnClickListener(this);
        nicknameEdit.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acu_img_header: // 修改头像
                showChangeHeaderDialog();
                break;
            // Clears the previous save's results and errors first. Otherwise a stale -1 or message
            // would change how this save's handlers report.
            case R.id.right_view: // 保存按钮
                errorMessage = "";
                updateUserInfoResult = 0;
                updateHeaderResult = 0;
                infoChanged = false;
                // An avatar is required: either the account already has pictures, or a crop has
                // just succeeded. Otherwise save stops here and no request is sent.
                if (TextUtils.isEmpty(loginUserInfo.getPicList()) && !headerChanged) {
                    Toast.makeText(this, getString(R.string.complete_person_info_tips_1), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    editedUserInfo.setNickName(nicknameEdit.getText().toString().trim());
                    editedUserInfo.setSignature(signatureEdit.getText().toString().trim());
                }

                // Collects only the fields that differ from loginUserInfo. A TreeMap keeps the
                // keys sorted.
                TreeMap<String, String> params = new TreeMap<>();
                // 判断昵称
                if (TextUtils.isEmpty(editedUserInfo.getNickName())) {
                    Toast.makeText(this, getString(R.string.complete_person_info_tips_2), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!editedUserInfo.getNickName().equals(loginUserInfo.getNickName())) {
                    // 昵称不能超过8个汉字或16个字符
                    if (getWordCount(editedUserInfo.getNickName()) > 16) {
                        Toast.makeText(this, getString(R.string.nick_name_length_limit_16), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!checkNickNameValid(editedUserInfo.getNickName())) {
                        // Both failures come from checkNickNameValid. A space gets its own
                        // message, and any other rejected character gets the special-character
                        // message.
                        if (editedUserInfo.getNickName().contains(" ")) {
                            Utils.showToastOnUiThread(CompleteUserInfoActivity.this, getString(R.string.nick_name_cannot_has_null_string));
                        } else {
                            Utils.showToastOnUiThread(CompleteUserInfoActivity.this, getString(R.string.nick_name_cannot_has_special_string));
                        }
                        return;
                    }
                    params.put("nickname", editedUserInfo.getNickName());
                    infoChanged = true;
                }
                // 判断性别
                if (editedUserInfo.getGender() == 0 || editedUserInfo.getGender() == 1) {
                    if (editedUserInfo.getGender() != loginUserInfo.getGender()) {
                        params.put("gender", editedUserInfo.getGender() + "");
                        infoChanged = true;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.complete_person_info_tips_3), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断签名
                if (!TextUtils.isEmpty(signatureEdit.getText().toString().trim())) {
                    if (!editedUserInfo.getSignature().equals(loginUserInfo.getSignature())) {
                        if (editedUserInfo.getSignature().length() > 140) {

                            Toast.makeText(this, getString(R.string.limit_signature_length_140), Toast.LENGTH_SHORT).show();
                            return;

                        }

                        params.put("signature", editedUserInfo.getSignature());
                        infoChanged = true;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.complete_person_info_tips_4), Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断头像
                if (headerChanged) {
                    String picListStr = loginUserInfo.getPicList();
                    StringBuilder pics = new StringBuilder();
                    if (!TextUtils.isEmpty(picListStr)) {
                        String[] picList = picListStr.split(",");
                        for (int i = 0; i < picList.length; i++) {
                            if (i == 0) {
                                pics.append("new_0");
                            } else {
                                pics.append(",").append(picList[i]);
                            }
                        }
                    } else {
                        pics.append("new_0");
                    }
                    // Both requests run at the same time with no ordering. Coordination happens
                    // only through the shared result fields inside the handlers.
                    userProcessor.uploadUserPics(new UpdateHeaderHandler(this, "complete_userinfo"), accessToken, pics.toString(), new String[]{"new_0"}, new Uri[]{croppedHeaderUri});
                }
                // 更新个人资料信息
                if (infoChanged) {
                    // The token goes into the form params as well as being passed as a separate
                    // argument.
                    params.put("token", accessToken);
                    userProcessor.updateUserInfo(new UpdateUserInfoHandler(this, "complete_userinfo"), accessToken, params);
                }
                break;

            case R.id.acu_et_signature: // 签名编辑
                signaturePhraseLayout.setVisibility(View.GONE);
                break;
            case R.id.acu_img_signature: // 显示或隐藏签名短语
                // The keyboard is hidden before the phrase panel is toggled, so only one of the
                // two shows.
                hideKeyBoard();
                if (signaturePhraseLayout.getVisibility() != View.VISIBLE) {
                    signaturePhraseLayout.setVisibility(View.VISIBLE);
                } else {
                    signaturePhraseLayout.setVisibility(View.GONE);
                }
                break;
        }
        // Every click except on the two text fields hides the keyboard, including clicks that
        // already hid it above.
        if (v.getId() != R.id.acu_et_nickname && v.getId() != R.id.acu_et_signature) {
            hideKeyBoard();
        }

    }

    /**
     * 显示更换头像的弹出框
     */
    private void showChangeHeaderDialog() {
        // A new dialog is built on each tap. Delete only dismisses it here and leaves the avatar
        // unchanged.
        changeHeadDialog = new ChangeHeadImageDialog(this, false);
        changeHeadDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {
            @Override
            public void onDelete() {
                changeHeadDialog.dismiss();
            }

            @Override
            public void onCamera() {
                updateOnCamera();
                changeHeadDialog.dismiss();
            }

            @Override
            public void onAlbum() {
                updateOnAlbum();
                changeHeadDialog.dismiss();
            }
        });

        // Anchors the dialog window to the bottom of the screen with the given animation style.
        Window window = changeHeadDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        changeHeadDialog.show();
    }

    /**
     * 相机拍照更换头像
     */
    @SuppressLint("NewApi")
    private void updateOnCamera() {
        // The map is cleared before createCameraImageUri receives it, so entries from an earlier
        // capture do not carry over. beginCrop looks up each source in this map and crops the
        // mapped URI if one is present.
        originalToCropUris.clear();
        cameraImageUri = FileUtils.createCameraImageUri(this, originalToCropUris);
        // When the permission is already granted, the result callback is called directly with code
        // 260. This reuses the same launch path as a runtime grant.
        if (ActivityCompat.checkSelfPermission(CompleteUserInfoActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsResult(260, new String[] {
                    Manifest.permission.CAMERA
            }, new int[] {
                    PackageManager.PERMISSION_GRANTED
            });
        } else {
            // 支持6.0系统动态获取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {
                        Manifest.permission.CAMERA
                }, 260);
            }
        }
    }

    /**
     * 从相册选择头像
     */
    @SuppressLint("NewApi")
    private void updateOnAlbum() {
        // Follows the same pattern as updateOnCamera, using READ_EXTERNAL_STORAGE and request code
        // 258.
        if (ActivityCompat.checkSelfPermission(CompleteUserInfoActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            onRequestPermissionsResult(258, new String[] {
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, new int[] {
                    PackageManager.PERMISSION_GRANTED
            });
        } else {
            // 支持6.0系统动态获取权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 258);
            }
        }
    }

    /**
     * 获取权限后回调接口
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each result is matched by permission name and request code. 258 opens the local picker,
        // and 260 starts the camera capture with request code 8192, writing to cameraImageUri. A
        // denial only shows a toast.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 258) {
                        selectPicFromLocal();
                    }
                } else {
                    Toast.makeText(CompleteUserInfoActivity.this, getString(R.string.jurisdiction_storage_error), Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 260) {
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri), 8192);
                    }
                } else {
                    Toast.makeText(CompleteUserInfoActivity.this, getString(R.string.jurisdiction_camera_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /*
     * 从本地选择图片
     */
    public void selectPicFromLocal() {
        // The picker is limited to one photo. Its result comes back to onActivityResult as a
        // "uris" list.
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        //最多只能选择一张照片
        intent.putExtra("choice_count", 1);
        intent.putExtra("from_activity",true); //由本页面进入相册，用于更换头像
        // Crop.REQUEST_PICK is the request code onActivityResult uses to recognise the picker's result.
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    /*
    * 根据requestCode和resultCode区分处理各结果回调
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first returned URI is cropped. An empty or missing list shows a throttled
        // toast, and a null intent is ignored.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) { // 选择内部相册照片
            if (data != null) {
                ArrayList<Uri> mResults = data.getParcelableArrayListExtra("uris");
                //如果没有选中照片
                if (mResults == null || mResults.size() == 0) {
                    ToastUtil.showThrottledToast(CompleteUserInfoActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                    return;
                }
                beginCrop(mResults.get(0)); // 裁剪图片
            }
        } else if (requestCode == 8192 && resultCode == RESULT_OK) {
            // 拍照
            beginCrop(cameraImageUri);

        } else if (requestCode == Crop.REQUEST_CROP) { // 裁剪
            // Crop results are forwarded whatever the resultCode, and handleCrop sorts out OK,
            // error and cancel.
            handleCrop(resultCode, data);
        }
    }

    /**
     * 裁剪
     */
    private void beginCrop(Uri source) {
        // Swaps in the mapped crop source when originalToCropUris has one for this URI. The crop
        // is square, at most 600x600, and returns with Crop.REQUEST_CROP.
        Uri destination = FileUtils.createCropOutputUri(this);
        Uri realSource = source;
        if (originalToCropUris.get(source) != null) {
            realSource = originalToCropUris.get(source);
        }
        new Crop(realSource).output(destination).asSquare().withMaxSize(600, 600).start(CompleteUserInfoActivity.this);
    }

    /*
    * 处理裁剪结果，裁剪成功则显示头像，失败则提示错误信息
    * */
    private void handleCrop(int resultCode, Intent result) {
        // Only a successful crop sets headerChanged and the preview. An error shows the library's
        // message, and a cancel leaves the earlier state alone.
        if (resultCode == RESULT_OK) {
            headerChanged = true;
            croppedHeaderUri = Crop.getOutput(result);
            headerImage.setImageURI(croppedHeaderUri);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 计算汉字字数，一个汉字两个字符
     */
    public static int getWordCount(String strContent) {
        // Counts code points 0 to 255 as 1 and all others as 2. For example, "ab中" gives 1 + 1 + 2
        // = 4.
        int length = 0;
        for (int i = 0; i < strContent.length(); i++) {
            int ascii = Character.codePointAt(strContent, i);
            if (ascii >= 0 && ascii <= 255) {
                length++;
            } else {
                length += 2;
            }
        }
        return length;
    }

    /**
     * 验证昵称的合法性，不能带有特殊符号和空格
     */
    private boolean checkNickNameValid(String str) {
        // Allows only printable ASCII above space up to '~', plus the CJK range U+4E00 to U+9FFF.
        // Any other char returns false at once, and an empty string stays false. "Tom_1" passes,
        // but "Tom 1" fails because space is not greater than ' '.
        boolean result = false;
        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c > ' ' && c <= '~' || (c >= '\u4e00' && c <= '\u9fff')) {
                    result = true;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Uses the signature field's window token, which is the activity window's token, so the
        // keyboard closes whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(signatureEdit.getWindowToken(), 0);
    }

    /**
     * 获取请求失败时的错误信息
     */
    private String getFailureMessage(int statusCode, Throwable throwable, JSONObject errorResponse) {
        // Falls back to the generic network error string when ErrorProcessor returns an empty
        // message.
        String message = ErrorProcessor.getErrorMessage(this, statusCode, throwable, errorResponse);
        return TextUtils.isEmpty(message) ? getString(R.string.error_net_fail) : message;
    }

    /**
     * 处理用户修改除个人头像外的基本资料信息
     * 
     */
    class UpdateUserInfoHandler extends NativeJsonHttpResponseHandler {
        /**
         * Holds the last "ret" read from a response. It stays -1 until a success response is
         * parsed.
         */
        int retCode = -1;

        public UpdateUserInfoHandler(Context context, String tag) {
            super(context, tag);
        }

        @Override
        public void onStart() {
            // Shows the shared loading view if the avatar request has not already shown it.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                retCode = response.getInt("ret");
                // Only ret 0 commits the edits. Gender is taken from editedUserInfo, while the
                // nickname and signature are reread from the fields. hx_pwd and user_type are
                // applied only when present, and the account is then persisted through AccountDao.
                if (retCode == 0) {
                    updateUserInfoResult = 1;
                    loginUserInfo.setGender(editedUserInfo.getGender());
                    loginUserInfo.setNickName(nicknameEdit.getText().toString().trim());
                    loginUserInfo.setSignature(signatureEdit.getText().toString().trim());
                    JSONObject jsonObject = response.getJSONObject("result");
                    if (jsonObject.has("hx_pwd")) {
                        loginUserInfo.setHxPassword(jsonObject.optString("hx_pwd"));
                    }
                    if (jsonObject.has("user_type")) {
                        loginUserInfo.setUser_type(jsonObject.optInt("user_type"));
                    }
                    AccountDao.resetAccount(CompleteUserInfoActivity.this);
                    // Waits while the avatar upload is pending. The avatar handler sets
                    // headerChanged to false on success, and either result leaves
                    // updateHeaderResult non-zero, so the later handler goes past this check.
                    if (headerChanged && updateHeaderResult == 0) {
                        return;
                    }
                    // A non-empty errorMessage here means the avatar request failed, so that error
                    // is shown instead of success and navigation.
                    if (!errorMessage.equals("")) {
                        Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
                    } else {
                        Utils.showToastOnUiThread(CompleteUserInfoActivity.this, getResources().getString(R.string.success), 500);
                        Intent intent = new Intent(CompleteUserInfoActivity.this, MainActivity.class);
                        intent.putExtra("Activity", CompleteUserInfoActivity.class.getSimpleName());
                        startActivity(intent);
                        CompleteUserInfoActivity.this.finish();
                    }
                } else {
                    // Stores the server's error and shows it now, unless the avatar request is
                    // pending; in that case the avatar handler shows it later.
                    updateUserInfoResult = -1;
                    errorMessage = ErrorProcessor.getErrorMessage(CompleteUserInfoActivity.this, response);
                    if (headerChanged && updateHeaderResult == 0) {
                        return;
                    }
                    Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
                }

            } catch (Exception e) {
                // A JSON error here, for example a missing "ret", leaves updateUserInfoResult at 0
                // and shows nothing.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A transport failure records -1 and stores the error. The toast is shown here unless
            // the avatar request is still pending.
            updateUserInfoResult = -1;
            errorMessage = getFailureMessage(statusCode, throwable, errorResponse);
            if (headerChanged && updateHeaderResult == 0) {
                return;
            }
            Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
        }

        @Override
        public void onFinish() {
            // Keeps the loading view up while the avatar request is pending, so whichever request
            // finishes last hides it.
            if (headerChanged && updateHeaderResult == 0) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 处理修改头像结果
     * 
     */
    class UpdateHeaderHandler extends NativeJsonHttpResponseHandler {
        public UpdateHeaderHandler(Context context, String tag) {
            super(context, tag);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                boolean result = false;
                // Success needs "ret" to be present and equal to 0. Anything else takes the
                // failure branch.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    result = true;
                }
                if (result) {
                    updateHeaderResult = 1;
                    // Clearing headerChanged lets a later info-handler callback go past its
                    // pending check.
                    headerChanged = false;
                    JSONObject json = response.optJSONObject("result");
                    JSONArray picArray = json.optJSONArray("piclist");
                    StringBuilder pics = new StringBuilder();
                    // Joins the server's returned piclist into the stored comma format. For
                    // example, ["x.jpg","b.jpg"] becomes "x.jpg,b.jpg", so the new avatar is
                    // first.
                    for (int i = 0; i < picArray.length(); i++) {
                        if (i == 0) {
                            pics.append(picArray.getString(i));
                        } else {
                            pics.append(",").append(picArray.getString(i));
                        }
                    }
                    loginUserInfo.setPicList(pics.toString());
                    AccountDao.resetAccount(CompleteUserInfoActivity.this);
                    // Waits while the info update is pending. The info handler then reports, using
                    // errorMessage if one request failed.
                    if (infoChanged && updateUserInfoResult == 0) {
                        return;
                    }
                    if (!errorMessage.equals("")) {
                        Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
                    } else {
                        Utils.showToastOnUiThread(CompleteUserInfoActivity.this, getResources().getString(R.string.success), 500);
                        Intent intent = new Intent(CompleteUserInfoActivity.this, MainActivity.class);
                        intent.putExtra("Activity", CompleteUserInfoActivity.class.getSimpleName());
                        startActivity(intent);
                        CompleteUserInfoActivity.this.finish();

                    }
                } else {
                    updateHeaderResult = -1;
                    // When "errormsg" is absent, the message is taken from the error processor.
                    errorMessage = response.has("errormsg") ? response.getString("errormsg")
                            : ErrorProcessor.getErrorMessage(CompleteUserInfoActivity.this, response);
                    if (infoChanged && updateUserInfoResult == 0) {
                        return;
                    }
                    Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
                }
            } catch (Exception e) {
                // A JSON error, for example a missing piclist, is only logged, leaving
                // updateHeaderResult at whatever it held.
                LogUtils.info("", "UpdateHeaderHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A transport failure records -1 and stores the error, so an info handler finishing
            // later shows the error instead of success.
            updateHeaderResult = -1;
            errorMessage = getFailureMessage(statusCode, throwable, errorResponse);
            if (infoChanged && updateUserInfoResult == 0) {
                return;
            }
            Utils.showToastOnUiThread(CompleteUserInfoActivity.this, errorMessage);
        }

        @Override
        public void onStart() {
            super.onStart();
            // Shares the loading view with the info handler and only makes it visible if it is not
            // already shown.
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            // Leaves the loading view visible while the info request is still pending.
            if (infoChanged && updateUserInfoResult == 0) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
        }

    }

}
