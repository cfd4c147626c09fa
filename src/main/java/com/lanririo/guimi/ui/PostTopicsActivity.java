/*
 * Lets a signed-in user write a topic post and send it. The text must start with a fixed "#title#"
 * prefix. The post can carry up to three pictures (six when sixPicMode is set) and an anonymity
 * choice. Pictures come from the camera (permission code 260, capture result 8192) or the in-app
 * picker (permission code 258, result 10). They fill the picUri slots in order and are shifted
 * down again on delete. On release, PostPicTask compresses each slot into a smallUri off the main
 * thread, and postFeedsPicture uploads those copies. The returned picture names then go to
 * postFeedsToNet; a post without pictures goes straight there. Drafts are restored in initView,
 * saved or cleared on back, and cleared on success, after which UIHandler closes the screen
 * following a short delay.
 */
package com.lanririo.guimi.ui;

import android.provider.MediaStore;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.soundcloud.android.crop.Crop;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.TreasureShareStatusChangeEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.TopicListItem;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布动态活动类
 *
 */
public class PostTopicsActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Static one-shot value. When it is non-empty, the text watcher copies it to the system
     * clipboard on the next edit and then sets it to null.
     */
    public static String clipboardText = "";
    private List<TopicListItem> topicList = new ArrayList<>();
    /**
     * Topic being posted to, taken from the launching intent. Its title builds topicPrefix, and
     * its topicId is sent with the post.
     */
    private TopicListItem topicItem;
    /**
     * The "#title#" text kept at the start of contentEdit. The watcher restores it if an edit
     * breaks it, and every read of the content skips its length. For the title "cat" it is
     * "#cat#", five characters.
     */
    private String topicPrefix;

    private EditText contentEdit;                                       //动态内容
    private TextView lengthText;                                        //输入字数
    private XAADraweeView picView1, picView2, picView3;                 //第一排要显示的照片
    private XAADraweeView picView4, picView5, picView6;                 //第二排要显示的照片
    private ImageView addPicButton, addPicButton1;                      //添加照片按钮
    private TextView picTipText, picTipText1;                           //还可以发布几张图文
    private LinearLayout picLayout;                                     //包含第二排需要展示的图片控件的容器
    private ImageView anonymityImage;                                   //匿名展示控件
    private LinearLayout anonymityLayout;                               //匿名展示容器

    private RelativeLayout loadingLayout;              //上传动态提示文字
    /**
     * Parts of the upload overlay. The title switches between the posting text and the success
     * text, the image shows the success icon only after success, and the progress bar is hidden at
     * that point.
     */
    private TextView loadingTitleText;
    private ImageView loadingErrorImage;
    private ProgressBar loadingProgressBar;


    /**
     * Picture slots in display order. Adding fills the first null slot, and deleting shifts or
     * compacts the later slots, so the set slots run from picUri1 without gaps. That is why
     * several checks test picUri1 alone to decide whether there are any pictures.
     */
    private Uri picUri1, picUri2, picUri3;                //本地裁切(以及拍照)添加的图片
    private Uri picUri4, picUri5, picUri6;                //本地裁切(以及拍照)添加的图片
    /**
     * Compressed copies written by getSmallUriFromUri just before the upload. Only these, not the
     * picUri values, are sent to the server.
     */
    private Uri smallUri1, smallUri2, smallUri3;          //添加图片的压缩小图
    private Uri smallUri4, smallUri5, smallUri6;          //添加图片的压缩小图
    /**
     * Static target for the camera intent's EXTRA_OUTPUT. It is set before the permission step and
     * read again when the capture result (8192) arrives, because the photo is written there rather
     * than returned in the result intent.
     */
    public static Uri outputUri;          //照相的时候，指定生成的照片存放uri

    private boolean anonymous = false;                  //是否匿名
    /**
     * Set in finish() so that showFail skips its dialog once the screen is closing.
     */
    private boolean finished = false;                   //是否已调用finish
    /**
     * posting is true from a network handler's onStart until that request ends, and it makes a
     * second release tap do nothing. sixPicMode selects the six-slot layout, tips and picker
     * counts instead of the three-slot ones.
     */
    private boolean posting = false,sixPicMode ;
    /**
     * Slot the picture dialog was opened for. 0 means an add button, so the first free slot is
     * filled; 1 to 6 mean an existing thumbnail to replace or delete. onActivityResult, deletePic
     * and updatePicFromAlbum all read it.
     */
    private int picIndex = 0;
    /**
     * Counter that only grows, so each compressed file gets a new number across repeated release
     * attempts.
     */
    private int smallPicIndex = 0;                  //小照片的次序
    private int tempPicCount = 0;                   //拍照的时候的生成的照片存放次序
    /**
     * Copied from topicItem when release is tapped. postFeedsToNet uses topicTitle's length to
     * strip the prefix, so both must be set before it runs.
     */
    private String topicId ="", topicTitle ="";
    private FeedsProcessor feedsProcessor;
    private UIHandler uiHandler;
    private ChangeHeadImageDialog headImageDialog;
    /**
     * Reset and set in postFeedsToNet: "1" when the first uploaded picture name is non-empty.
     * showSuccess reads it again for the analytics event.
     */
    private String hasPicFlag = "0";      //是否有照片
    /**
     * Optional id from the intent. When it is non-empty the post goes through postGoodsFeed, and
     * it is also carried in the success event.
     */
    private String goodsFightId;
    /**
     * Used as the draft key in DraftManager, to choose the posting call in postFeedsToNet, and to
     * choose the close action in UIHandler.
     */
    private int themeType = 2;//动态类型



    /**
     * Order matters here. Intent data is read first because initView needs topicPrefix. initEvent
     * runs last, so the text watcher is not triggered by the draft text that initView puts into
     * contentEdit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_topics);
        if(AccountHandler.getInstance().getLoginUser().getIsVip()==1){
            sixPicMode = false;
        }else {
            sixPicMode = false;
        }
        getDataFromIntent();
        feedsProcessor = new FeedsProcessor(this);
        uiHandler = new UIHandler();

        initView();
        initTitleBar();
        initEvent();
    }

    /**
     * Reads the launching intent. "intent_theme" must hold a TopicListItem, because its title is
     * used at once to build topicPrefix. "goods_fight_id" may be absent, in which case
     * goodsFightId stays null.
     */
    private void getDataFromIntent() {
        topicItem =  getIntent().getParcelableExtra("intent_theme");
        topicPrefix = "#" + topicItem.title + "#";
        goodsFightId = getIntent().getStringExtra("goods_fight_id");
    }

    /**
     * Binds the views and sets the tip text for the active slot count. It then restores the saved
     * draft: first the body text after the prefix, then the pictures.
     */
    private void initView() {
        contentEdit = (EditText) findViewById(R.id.apn_et_news);
        lengthText = (TextView) findViewById(R.id.apn_tv_content_length);
        picView1 = (XAADraweeView) findViewById(R.id.apn_image_1);
        picView1.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        picView2 = (XAADraweeView) findViewById(R.id.apn_image_2);
        picView3 = (XAADraweeView) findViewById(R.id.apn_image_3);
        addPicButton = (ImageView) findViewById(R.id.apn_img_add);

        picView4 = (XAADraweeView) findViewById(R.id.apn_image_4);
        picView5 = (XAADraweeView) findViewById(R.id.apn_image_5);
        picView6 = (XAADraweeView) findViewById(R.id.apn_image_6);
        addPicButton1 = (ImageView) findViewById(R.id.apn_img_add_1);

        picLayout = (LinearLayout) findViewById(R.id.apn_image_layout_2);
        // The second row starts hidden. Other paths show it only once three pictures are present
        // and sixPicMode is on.
        picLayout.setVisibility(View.GONE);

        picTipText = (TextView) findViewById(R.id.apn_tv_pic_num_tips);
        picTipText1 = (TextView) findViewById(R.id.apn_tv_pic_num_tips_1);
        if (sixPicMode) {
            picTipText.setText(getString(R.string.content_pic_limit_six));
            picTipText1.setText(getString(R.string.content_pic_limit_six));
        } else {
            picTipText.setText(getString(R.string.content_pic_limit_three));
            picTipText1.setText(getString(R.string.content_pic_limit_three));
        }

        anonymityImage = (ImageView) findViewById(R.id.apn_image_anonymity);
        anonymityLayout = (LinearLayout) findViewById(R.id.apn_layout_anonymity);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingTitleText = (TextView) loadingLayout.findViewById(R.id.title);
        loadingErrorImage = (ImageView) loadingLayout.findViewById(R.id.iv_net_error);
        loadingProgressBar = (ProgressBar) loadingLayout.findViewById(R.id.dialog_progressbar);

        // A null draft text means there is no draft. Otherwise the saved body is appended after
        // the prefix, because drafts are stored without it.
        if (DraftManager.getFeedDraftText(String.valueOf(themeType), AccountHandler.getInstance().getLoginUser().getAiaiNum()) == null) {
            contentEdit.setText(topicPrefix);
        } else {
            contentEdit.setText(topicPrefix + DraftManager.getFeedDraftText(String.valueOf(themeType), AccountHandler.getInstance().getLoginUser().getAiaiNum()));//读取草稿
        }
        /**
         * 话题动态需要前缀话题
         */
        SpannableString spanText = new SpannableString (contentEdit.getText().toString());
        // Tints only the prefix range 0..topicPrefix.length(). The INCLUSIVE_INCLUSIVE flags make
        // text typed at either edge of the prefix take the same colour.
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eb86fe")), 0, topicPrefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        contentEdit.setText(spanText);
        // Puts the cursor at the end, so typing continues after the prefix or the restored draft
        // body.
        contentEdit.setSelection(spanText.length());
        // The counter shows the body length only. With prefix "#cat#" and draft "hi", the text
        // length is 7, minus 5 gives 2.
        lengthText.setText((contentEdit.getText().toString().length()-topicPrefix.length())+getString(R.string.content_length_twohundred));

        //获取草稿中的图片,查找本地文件是否存在
        Uri[] picUris = DraftManager.getFeedDraftImages(String.valueOf(themeType),AccountHandler.getInstance().getLoginUser().getAiaiNum());
        // Draft pictures are restored only if every non-null uri still points to an existing file.
        // One missing file drops them all, while the draft text set above is kept.
        if (isUriFileExist(picUris)) {
            int length = picUris == null ? 0 : picUris.length;
            // Each slot is restored only if its array entry exists and is non-null. setPhotoNumTip
            // runs for each slot, so the last restored slot decides the final tip.
            if (length > 0&&picUris[0]!=null) {
                picUri1 = picUris[0];
                setPhotoShow(picView1, picUri1);
                picView1.setVisibility(View.VISIBLE);
                setPhotoNumTip(1);
            }
            if (length > 1&&picUris[1]!=null) {
                picUri2 = picUris[1];
                setPhotoShow(picView2, picUri2);
                picView2.setVisibility(View.VISIBLE);
                setPhotoNumTip(2);
            }
            // A third picture fills the first row. The first-row add button is swapped for the
            // second-row one, and the tip moves to picTipText1.
            if (length > 2&&picUris[2]!=null) {
                picUri3 = picUris[2];
                setPhotoShow(picView3, picUri3);
                picView3.setVisibility(View.VISIBLE);
                addPicButton.setVisibility(View.GONE);
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                if(sixPicMode){
                    picLayout.setVisibility(View.VISIBLE);
                }else {
                    // Without sixPicMode the first tip is made visible again and the second row
                    // stays hidden, so only three pictures are shown.
                    picTipText.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                }
                addPicButton1.setVisibility(View.VISIBLE);
                setPhotoNumTip(3);
            }
            if (length > 3&&picUris[3]!=null) {
                picUri4 = picUris[3];
                setPhotoShow(picView4, picUri4);
                picView4.setVisibility(View.VISIBLE);
                setPhotoNumTip(4);
            }
            if (length > 4&&picUris[4]!=null) {
                picUri5 = picUris[4];
                setPhotoShow(picView5, picUri5);
                picView5.setVisibility(View.VISIBLE);
                setPhotoNumTip(5);
            }
            // A sixth picture fills every slot, so the last add button is hidden.
            if (length > 5&&picUris[5]!=null) {
                picUri6 = picUris[5];
                setPhotoShow(picView6, picUri6);
                picView6.setVisibility(View.VISIBLE);
                addPicButton1.setVisibility(View.GONE);
                setPhotoNumTip(6);
            }
        }
    }

    /**
     * Writes the count plus the limit string into both tips. Without sixPicMode the count is
     * capped at 3, so setPhotoNumTip(5) shows 3. With sixPicMode the first-row tip caps at 3 while
     * the second-row tip shows the real count, for example 3 and 5.
     */
    private void setPhotoNumTip(int length){
        if(sixPicMode){
            if(length<=3){
                picTipText.setText(length + getString(R.string.content_pic_six));
                picTipText1.setText(length + getString(R.string.content_pic_six));
            } else {
                picTipText.setText(3 + getString(R.string.content_pic_six));
                picTipText1.setText(length + getString(R.string.content_pic_six));
            }
        } else {
            if(length>3){
                picTipText.setText(3+getString(R.string.content_pic_three));
                picTipText1.setText(3 + getString(R.string.content_pic_three));
            }
            else {
                picTipText.setText(length+getString(R.string.content_pic_three));
                picTipText1.setText(length+getString(R.string.content_pic_three));
            }
        }
    }

    /**
     * Both the left button and the right release text go to onClick, where they are told apart as
     * left_view and txt_right.
     */
    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightText().setText(getString(R.string.release));
        getTitleBar().getRightText().setOnClickListener(this);
        getTitleBar().getTitleText().setText("发表话题");

    }

    /**
     * All six picture views, both add buttons and the anonymity row share onClick, which tells
     * them apart by view id. The watcher is added after initView has already set the draft text.
     */
    private void initEvent() {
        picView1.setOnClickListener(this);
        picView2.setOnClickListener(this);
        picView3.setOnClickListener(this);
        picView4.setOnClickListener(this);
        picView5.setOnClickListener(this);
        picView6.setOnClickListener(this);
        addPicButton.setOnClickListener(this);
        addPicButton1.setOnClickListener(this);
        anonymityLayout.setOnClickListener(this);
        contentEdit.addTextChangedListener(new NewsTextWatcher());
    }

    /**
     * A touch-down outside the editor hides the soft keyboard and then goes through the normal
     * Activity dispatch. Other actions go to the window first and fall back to onTouchEvent, the
     * same order Activity itself uses for them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //点击其他界面隐藏键盘
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Tools.isTouchOutsideEditText(contentEdit, ev)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    }
                }
                return super.dispatchTouchEvent(ev);
            default:
                if (getWindow().superDispatchTouchEvent(ev)) {
                    return true;
                }
                return onTouchEvent(ev);
        }
    }

    /**
     * Computes the body for every click before branching: the text after topicPrefix, trimmed.
     * This relies on the watcher keeping the prefix in place. With prefix "#cat#" and text "#cat#
     * hi ", content is "hi".
     */
    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString().substring(topicPrefix.length(), contentEdit.length()).toString().trim();
        switch (v.getId()) {
            case R.id.left_view:
                //非空提示
                if (picUri1 == null && !StringUtils.isNotEmpty(content)) {
                    finish();
                } else {
                    final ComDialog dialog = new ComDialog(this, "", getString(R.string.dialog_hether_to_save_the_edit), 0, true);
                    dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Only the first three slots go into the draft. The body is saved
                            // untrimmed and without the prefix, which matches how initView
                            // rebuilds it.
                            List<Uri> images = new ArrayList<Uri>();
                            if (picUri1 != null) {
                                images.add(picUri1);
                            }
                            if (picUri2 != null) {
                                images.add(picUri2);
                            }
                            if (picUri3 != null) {
                                images.add(picUri3);
                            }
                            DraftManager.saveFeedDraft(contentEdit.getText().toString().substring(topicPrefix.length(), contentEdit.length()), String.valueOf(themeType), AccountHandler.getInstance().getLoginUser().getAiaiNum(), images);
                            finish();
                        }

                        @Override
                        public void onCancelClick() {
                            // Declining clears any earlier draft for this account and theme by
                            // saving null text and null images.
                            DraftManager.saveFeedDraft(null, String.valueOf(themeType), AccountHandler.getInstance().getLoginUser().getAiaiNum(), null);
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                }
                break;

            case R.id.txt_right:
                // Posting needs at least a first picture or a non-blank body, the same test the
                // back button uses.
                if (picUri1 == null && !StringUtils.isNotEmpty(content)) {
                    new ComDialog(this, "", getString(R.string.dialog_can_not_empty), R.drawable.icon_dialog_tips, false).show();
                } else {
                    // The topic id and title are copied here, before either posting path runs,
                    // because postFeedsToNet reads them.
                    if (themeType != 0) {
                        TopicListItem item = new TopicListItem();
                        topicId = topicItem.topicId;
                        topicTitle = topicItem.title;
                    }
                    // posting is set by the onStart of the upload and post handlers. A tap while a
                    // request is running therefore does nothing.
                    if (!posting) {
                        loadingTitleText.setText(getResources().getString(R.string.is_postting));
                        loadingErrorImage.setVisibility(View.GONE);
                        loadingProgressBar.setVisibility(View.VISIBLE);
                        // With pictures, the overlay is shown and PostPicTask compresses and
                        // uploads them before the text is sent. Without pictures, the text goes
                        // straight to postFeedsToNet with six empty picture names, and
                        // PostFeedsHandler shows the overlay when the request starts.
                        if (picUri1 != null) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            new PostPicTask().execute();
                        } else {
                            postFeedsToNet("", "", "","","","");
                        }
                        }
                }
                break;

            // Tapping a thumbnail records its slot and opens the dialog with the delete option.
            // The two add buttons use slot 0 and open it without delete.
            case R.id.apn_image_1:
                picIndex = 1;
                showChangeHeaderDialog(true);
                break;

            case R.id.apn_image_2:
                picIndex = 2;
                showChangeHeaderDialog(true);
                break;
            case R.id.apn_image_3:
                picIndex = 3;
                showChangeHeaderDialog(true);
                break;

            case R.id.apn_img_add:
                picIndex = 0;
                showChangeHeaderDialog(false);
                break;
            case R.id.apn_image_4:
                picIndex = 4;
                showChangeHeaderDialog(true);
                break;

            case R.id.apn_image_5:
                picIndex = 5;
                showChangeHeaderDialog(true);
                break;
            case R.id.apn_image_6:
                picIndex = 6;
                showChangeHeaderDialog(true);
                break;

            case R.id.apn_img_add_1:
                picIndex = 0;
                showChangeHeaderDialog(false);
                break;
            // Anonymity can be toggled only when getRealBind() is non-zero. Otherwise an
            // explanatory dialog is shown and the flag keeps its value.
            case R.id.apn_layout_anonymity:
                if(AccountHandler.getInstance().getLoginUser().getRealBind()!=0) {
                    // The icon is set for the new state before the flag flips, so when the post is
                    // currently anonymous the unselected image is shown.
                    if (anonymous) {
                        anonymityImage.setImageResource(R.drawable.ic_anonymous_select_btn_normal);
                    } else {
                        anonymityImage.setImageResource(R.drawable.ic_anonymous_select_btn_selected);
                    }
                    anonymous = !anonymous;
                }else {
                    new ComDialog(PostTopicsActivity.this, getString(R.string.can_not_operate_anonymity), getString(R.string.can_not_operate_anonymity_reason), 0, "", getString(R.string.i_know), false).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads a thumbnail through the image pipeline, decoded at a 90dp square with EXIF-based
     * auto-rotation. It reuses the view's previous controller, and afterwards evicts the uri from
     * the pipeline caches so a later load of the same uri reads from its source.
     */
    private void setPhotoShow(XAADraweeView picView, Uri uri) {
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(Tools.dpToPx(this, 90f), Tools.dpToPx(this, 90f)))
                .setAutoRotateEnabled(true)
                .build();

        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(picView.getController()).setImageRequest(imageRequest);
        picView.setController(controllerBuilder.build());

        // 强制刷新
        Fresco.getImagePipeline().evictFromCache(uri);
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera or picker, returns before any
     * slot or tip is touched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        LogUtils.debug("aaa", "所选图片展示开始" + System.currentTimeMillis());
        switch (requestCode) {
            // Camera capture: the photo is already stored at outputUri. For slot 0 it fills the
            // first empty slot; with slots 1 and 2 set it goes to slot 3, which also swaps the add
            // buttons. For slots 1 to 6 it replaces that slot.
            case 8192:
                LogUtils.info("PostNewsActivity", "mOutputUri : " + outputUri);
                switch (picIndex) {
                    case 0:
                        if (picUri1 == null) {
                            picUri1 = outputUri;
                            setPhotoShow(picView1, picUri1);
                            picView1.setVisibility(View.VISIBLE);
                        } else if (picUri2 == null) {
                            picUri2 = outputUri;
                            setPhotoShow(picView2, picUri2);
                            picView2.setVisibility(View.VISIBLE);
                        } else if (picUri3 == null) {
                            addPicButton.setVisibility(View.GONE);
                            picTipText.setVisibility(View.GONE);
                            picTipText1.setVisibility(View.VISIBLE);
                            if(sixPicMode){
                                picLayout.setVisibility(View.VISIBLE);
                            }else {
                                picLayout.setVisibility(View.GONE);
                            }
                            addPicButton1.setVisibility(View.VISIBLE);
                            picUri3 = outputUri;
                            setPhotoShow(picView3, picUri3);
                            picView3.setVisibility(View.VISIBLE);
                        } else if (picUri4 == null) {
                            picUri4 = outputUri;
                            setPhotoShow(picView4, picUri4);
                            picView4.setVisibility(View.VISIBLE);
                        } else if (picUri5 == null) {
                            picUri5 = outputUri;
                            setPhotoShow(picView5, picUri5);
                            picView5.setVisibility(View.VISIBLE);
                        } else {
                            picUri6 = outputUri;
                            setPhotoShow(picView6, picUri6);
                            picView6.setVisibility(View.VISIBLE);
                            addPicButton1.setVisibility(View.GONE);
                        }

                        break;

                    case 1:
                        picUri1 = outputUri;
                        setPhotoShow(picView1, picUri1);
                        break;

                    case 2:
                        picUri2 = outputUri;
                        setPhotoShow(picView2, picUri2);
                        break;
                    case 3:
                        picUri3 = outputUri;
                        setPhotoShow(picView3, picUri3);
                        break;
                    case 4:
                        picUri4 = outputUri;
                        setPhotoShow(picView4, picUri4);
                        break;
                    case 5:
                        picUri5 = outputUri;
                        setPhotoShow(picView5, picUri5);
                        break;
                    case 6:
                        picUri6 = outputUri;
                        setPhotoShow(picView6, picUri6);
                        break;
                }
                break;
            // Picker result: the chosen uris arrive in the "uris" extra. A null list or any null
            // entry aborts with a toast before any slot changes, so a partly broken selection is
            // never applied.
            case 10:
                if (data != null) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra("uris");  //选中照片的集合

                    if (uris == null) {
                        ToastUtil.showThrottledToast(this,getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                        return;
                    }
                    for (int i = 0; i < uris.size(); i++) {
                        if (uris.get(i) == null) {
                            ToastUtil.showThrottledToast(this,getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    // For slot 0 the chosen uris are laid out from the first empty slot onward.
                    // With slot 1 set and two uris, i=0 goes to slot 2 and i=1 to slot 3. The
                    // count requested in updatePicFromAlbum equals the number of free slots at
                    // that moment.
                    switch (picIndex) {
                        case 0:
                            if (picUri1 == null) {
                                for (int i = 0; i < uris.size();i++) {
                                    if (i == 0) {
                                        picUri1 = uris.get(i);
                                        setPhotoShow(picView1, picUri1);
                                        picView1.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 1) {
                                        picUri2 = uris.get(i);
                                        setPhotoShow(picView2, picUri2);
                                        picView2.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 2) {
                                        addPicButton.setVisibility(View.GONE);
                                        picTipText.setVisibility(View.GONE);
                                        picTipText1.setVisibility(View.VISIBLE);
                                        if(sixPicMode){
                                            picLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            picLayout.setVisibility(View.GONE);
                                        }
                                        addPicButton1.setVisibility(View.VISIBLE);
                                        picUri3 = uris.get(i);
                                        picView3.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView3, picUri3);
                                    }
                                    if (i == 3) {
                                        picUri4 = uris.get(i);
                                        picView4.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView4, picUri4);
                                    }
                                    if (i == 4) {
                                        picUri5 = uris.get(i);
                                        picView5.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView5, picUri5);
                                    }
                                    if (i == 5) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }

                                }
                            }
                            else if (picUri2 == null) {
                                for (int i = 0; i < uris.size(); i++) {
                                    if (i == 0) {
                                        picUri2 = uris.get(i);
                                        setPhotoShow(picView2, picUri2);
                                        picView2.setVisibility(View.VISIBLE);
                                    }
                                    if (i == 1) {
                                        addPicButton.setVisibility(View.GONE);
                                        picTipText.setVisibility(View.GONE);
                                        picTipText1.setVisibility(View.VISIBLE);
                                        if(sixPicMode){
                                            picLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            picLayout.setVisibility(View.GONE);
                                        }
                                        addPicButton1.setVisibility(View.VISIBLE);
                                        picUri3 = uris.get(i);
                                        picView3.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView3, picUri3);
                                    }

                                    if (i == 2) {
                                        picUri4 = uris.get(i);
                                        picView4.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView4, picUri4);
                                    }

                                    if (i == 3) {
                                        picUri5 = uris.get(i);
                                        picView5.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView5, picUri5);
                                    }
                                    if (i == 4) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }
                                }
                            }
                            else if(picUri3 == null){
                                for (int i = 0; i < uris.size(); i++) {
                                    if (i == 0) {
                                        addPicButton.setVisibility(View.GONE);
                                        picTipText.setVisibility(View.GONE);
                                        picTipText1.setVisibility(View.VISIBLE);
                                        if(sixPicMode){
                                            picLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            picLayout.setVisibility(View.GONE);
                                        }
                                        addPicButton1.setVisibility(View.VISIBLE);
                                        picUri3 = uris.get(i);
                                        picView3.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView3, picUri3);
                                    }
                                    if (i == 1) {
                                        picUri4 = uris.get(i);
                                        picView4.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView4, picUri4);
                                    }
                                    if (i == 2) {
                                        picUri5 = uris.get(i);
                                        picView5.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView5, picUri5);
                                    }
                                    if (i == 3) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }

                                }
                            }
                            else if(picUri4 == null){
                                for (int i = 0; i < uris.size(); i++) {
                                    if (i == 0) {
                                        picUri4 = uris.get(i);
                                        picView4.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView4, picUri4);
                                    }

                                    if (i == 1) {
                                        picUri5 = uris.get(i);
                                        picView5.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView5, picUri5);
                                    }
                                    if (i == 2) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }
                                }
                            }
                            else if(picUri5 == null){
                                for (int i = 0; i < uris.size(); i++) {
                                    if (i == 0) {
                                        picUri5 = uris.get(i);
                                        picView5.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView5, picUri5);
                                    }
                                    if (i == 1) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }
                                }
                            }
                            else{
                                for (int i = 0; i < uris.size(); i++) {
                                    if (i == 0) {
                                        picUri6 = uris.get(i);
                                        picView6.setVisibility(View.VISIBLE);
                                        setPhotoShow(picView6, picUri6);
                                        addPicButton1.setVisibility(View.GONE);
                                    }
                                }

                            }
                            break;
                        // Replacing a slot uses only the first chosen uri. An empty list returns
                        // without refreshing the tip.
                        case 1:
                            if (uris.size() != 0) {
                                picUri1 = uris.get(0);
                                setPhotoShow(picView1, picUri1);
                            } else return;
                            break;
                        case 2:
                            if (uris.size() != 0) {
                                picUri2 = uris.get(0);
                                setPhotoShow(picView2, picUri2);
                            } else return;
                            break;

                        case 3:
                            if (uris.size() != 0) {
                                picUri3 = uris.get(0);
                                setPhotoShow(picView3, picUri3);
                            } else return;
                            break;
                        case 4:
                            if (uris.size() != 0) {
                                picUri4 = uris.get(0);
                                setPhotoShow(picView4, picUri4);
                            } else return;
                            break;
                        case 5:
                            if (uris.size() != 0) {
                                picUri5 = uris.get(0);
                                setPhotoShow(picView5, picUri5);
                            } else return;
                            break;
                        case 6:
                            if (uris.size() != 0) {
                                picUri6 = uris.get(0);
                                setPhotoShow(picView6, picUri6);
                            } else return;
                            break;
                    }
                }
                break;

            default:
                break;
        }
        LogUtils.debug("aaa", "所选图片展示完全" + System.currentTimeMillis());
        // The tip is refreshed after any handled result and chosen by the first empty slot.
        // Without sixPicMode, slots 1 and 2 set and slot 3 empty gives the two-of-three message.
        // With sixPicMode, four or more pictures move the message to picTipText1 under the second
        // row.
        if (!sixPicMode) {
            picTipText.setVisibility(View.VISIBLE);
            if (picUri1 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three));
            } else if (picUri2 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2one));
            } else if (picUri3 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2two));
            } else if (picUri3 != null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2three));
            }
        } else {
            picTipText.setVisibility(View.VISIBLE);
            if (picUri1 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_six));
                picTipText.setVisibility(View.VISIBLE);
                picTipText1.setVisibility(View.GONE);
            } else if (picUri2 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_six2one));
                picTipText.setVisibility(View.VISIBLE);
                picTipText1.setVisibility(View.GONE);
            } else if (picUri3 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_six2two));
                picTipText.setVisibility(View.VISIBLE);
                picTipText1.setVisibility(View.GONE);
            } else if (picUri4 == null) {
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2three));
            } else if (picUri5 == null) {
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2four));
            } else if (picUri6 == null) {
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2five));
            } else {
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2six));
            }
        }
    }

    /**
     * Opens the bottom picture dialog for the slot held in picIndex. isHave adds the delete option
     * for an existing picture. The camera and album choices both pass through the permission
     * checks before anything is launched.
     */
    private void showChangeHeaderDialog(boolean isHave) {

        headImageDialog = new ChangeHeadImageDialog(PostTopicsActivity.this, isHave);
        headImageDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {
            @Override
            public void onDelete() {
                deletePic();
                headImageDialog.dismiss();
            }

            @Override
            public void onCamera() {
                // A second tap within the fast-double-click guard is ignored, so only one temp
                // file and one capture intent are created.
                if (!Utils.isFastDoubleClick()) {
                    updatePicFromCamera();
                    headImageDialog.dismiss();
                }
            }

            @Override
            @SuppressLint("NewApi")
            public void onAlbum() {
                // If storage permission is already granted, the result callback is called directly
                // with a granted answer, so both paths reach updatePicFromAlbum through one place.
                // Otherwise, on API level M and above, the system prompt is shown and answers with
                // code 258.
                if (ActivityCompat.checkSelfPermission(PostTopicsActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onRequestPermissionsResult(258, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            new int[]{PackageManager.PERMISSION_GRANTED});
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 258);
                    }
                }
                headImageDialog.dismiss();
            }
        });
        Window window = headImageDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        headImageDialog.show();
    }

    /**
     * 删除图片
     */
    private void deletePic() {
        // Three-slot mode shifts later pictures down to keep the slots contiguous. Deleting slot 1
        // of three moves slot 2 to 1 and slot 3 to 2, then hides the third view and shows the add
        // button again. The tip is then chosen by the first empty slot.
        if (!sixPicMode) {
            switch (picIndex) {
                case 1:
                    if (picUri2 != null && picUri3 != null) {
                        picUri1 = picUri2;
                        picUri2 = picUri3;
                        picUri3 = null;
                        setPhotoShow(picView1, picUri1);
                        setPhotoShow(picView2, picUri2);
                        picView3.setImageURI("");
                        picView3.setVisibility(View.GONE);
                        addPicButton.setVisibility(View.VISIBLE);
                    } else if (picUri2 != null && picUri3 == null) {
                        picUri1 = picUri2;
                        picUri2 = null;
                        setPhotoShow(picView1, picUri1);
                        picView2.setImageURI("");
                        picView2.setVisibility(View.GONE);
                    } else if (picUri2 == null) {
                        picUri1 = null;
                        picView1.setImageURI("");
                        picView1.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    if (picUri3 == null) {
                        picUri2 = null;
                        picView2.setImageURI("");
                        picView2.setVisibility(View.GONE);
                    } else {
                        picUri2 = picUri3;
                        picUri3 = null;
                        setPhotoShow(picView2, picUri2);
                        picView3.setImageURI("");
                        picView3.setVisibility(View.GONE);
                    }
                    // Any deletion from slot 2 leaves at most two pictures, so the first-row add
                    // button is shown again in both branches.
                    addPicButton.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    picUri3 = null;
                    picView3.setImageURI("");
                    picView3.setVisibility(View.GONE);
                    addPicButton.setVisibility(View.VISIBLE);
                    break;
            }
            picTipText.setVisibility(View.VISIBLE);
            if (picUri1 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three));
            } else if (picUri2 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2one));
            } else if (picUri3 == null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2two));
            } else if (picUri3 != null) {
                picTipText.setText(getString(R.string.content_pic_limit_three2three));
            }
        } else {
            // In six-slot mode the slot and its compressed copy are cleared. showFeedPotoByUri
            // then compacts the remaining pictures and rebuilds every view.
            switch (picIndex) {
                case 1:
                    picUri1 = null;
                    smallUri1 = null;
                    showFeedPotoByUri();
                    break;

                case 2:
                    picUri2 = null;
                    smallUri2 = null;
                    showFeedPotoByUri();
                    break;

                case 3:
                    picUri3 = null;
                    smallUri3 = null;
                    showFeedPotoByUri();
                    break;
                case 4:
                    picUri4 = null;
                    smallUri4 = null;
                    showFeedPotoByUri();
                    break;

                case 5:
                    picUri5 = null;
                    smallUri5 = null;
                    showFeedPotoByUri();
                    break;
                case 6:
                    picUri6 = null;
                    smallUri6 = null;
                    showFeedPotoByUri();
                    break;
            }
        }
    }

    /**
     * Gathers the non-null slots in order, writes them back into slots 1..n and nulls the rest. It
     * then sets every view, both add buttons, the second row and the tip to match the count. With
     * slots 1, 3 and 4 set, for example, they become slots 1 to 3 and the add button moves to the
     * second row.
     */
    public void showFeedPotoByUri() {
        List<Uri> showPicUris = new ArrayList<>();
        List<Uri> smallPicUris = new ArrayList<>();
        if (picUri1 != null) {
            showPicUris.add(picUri1);
            if (smallUri1 != null)
                smallPicUris.add(smallUri1);
        }
        if (picUri2 != null) {
            showPicUris.add(picUri2);
            if (smallUri2 != null)
                smallPicUris.add(smallUri2);
        }
        if (picUri3 != null) {
            showPicUris.add(picUri3);
            if (smallUri3 != null)
                smallPicUris.add(smallUri3);
        }
        if (picUri4 != null) {
            showPicUris.add(picUri4);
            if (smallUri4 != null)
                smallPicUris.add(smallUri4);
        }
        if (picUri5 != null) {
            showPicUris.add(picUri5);
            if (smallUri5 != null)
                smallPicUris.add(smallUri5);
        }
        if (picUri6 != null) {
            showPicUris.add(picUri6);
            if (smallUri6 != null)
                smallPicUris.add(smallUri6);
        }
        // Counts 0 to 2 keep the first-row add button and hide the second row. Counts 3 to 5 show
        // the second row with its own add button. A count of 6 hides both add buttons.
        switch (showPicUris.size()) {
            case 0:
                addPicButton.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.GONE);
                picView1.setImageURI("");
                picView2.setVisibility(View.GONE);
                picView2.setImageURI("");
                picView3.setVisibility(View.GONE);
                picView3.setImageURI("");
                picView4.setVisibility(View.GONE);
                picView4.setImageURI("");
                picView5.setVisibility(View.GONE);
                picView5.setImageURI("");
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.GONE);
                picUri1 = null;
                picUri2 = null;
                picUri3 = null;
                picUri4 = null;
                picUri5 = null;
                picUri6 = null;
                picTipText.setVisibility(View.VISIBLE);
                picTipText.setText(getString(R.string.content_pic_limit_six));
                break;

            case 1:
                picUri1 = showPicUris.get(0);
                picUri2 = null;
                picUri3 = null;
                picUri4 = null;
                picUri5 = null;
                picUri6 = null;
                addPicButton.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.GONE);
                picView2.setImageURI("");
                picView3.setVisibility(View.GONE);
                picView3.setImageURI("");
                picView4.setVisibility(View.GONE);
                picView4.setImageURI("");
                picView5.setVisibility(View.GONE);
                picView5.setImageURI("");
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.GONE);
                picTipText.setVisibility(View.VISIBLE);
                picTipText.setText(getString(R.string.content_pic_limit_six2one));
                break;

            case 2:
                picUri1 = showPicUris.get(0);
                picUri2 = showPicUris.get(1);
                picUri3 = null;
                picUri4 = null;
                picUri5 = null;
                picUri6 = null;
                addPicButton.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.VISIBLE);
                setPhotoShow(picView2, picUri2);
                picView3.setVisibility(View.GONE);
                picView3.setImageURI("");
                picView4.setVisibility(View.GONE);
                picView4.setImageURI("");
                picView5.setVisibility(View.GONE);
                picView5.setImageURI("");
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.GONE);
                picTipText.setVisibility(View.VISIBLE);
                picTipText.setText(getString(R.string.content_pic_limit_six2two));
                break;
            case 3:
                picUri1 = showPicUris.get(0);
                picUri2 = showPicUris.get(1);
                picUri3 = showPicUris.get(2);
                picUri4 = null;
                picUri5 = null;
                picUri6 = null;
                addPicButton.setVisibility(View.GONE);
                addPicButton1.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.VISIBLE);
                setPhotoShow(picView2, picUri2);
                picView3.setVisibility(View.VISIBLE);
                setPhotoShow(picView3, picUri3);
                picView4.setVisibility(View.GONE);
                picView4.setImageURI("");
                picView5.setVisibility(View.GONE);
                picView5.setImageURI("");
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.VISIBLE);
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2three));
                break;
            case 4:
                picUri1 = showPicUris.get(0);
                picUri2 = showPicUris.get(1);
                picUri3 = showPicUris.get(2);
                picUri4 = showPicUris.get(3);
                picUri5 = null;
                picUri6 = null;
                addPicButton.setVisibility(View.GONE);
                addPicButton1.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.VISIBLE);
                setPhotoShow(picView2, picUri2);
                picView3.setVisibility(View.VISIBLE);
                setPhotoShow(picView3, picUri3);
                picView4.setVisibility(View.VISIBLE);
                setPhotoShow(picView4, picUri4);
                picView5.setVisibility(View.GONE);
                picView5.setImageURI("");
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.VISIBLE);
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2four));
                break;
            case 5:
                picUri1 = showPicUris.get(0);
                picUri2 = showPicUris.get(1);
                picUri3 = showPicUris.get(2);
                picUri4 = showPicUris.get(3);
                picUri5 = showPicUris.get(4);
                picUri6 = null;
                addPicButton.setVisibility(View.GONE);
                addPicButton1.setVisibility(View.VISIBLE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.VISIBLE);
                setPhotoShow(picView2, picUri2);
                picView3.setVisibility(View.VISIBLE);
                setPhotoShow(picView3, picUri3);
                picView4.setVisibility(View.VISIBLE);
                setPhotoShow(picView4, picUri4);
                picView5.setVisibility(View.VISIBLE);
                setPhotoShow(picView5, picUri5);
                picView6.setVisibility(View.GONE);
                picView6.setImageURI("");
                picLayout.setVisibility(View.VISIBLE);
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2five));
                break;
            case 6:
                picUri1 = showPicUris.get(0);
                picUri2 = showPicUris.get(1);
                picUri3 = showPicUris.get(2);
                picUri4 = showPicUris.get(3);
                picUri5 = showPicUris.get(4);
                picUri6 = showPicUris.get(5);
                addPicButton.setVisibility(View.GONE);
                addPicButton1.setVisibility(View.GONE);
                picView1.setVisibility(View.VISIBLE);
                setPhotoShow(picView1, picUri1);
                picView2.setVisibility(View.VISIBLE);
                setPhotoShow(picView2, picUri2);
                picView3.setVisibility(View.VISIBLE);
                setPhotoShow(picView3, picUri3);
                picView4.setVisibility(View.VISIBLE);
                setPhotoShow(picView4, picUri4);
                picView5.setVisibility(View.VISIBLE);
                setPhotoShow(picView5, picUri5);
                picView6.setVisibility(View.VISIBLE);
                setPhotoShow(picView4, picUri4);
                picLayout.setVisibility(View.VISIBLE);
                picTipText.setVisibility(View.GONE);
                picTipText1.setVisibility(View.VISIBLE);
                picTipText1.setText(getString(R.string.content_pic_limit_six2six));
                break;
        }
    }

    /**
     * 照相选择图片
     */
    @SuppressLint("NewApi")
    private void updatePicFromCamera() {

        // The capture file is created before camera permission is asked for, so outputUri is ready
        // when code 260 is answered. A null uri means the cache file could not be created, and no
        // capture starts.
        outputUri = getTempPicUri();
        if (outputUri == null) {
            Toast.makeText(this, getString(R.string.create_photo_cache_file_error), Toast.LENGTH_SHORT).show();
        } else {
            // As with the album, an already granted permission calls the result callback directly,
            // so the capture intent is started from one place.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResult(260, new String[]{android.Manifest.permission.CAMERA},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 260);
                }
            }
        }
    }

    /**
     * For slot 0 the picker is asked for exactly the number of free slots. Without sixPicMode, one
     * picture set gives selectPicFromLocal(2). When every slot is full no picker opens. Replacing
     * an existing slot always asks for one picture.
     */
    private void updatePicFromAlbum() {
        switch (picIndex) {
            case 0:
                if (!sixPicMode) {
                    if (picUri1 == null) {
                        this.selectPicFromLocal(3);
                    } else if (picUri2 == null) {
                        this.selectPicFromLocal(2);
                    } else if (picUri3 == null) {
                        this.selectPicFromLocal(1);
                    }
                } else {
                    if (picUri1 == null) {
                        this.selectPicFromLocal(6);
                    } else if (picUri2 == null) {
                        this.selectPicFromLocal(5);
                    } else if (picUri3 == null) {
                        this.selectPicFromLocal(4);
                    } else if (picUri4 == null) {
                        this.selectPicFromLocal(3);

                    } else if (picUri5 == null) {
                        this.selectPicFromLocal(2);

                    } else if (picUri6 == null) {
                        this.selectPicFromLocal(1);

                    }

                }
                break;

            case 1:
                selectPicFromLocal(1);
                break;

            case 2:
                selectPicFromLocal(1);
                break;

            case 3:
                selectPicFromLocal(1);
                break;
            case 4:
                selectPicFromLocal(1);
                break;

            case 5:
                selectPicFromLocal(1);
                break;
            case 6:
                selectPicFromLocal(1);
                break;
        }
    }

    /**
     * 选择指定数量的图片
     */
    public void selectPicFromLocal(int total) {
        // The picker gets the count as "choice_count", and its answer comes back to
        // onActivityResult under request 10.
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", total);
        startActivityForResult(intent, 10);
    }

    /**
     * Handles both real permission answers and the direct calls made when a permission is already
     * granted. Each permission in the arrays is checked on its own, and only the matching code
     * acts. Storage with 258 opens the picker; camera with 260 starts the capture. A denial shows
     * a toast and leaves the slots unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (android.Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    switch (requestCode) {
                        case 258:
                            updatePicFromAlbum();
                            break;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_request_file), Toast.LENGTH_SHORT).show();
                }
            } else if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    switch (requestCode) {
                        case 260:
                            // EXTRA_OUTPUT makes the camera write the photo into outputUri, which
                            // is why the 8192 branch of onActivityResult reads outputUri and not
                            // the result intent.
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri), 8192);
                            break;
                    }
                } else {
                    Toast.makeText(this, getString(R.string.jurisdiction_camera_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called from PostPicTask.onPostExecute on the main thread once the compressed copies exist.
     * It uploads them in slot order under the names new_0, new_1 and so on. With three pictures,
     * picInfos is "new_0,new_1,new_2" and names holds the same three strings, paired by index with
     * uris.
     */
    private void postFeedsPicture() {
        String picFileName = "";
        List<Uri> uriPic = new ArrayList<>();
        if (smallUri1 != null) {
            uriPic.add(smallUri1);
        }
        if (smallUri2 != null) {
            uriPic.add(smallUri2);
        }
        if (smallUri3 != null) {
            uriPic.add(smallUri3);
        }
        if (smallUri4 != null) {
            uriPic.add(smallUri4);
        }
        if (smallUri5 != null) {
            uriPic.add(smallUri5);
        }
        if (smallUri6 != null) {
            uriPic.add(smallUri6);
        }

        if(uriPic.size() == 0) {
            ToastUtil.showToast(this, "发送失败");
            finish();
        }

        String picInfos = "";
        //生成上传图片信息串
        for (int i = 0; i < uriPic.size(); i++) {
            if (i == 0) {
                picInfos = "new_" + i;
            } else {
                picInfos += (",new_" + i);
            }
        }

        String[] names = new String[uriPic.size()];
        Uri[] uris = new Uri[uriPic.size()];
        for (int i = 0; i < uriPic.size(); i++) {
            picFileName = "new_" + i;
            names[i] = picFileName;
            uris[i] = uriPic.get(i);
        }
        // The upload is keyed "feeds_pic". Its response goes to UploadPictureHandler, which
        // continues to postFeedsToNet on success.
        feedsProcessor.uploadFeedPictures(new UploadPictureHandler(this, "feeds_pic"), AccountHandler.getInstance().getAccessToken(), picInfos, names, uris);
    }

    /**
     * Handles the picture upload. It marks posting on start and, on success, passes the server's
     * picture names on. On a server error, a bad response or a network failure it clears posting,
     * hides the overlay and shows the failure dialog.
     */
    class UploadPictureHandler extends NativeJsonHttpResponseHandler {
        public UploadPictureHandler(Context context, String key) {
            super(context, key);
        }

        @Override
        public void onStart() {
            super.onStart();
            posting = true;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // Success needs ret 0. "result" is read as an array of picture names in upload
                // order. Up to six are used and missing ones stay empty strings, so two names
                // leave picture3 to picture6 as "".
                if (response.has("ret") && response.getInt("ret") == 0) {
                    JSONArray arrayObject = response.optJSONArray("result");
                    String picture1 = "";
                    String picture2 = "";
                    String picture3 = "";
                    String picture4 = "";
                    String picture5 = "";
                    String picture6 = "";

                    for (int i = 0; i < arrayObject.length(); i++) {
                        switch (i) {
                            case 0:
                                picture1 = arrayObject.optString(i);
                                break;
                            case 1:
                                picture2 = arrayObject.optString(i);
                                break;
                            case 2:
                                picture3 = arrayObject.optString(i);
                                break;
                            case 3:
                                picture4 = arrayObject.optString(i);
                                break;
                            case 4:
                                picture5 = arrayObject.optString(i);
                                break;
                            case 5:
                                picture6 = arrayObject.optString(i);
                                break;
                        }
                    }
                    LogUtils.info("PostNewsActivity", "PostNewsActivitypost feeds picture success");

                    // posting is left true here because the post request follows at once, and its
                    // handler resets the flag.
                    postFeedsToNet(picture1, picture2, picture3,picture4,picture5,picture6);
                } else {

                    posting = false;
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, response));
                }
            } catch (Exception e) {
                posting = false;
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, response));
                LogUtils.warn("PostNewsActivity", "UpdateHeaderHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, final Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            posting = false;
            showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, throwable));
        }
    }

    /**
     * Sends the post with the picture names, the topic and the anonymity flag. hasPicFlag is reset
     * on every call and becomes "1" only when a first picture name exists.
     */
    private void postFeedsToNet(final String picture1, final String picture2, final String picture3,final String picture4,final String picture5,final String picture6) {
        String content = contentEdit.getText().toString().trim();
        // Skips topicTitle.length() + 2 characters, that is the title plus its two '#' marks. For
        // the title "cat" it drops the five characters of "#cat#", leaving only the body.
        content = content.substring(topicTitle.length() + 2, content.length());
        String accessToken = AccountHandler.getInstance().getAccessToken();
        String feedContent = content;
        hasPicFlag="0";
        if (StringUtils.isNotEmpty(picture1)) {
            hasPicFlag = "1";
        }

        // A goods id sends the post through postGoodsFeed with the topic id and the anonymity
        // flag. Otherwise theme types 0 and 2 send the topic id and the anonymity flag. Any other
        // type sends no topic id, passes "1" where the other calls pass an empty string, and
        // forces the anonymity flag to "0".
        if (StringUtils.isNotEmpty(goodsFightId)) {
            String anonymousFlag = anonymous ? "1" : "0";
            feedsProcessor.postGoodsFeed(new PostFeedsHandler(this), feedContent, topicId, "", anonymousFlag, hasPicFlag, picture1, picture2, picture3,picture4,picture5,picture6, "", "", "", accessToken, goodsFightId);
        } else {
            if (themeType == 0 || themeType == 2) {
                String anonymousFlag = anonymous ? "1" : "0";
                feedsProcessor.postFeed(new PostFeedsHandler(this), feedContent, topicId, "", anonymousFlag, hasPicFlag, picture1, picture2, picture3,picture4,picture5,picture6, "", "", "", accessToken);
            } else {
                feedsProcessor.postFeed(new PostFeedsHandler(this), feedContent, "", "1", "0", hasPicFlag, picture1, picture2, picture3,picture4,picture5,picture6, "", "", "", accessToken);
            }
        }

    }

    /**
     * Creates an empty jpg in the app cache directory, named with the current time in
     * milliseconds, so each capture gets a new file and uri. An IOException returns null, which
     * updatePicFromCamera reports with a toast.
     */
    private Uri getTempPicUri() {
        tempPicCount++;
        Long tsLong = System.currentTimeMillis();
        File dir = FileUtils.getCacheDirectory(this, true);
        File file = new File(dir, "xaa_post_feeds_temp_" + tsLong + ".jpg");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }

        return Tools.getFileUri(file);
    }

    /**
     * Compression runs on a worker thread. onPostExecute runs back on the main thread, where the
     * upload is started using the smallUri fields just written.
     */
    class PostPicTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            getSmallUri();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            postFeedsPicture();
        }

    }

    /**
     * 为每张已添加的图片生成压缩小图
     */
    private void getSmallUri() {
        // Slots 1 to 6 map to indexes 0 to 5, and empty slots are skipped.
        if (picUri1 != null) {
            getSmallUriFromUri(0);
        }
        if (picUri2 != null) {
            getSmallUriFromUri(1);
        }
        if (picUri3 != null) {
            getSmallUriFromUri(2);
        }
        if (picUri4 != null) {
            getSmallUriFromUri(3);
        }
        if (picUri5 != null) {
            getSmallUriFromUri(4);
        }
        if (picUri6 != null) {
            getSmallUriFromUri(5);
        }
    }

    /**
     * 生成缩略图
     *
     * @param picIndex 图片的排序
     */
    private void getSmallUriFromUri(int picIndex) {
        // The picIndex parameter hides the field of the same name and here means the zero-based
        // slot. smallPicIndex grows with every call, so files never reuse a number. The first
        // compression, slot 0, appends "xaa_post_feeds_1.jpg" to the cache path, and the next one,
        // slot 1, appends "post_feeds_2.jpg".
        smallPicIndex++;
        String path = FileUtils.getCacheDirectory(this, true).getAbsolutePath() + (picIndex == 0 ? "xaa_post_feeds_" : "post_feeds_") + smallPicIndex + ".jpg";
        switch (picIndex) {
            case 0:
                // The returned uri becomes the slot's compressed copy. A null result leaves that
                // slot out of the upload list built in postFeedsPicture.
                smallUri1 = Tools.saveCompressedImage(this, path, picUri1);
                break;
            case 1:
                smallUri2 = Tools.saveCompressedImage(this, path, picUri2);
                break;
            case 2:
                smallUri3 = Tools.saveCompressedImage(this, path, picUri3);
                break;
            case 3:
                smallUri4 = Tools.saveCompressedImage(this, path, picUri4);
                break;
            case 4:
                smallUri5 = Tools.saveCompressedImage(this, path, picUri5);
                break;
            case 5:
                smallUri6 = Tools.saveCompressedImage(this, path, picUri6);
                break;
        }
    }

    /**
     * Handles the final post request. onStart marks posting and shows the overlay, which also
     * covers the text-only path; onFinish clears posting.
     */
    class PostFeedsHandler extends NativeJsonHttpResponseHandler {
        public PostFeedsHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            posting = true;
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            posting = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                // On ret 0 the release text is made unclickable, so no second post starts during
                // the delayed close. The new feed id goes to showSuccess, and a
                // TreasureShareStatusChangeEvent carrying goodsFightId (null when absent) is
                // posted on the event bus.
                if (ret == 0) {
                    getTitleBar().getRightText().setClickable(false);
                    JSONObject result = response.optJSONObject("result");
                    String feedId = result.optString("feed_id");
                    showSuccess(feedId);
                    EventBus.getDefault().post(new TreasureShareStatusChangeEvent(goodsFightId));
                }
                // ret 1 hides the overlay and shows the server's error message.
                if (ret == 1) {
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, response));
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, response));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            showFail(ErrorProcessor.getErrorMessage(PostTopicsActivity.this, errorResponse));
        }
    }

    /**
     * Hides the overlay and shows a one-button failure dialog, unless finish() has already run. A
     * late network callback can arrive after the screen has started closing.
     */
    private void showFail(String failMsg) {
        loadingLayout.setVisibility(View.GONE);
        final ComDialog dialog = new ComDialog(PostTopicsActivity.this, getString(R.string.fail), failMsg, 0, "", getString(R.string.confirm), false);
        if (!finished) {
            dialog.show();
        }
    }

    /**
     * Clears the draft, turns the overlay into a success message, and schedules the close 1500 ms
     * later through message 10 carrying the feed id, so the success state stays visible that long.
     * It also records a custom analytics event with the topic title and whether pictures were
     * sent, based on hasPicFlag.
     */
    private void showSuccess(String feedId) {
        DraftManager.saveFeedDraft(null, String.valueOf(themeType), AccountHandler.getInstance().getLoginUser().getAiaiNum(), null);
        loadingTitleText.setText(getResources().getString(R.string.post_success));
        loadingErrorImage.setVisibility(View.VISIBLE);
        loadingErrorImage.setImageResource(R.drawable.ic_success);
        loadingProgressBar.setVisibility(View.GONE);
        Message message = uiHandler.obtainMessage();
        message.what = 10;
        message.obj = feedId;
        uiHandler.sendMessageDelayed(message, 1500);

        // 统计：动态发表
        Properties prop = new Properties();
        prop.setProperty("title", topicTitle);
        prop.setProperty("isPic", ("1".equals(hasPicFlag) ? getString(R.string.has_photos) : getString(R.string.no_photos)));
        StatService.trackCustomKVEvent(this, "post_feed", prop);
    }

    /**
     * Created in onCreate on the main thread, so its messages run there. Message 10 clears the
     * first three slots and the text and then closes the screen. For theme types other than 1 it
     * first sets ThemeFeedsActivity.needsRefresh to true.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    picUri1 = null;
                    picUri2 = null;
                    picUri3 = null;
                    // Setting empty text fires the watcher, which puts the prefix back because the
                    // text no longer starts with it.
                    contentEdit.setText("");
                    if (themeType == 1) {
                        finish();
                    } else {
                        ThemeFeedsActivity.needsRefresh = true;
                        finish();
                    }
                    break;
            }
        }
    }


    /**
     * 限制输入长度的过滤器
     */
    class NewsEditFilter implements InputFilter {
        PostTopicsActivity activity;
        private int maxLength;

        /**
         * Length-limit arithmetic: keep is the room left once the replaced range is removed from
         * dest. With maxLength 200, a 195-character dest and 10 new characters replacing none,
         * keep is 5 and only the first 5 are inserted. A keep of 0 or less rejects the input with
         * an empty string, and null accepts it unchanged, following InputFilter's contract.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = maxLength - (dest.length() - (dend - dstart));
            CharSequence result;
            if (keep <= 0) {
                activity.lengthText.setText("0" + activity.getString(R.string.content_length_twohundred));
                result = "";
            } else if (keep >= end - start) {
                activity.lengthText.setText("0" + activity.getString(R.string.content_length_twohundred));
                result = null;
            } else {
                activity.lengthText.setText(keep + activity.getString(R.string.content_length_twohundred));
                result = source.subSequence(start, keep + start);
            }
            return result;
        }
    }


    /**
     * 新闻发表时的文本框监听
     *
     */
    class NewsTextWatcher implements TextWatcher {

        private CharSequence beforeText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Keeps the prefix fixed and the body within 200 characters. If the text still starts with
         * topicPrefix, the body range is tinted. If an edit broke the prefix, the whole text is
         * replaced by the tinted prefix alone, so deleting the closing '#' of "#cat#hi" leaves
         * just "#cat#".
         */
        @Override
        public void afterTextChanged(Editable s) {
            SpannableString spanText = new SpannableString (s);
            if (spanText.toString().indexOf(topicPrefix) == 0 ) {
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), topicPrefix.length(), s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spanText = new SpannableString (topicPrefix);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#eb86fe")), 0, topicPrefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // setText here re-enters this watcher. The new text starts with the prefix, so the
                // nested call takes the first branch and the recursion stops.
                contentEdit.setText(spanText);
            }
            // The cursor is moved to the end after every change, and the overflow cut below relies
            // on this when it uses selectionEnd.
            contentEdit.setSelection(spanText.length());

            selectionStart = contentEdit.getSelectionStart();
            selectionEnd = contentEdit.getSelectionEnd();
            int length = s.toString().length() - topicPrefix.length();
            // Overflow is cut just before the cursor. With a 5-character prefix and 208 characters
            // in all, length is 203 and the 3 characters before selectionEnd are deleted. The
            // setText that follows re-runs the watcher on the 200-character body, which then
            // updates the counter.
            if (length > 200) {
                ToastUtil.showThrottledToast(PostTopicsActivity.this, getString(R.string.group_notice_edit_limit_tip_one), Toast.LENGTH_SHORT);
                s.delete(selectionEnd - (length - 200), selectionEnd);
                contentEdit.setText(s.toString());
                contentEdit.setSelection(s.toString().length());
            } else if (length <= 0) {
                lengthText.setText("0" + getString(R.string.content_length_twohundred));
            } else {
                lengthText.setText(length + getString(R.string.content_length_twohundred));
            }

            // One-shot clipboard write: the static text is copied on the first edit after it is
            // set, then cleared so later edits skip this step.
            if (StringUtils.isNotEmpty(clipboardText)) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(clipboardText);
                clipboardText = null;
            }
        }

    }


    /**
     * Points the first three thumbnails at an empty uri as the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        picView1.setImageURI("");
        picView2.setImageURI("");
        picView3.setImageURI("");
    }


    /**
     * 判断Uri对应的路径的文件是否存在，所有Uri都存在返回true，否则返回false
     *
     * @param uris Uri数组
     * @return 是否存在的判断
     */
    private boolean isUriFileExist(Uri[] uris) {

        // A null array counts as missing, null entries are skipped, and an empty array counts as
        // present. Each uri's path is checked as a plain file path, so a draft of [existing, null,
        // existing] passes while a single missing file fails them all.
        if (uris != null) {
            for (int i = 0; i < uris.length; i++) {
                if (uris[i] != null) {
                    File file = new File(uris[i].getPath());
                    if (!file.exists()) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Sets finished before the framework call, so any later showFail, even one from a request
     * still in flight, skips its dialog.
     */
    @Override
    public void finish() {
        finished = true;
        super.finish();
    }
}
