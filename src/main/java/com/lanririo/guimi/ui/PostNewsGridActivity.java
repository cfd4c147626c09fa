/*
 * Lets the user compose a feed post, a feedback message or a report: up to 200 characters of text
 * plus pictures chosen through a grid. The post-type and operate-type intent extras decide which
 * submission path runs. Pictures are first compressed to cache files on a background task. Feeds
 * and feedback then upload them to the app server, while reports upload them one by one to Qiniu
 * using a fetched token. The returned picture keys become arguments of the final post, feedback or
 * report request, whose handlers share the isSubmitting flag and the loading overlay. Feed text
 * and pictures can be kept as a per-user draft through the title bar's left button.
 */
package com.lanririo.guimi.ui;

import android.provider.MediaStore;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.qiniu.android.http.ResponseInfo;
import com.soundcloud.android.crop.Crop;
import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.globalmsg.LongConnectionControl;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.IfeedbackProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedbackProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.processor.impl.ShortVideoProcessor;
import com.lanririo.guimi.shortvideo.manager.VideoUploadManager;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.MyEditText;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.NewsThemeAdapter;
import com.lanririo.guimi.util.CrashHandler;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Circle;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 发布动态界面、反馈、投诉界面
 */
public class PostNewsGridActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Post type values, read from EXTRA_POST_NEWS_TYPE. For anything other than TYPE_FEEDS the
     * value is also sent to the server as the feedback category, and initView picks the input hint
     * from it, handling values up to 10.
     */
    public static int TYPE_FEEDS = 0;//发布动态
    public static int TYPE_APP_FEEDBACK = 1;//app问题
    public static int TYPE_OTHER_FEEDBACK = 2;//其他反馈
    public static int TYPE_REPORT = 3;//举报
    public static int TYPE_GROUP_APPLY = 4;//群组申请

    public static int TYPE_LOVE_ANGEL_APPLY = 5;//爱天使申请

    /**
     * Operate type values, read from EXTRA_OPERATE_TYPE. After pictures are compressed,
     * OPERATE_FEEDBACK sends them to the app server and OPERATE_REPORT sends them to Qiniu. Feed
     * posts rely on the OPERATE_FEEDBACK default.
     */
    public static int OPERATE_FEEDBACK = 0;//反馈
    public static int OPERATE_REPORT = 1;//举报

    public static String EXTRA_POST_NEWS_TYPE = "post_news_type";//发布类型，发说说，发反馈等
    public static String EXTRA_OPERATE_TYPE = "operate_type";//操作行为，发反馈，举报

    /**
     * Static, so it can be set from outside this screen; the next text change here copies it to
     * the system clipboard and resets it to null.
     */
    public static String clipboardText = "";//需要写入剪贴板的文字

    IAccountProcessor accountProcessor;
    private FeedsProcessor feedsProcessor;
    private IfeedbackProcessor feedbackProcessor;

    private UIHandler uiHandler;
    private int postType;
    private int operateType;
    private String beReportedAiaiNum;
    /**
     * Theme handed in as intent_theme. When it has an id and a title it becomes the only entry of
     * the theme list. After a successful post it decides between opening ThemeFeedsActivity and
     * only flagging it for refresh.
     */
    private Circle theme;
    //输入
    private MyEditText contentEditText;//动态内容编辑框
    private TextView contentLengthText;//动态内容字数提示
    //动态照片
    private int maxPicCount = 9;//允许上传的最大的图片数
    private GridView feedsGridView;
    private RelativeLayout feedsImgLayout;
    private TextView picNumTipsText;//已选择图片数提示
    private BaseAdapter feedsAdapter;
    private List<Circle> themeList = new ArrayList<Circle>();//主题列表
    private NewsThemeAdapter themeAdapter;//主题适配器
    private boolean isAnonymous = false;//是否匿名发送说说
    private boolean isActivityFinished = false;//是否已经finish
    /**
     * Order matches the grid tiles; selectedPicIndex, deletePic and the order of uploaded keys all
     * refer to positions in this list.
     */
    private List<Uri> picUris = new ArrayList<Uri>();//动态照片Uris
    /**
     * Rebuilt by getSmallUri before each upload, with one compressed cache file per entry of
     * picUris in the same order; the uploads read their files from this list.
     */
    private List<Uri> smallPicUris = new ArrayList<Uri>();//动态小一点的本地照片Uris，解决内存过大问题

    /**
     * Recomputed by updateFeedsImgShow; while true, the adapter appends one extra add tile after
     * the pictures.
     */
    private boolean canAddPic = true;//是否可以继续添加动态照片
    private boolean isAddingPic = false;//是否是在添加照片
    private boolean isSubmitting = false;//是否已经在发送过程中
    /**
     * Set when an existing picture tile is tapped; replacing or deleting a picture then acts on
     * this index.
     */
    private int selectedPicIndex = 0;//当前选择的照片的位置
    /**
     * Appended to compressed file names so two files created in the same millisecond still get
     * different names.
     */
    private int smallUriCounter = 0;//已经添加为smalluri的数量
    private int tempPicCount = 0;//目前暂存的图片数
    private String themeId = "";//发送动态到话题的id
    private String themeTitle = "";//发送动态到话题的title
    /**
     * Set in postFeedsToNet from whether the first picture key is non-empty, and read by
     * showSuccess for the statistics event.
     */
    private String hasPicture = "0";//是否有照片 (0--没有，1--有)

    private LabelView themeLabelView;//选择动态主题标签
    private LinearLayout descLayout;//问题描述控件
    private LinearLayout anonymityLayout;//匿名控件
    private ImageView anonymityImage;

    private ChangeHeadImageDialog changeHeadImageDialog;
    private RelativeLayout loadingLayout;
    private TextView loadingTitleText;
    private ImageView loadingErrorImage;
    private ProgressBar loadingProgressBar;
    private TextView postFeedsTipsText;
    private LinearLayout labelLayout;
    /**
     * Read from the isFriendCircle extra; it is also part of the draft key, so friend-circle and
     * normal drafts are kept apart.
     */
    private int friendCircleFlag = 0;//发朋友圈为1 发动态为0
    /**
     * Singleton taken in startUploadToQiniu; the back-key listener uses it to cancel a running
     * upload.
     */
    private VideoUploadManager uploadManager;
    /**
     * Qiniu keys of report pictures in upload order. Cleared before every non-feed submission and
     * read by reportToServer, which uses at most the first three.
     */
    private List<String> uploadedKeys = new ArrayList<>();

    /**
     * Set on the AsyncTask worker thread when a picture cannot be compressed, and read in
     * onPostExecute, which AsyncTask runs after doInBackground has completed; it is reset once
     * handled.
     */
    boolean smallUriFailed = false;
    /**
     * Maps each camera output Uri made by getTempPicUri to its file, so setPhotoShow can display
     * that picture through a file Uri.
     */
    Map<Uri, File> tempUriFileMap = new HashMap<>();

    /**
     * Static holder for the current camera output Uri: created before the capture intent starts,
     * and added to picUris when result 8192 arrives.
     */
    public static Uri cameraPicUri;

    /**
     * Builds the launch intent for feedback or report use. intent_theme and isFriendCircle are not
     * set, so getDataFromIntent sees no theme and a friend-circle flag of 0.
     */
    public static Intent buildIntent(Context context, int operateType, int postType, String beReportedAiaiNum) {
        Intent intent = new Intent(context, PostNewsGridActivity.class);
        intent.putExtra(EXTRA_POST_NEWS_TYPE, postType);
        intent.putExtra(EXTRA_OPERATE_TYPE, operateType);
        intent.putExtra("be_reported_aiainum", beReportedAiaiNum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_news_grid_layout);
        // Must run first: postType, operateType and friendCircleFlag steer every later step of
        // setup.
        getDataFromIntent();
        // maxPicCount has to be set before initView, because updateFeedsImgShow there computes
        // canAddPic and the count label from it.
        if (postType == TYPE_FEEDS) {
            maxPicCount = AccountHandler.getInstance().getLoginUser().getFeedImgLimit();
        } else {
            maxPicCount = 3;
        }
        feedsProcessor = new FeedsProcessor(this);
        feedbackProcessor = new FeedbackProcessor(this);
        accountProcessor = new AccountProcessor(this);
        uiHandler = new UIHandler();
        initTitleBar();
        initView();
        initEvent();
        // Themes are only needed for feed posts; initView hides the theme label for the other
        // types.
        if (postType == TYPE_FEEDS) {
            getAllTheme();
        }
    }

    private void getDataFromIntent() {
        theme = (Circle) getIntent().getSerializableExtra("intent_theme");
        friendCircleFlag = getIntent().getIntExtra("isFriendCircle", 0);
        // Missing extras fall back to TYPE_FEEDS and OPERATE_FEEDBACK. That pair makes picture
        // upload go through the app server and end in postFeedsToNet.
        postType = getIntent().getIntExtra(EXTRA_POST_NEWS_TYPE, TYPE_FEEDS);
        beReportedAiaiNum = getIntent().getStringExtra("be_reported_aiainum");
        operateType = getIntent().getIntExtra(EXTRA_OPERATE_TYPE, OPERATE_FEEDBACK);
    }

    private void initView() {
        contentEditText = (MyEditText) findViewById(R.id.apn_et_news);
        contentLengthText = (TextView) findViewById(R.id.apn_tv_content_length);
        feedsGridView = (GridView) findViewById(R.id.apngl_feeds_layout);
        feedsAdapter = new FeedsAdapter();
        feedsGridView.setAdapter(feedsAdapter);
        // The tile at index picUris.size() exists only while canAddPic is true and means add. Any
        // other tile opens the dialog with delete enabled and remembers which picture to replace
        // or remove.
        feedsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canAddPic && position == picUris.size()) {
                    isAddingPic = true;
                    showChangeHeaderDialog(false);
                } else {
                    isAddingPic = false;
                    selectedPicIndex = position;
                    showChangeHeaderDialog(true);
                }
            }
        });
        picNumTipsText = (TextView) findViewById(R.id.apn_tv_pic_num_tips);
        feedsImgLayout = (RelativeLayout) findViewById(R.id.apngl_feeds_img_layout);
        themeLabelView = (LabelView) findViewById(R.id.apn_labelview);
        anonymityImage = (ImageView) findViewById(R.id.apn_image_anonymity);
        anonymityLayout = (LinearLayout) findViewById(R.id.apn_layout_anonymity);

        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingTitleText = (TextView) loadingLayout.findViewById(R.id.title);
        loadingErrorImage = (ImageView) loadingLayout.findViewById(R.id.iv_net_error);
        loadingProgressBar = (ProgressBar) loadingLayout.findViewById(R.id.dialog_progressbar);
        // Feeds restore the saved draft for this user and friend-circle flag, skipping null image
        // entries. This runs before updateFeedsImgShow so the grid, the count label and canAddPic
        // reflect the restored pictures.
        if (postType == TYPE_FEEDS) {
            contentEditText.setText(DraftManager.getFeedDraftText(String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum()));
            contentLengthText.setText(contentEditText.getText().toString().length() + getString(R.string.content_length_twohundred));
            Uri[] localPhotoUri = DraftManager.getFeedDraftImages(String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum());
            if (localPhotoUri != null) {
                for (Uri uri : localPhotoUri) {
                    if (uri != null)
                        picUris.add(uri);
                }
            }
        }
        updateFeedsImgShow();
        postFeedsTipsText = (TextView) findViewById(R.id.apngl_post_feeds_tips);
        labelLayout = (LinearLayout) findViewById(R.id.apngl_label_layout);
        descLayout = (LinearLayout) findViewById(R.id.apn_layout_desc);
        // Only the hint changes per post type, and type 5 also reveals the description layout.
        // Type 0 has no case, so its hint is left untouched.
        switch (postType) {
            case 1:
                contentEditText.setHint("APP\u95ee\u9898\u53cd\u9988");
                break;
            case 2:
                contentEditText.setHint("\u5176\u5b83\u53cd\u9988");
                break;
            case 3:
                contentEditText.setHint("\u4e3e\u62a5\uff0c\u6295\u8bc9\u7b49\u53cd\u9988");
                break;
            case 4:
                contentEditText.setHint("\u7fa4\u7ec4\u7533\u8bf7(\u5efa\u7fa4\uff0c\u7fa4\u6d3b\u52a8)");
                break;
            case 5:
                contentEditText.setHint("\u7231\u5929\u4f7f\u7533\u8bf7");
                descLayout.setVisibility(View.VISIBLE);
                break;
            case 6:
                contentEditText.setHint(getString(R.string.porn));
                break;
            case 7:
                contentEditText.setHint(getString(R.string.ad));
                break;
            case 8:
                contentEditText.setHint(getString(R.string.fraud));
                break;

            case 9:
                contentEditText.setHint(getString(R.string.Illegal));
                break;
            case 10:
                contentEditText.setHint(getString(R.string.politically));
                break;
        }
        // The theme label, tips and anonymity switch belong to feed posts only. The label and tips
        // use INVISIBLE and keep their space, while the label layout is GONE.
        if (postType != TYPE_FEEDS) {
            themeLabelView.setVisibility(View.INVISIBLE);
            postFeedsTipsText.setVisibility(View.INVISIBLE);
            labelLayout.setVisibility(View.GONE);
            anonymityLayout.setVisibility(View.GONE);
        } else {
            themeLabelView.setVisibility(View.VISIBLE);
            postFeedsTipsText.setVisibility(View.VISIBLE);
            anonymityLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleBar() {
        // Title text: feeds first, then reports, and feedback as the fallback for every other
        // combination.
        getTitleBar().display(5);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getRightText().setText(getString(R.string.release));
        getTitleBar().getRightText().setOnClickListener(this);
        if (postType == TYPE_FEEDS) {
            getTitleBar().getTitleText().setText(getString(R.string.release_the_dynamic));
        } else if (operateType == OPERATE_REPORT) {
            getTitleBar().getTitleText().setText(getString(R.string.report));
        } else {
            getTitleBar().getTitleText().setText("\u53cd\u9988");
        }

    }

    private void initEvent() {
        // Runs after initView because both listeners attach to views found there.
        anonymityLayout.setOnClickListener(this);
        contentEditText.addTextChangedListener(new NewsTextWatcher());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the edit box closes the soft keyboard, then the press is dispatched
        // normally. Later events of the gesture go to the window and fall back to onTouchEvent
        // when no view consumes them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(contentEditText, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The content is trimmed, so text made only of spaces counts as empty in the checks below.
        String content = contentEditText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.left_view:
                // For feeds with pictures or text, the dialog decides: confirm saves the raw text
                // and picture list as the draft, and cancel clears the draft. An empty screen
                // clears the draft directly. Other post types keep no draft.
                if (postType == TYPE_FEEDS) {
                    if ((picUris != null && picUris.size() > 0) || StringUtils.isNotEmpty(content)) {
                        final ComDialog dialog = new ComDialog(this, "", getString(R.string.dialog_hether_to_save_the_edit), 0, true);
                        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                DraftManager.saveFeedDraft(contentEditText.getText().toString(), String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum(), picUris);
                                finish();
                            }

                            @Override
                            public void onCancelClick() {
                                DraftManager.saveFeedDraft(null, String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum(), null);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        DraftManager.saveFeedDraft(null, String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum(), null);
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.txt_right:
                // Submission needs at least one picture or non-blank text; feedback types get
                // their own message.
                if (picUris.size() == 0 && !StringUtils.isNotEmpty(content)) {
                    ComDialog dialog;
                    if (postType == TYPE_FEEDS) {
                        dialog = new ComDialog(this, "", getString(R.string.dialog_can_not_empty), R.drawable.icon_dialog_tips, false);
                    } else {
                        dialog = new ComDialog(this, "", "\u53cd\u9988\u4e0d\u80fd\u4e3a\u7a7a", R.drawable.icon_dialog_tips, false);
                    }

                    dialog.show();
                    return;
                }

                // Normal feed posts need a theme. The chosen index is read from the adapter. Until
                // the theme list has loaded, themeAdapter is null and themeId keeps its previous
                // value, so with nothing chosen yet the dialog below stops the post.
                if (postType == TYPE_FEEDS && friendCircleFlag == 0) {
                    Circle circle = new Circle();
                    if (themeAdapter != null && themeList != null && themeList.size() > 0) {
                        int index = themeAdapter.getCurrentSelectedIndex();
                        if (index != -1 && index < themeAdapter.getCount()) {
                            circle = themeList.get(index);
                            themeId = themeList.get(index).id;
                            themeTitle = themeList.get(index).themeTitle;
                        }
                    }
                    if (!StringUtils.isNotEmpty(themeId)) {
                        ComDialog dialog = new ComDialog(this, getString(R.string.notice), getString(R.string.select_theme_before_post_feed), 0, "", getString(R.string.i_know), false);
                        dialog.show();
                        return;
                    }
                }

                // isSubmitting is raised by the request handlers' onStart and cleared in their
                // onFinish or failure paths, so a tap during a running request is ignored here.
                if (!isSubmitting) {
                    loadingTitleText.setText(getResources().getString(R.string.is_submiting));
                    loadingErrorImage.setVisibility(View.GONE);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    if (postType == TYPE_FEEDS) {
                        if (picUris.size() == 0) {
                            postFeedsToNet("", "", "", "", "", "", "", "", "");//没有img，直接发feed
                        } else {
                            loadingLayout.setVisibility(View.VISIBLE);
                            new PostPicTask().execute();//先上传图片，成功后再发送feed
                        }
                    } else {
                        // Keys from an earlier report attempt are dropped, so a report without
                        // pictures sends empty picture fields.
                        uploadedKeys.clear();
                        if (picUris.size() == 0) {
                            if (operateType == OPERATE_FEEDBACK) {
                                postFeedbackToNet("", "", "");//反馈没有图片的情况
                            } else if (operateType == OPERATE_REPORT) {
                                reportToServer();
                            }
                        } else {
                            // Feedback with pictures also needs text; pictures alone pass the
                            // earlier check but are refused here.
                            if (!StringUtils.isNotEmpty(content)) {
                                ComDialog dialog = new ComDialog(this, "", "\u53cd\u9988\u6587\u5b57\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a", R.drawable.icon_dialog_tips, false);
                                dialog.show();
                            } else {
                                loadingLayout.setVisibility(View.VISIBLE);
                                new PostPicTask().execute();//发送图片成功后再发送反馈
                            }
                        }
                    }
                }
                break;
            case R.id.apn_layout_anonymity:
                // Anonymity can only be switched when getRealBind() is non-zero. The icon is
                // chosen from the old state before the flag flips, so it always shows the new
                // state.
                if (AccountHandler.getInstance().getLoginUser().getRealBind() != 0) {
                    if (isAnonymous) {
                        anonymityImage.setImageResource(R.drawable.ic_anonymous_select_btn_normal);
                    } else {
                        anonymityImage.setImageResource(R.drawable.ic_anonymous_select_btn_selected);
                    }
                    isAnonymous = !isAnonymous;
                } else {
                    ComDialog dialog = new ComDialog(this, getString(R.string.can_not_operate_anonymity), getString(R.string.can_not_operate_anonymity_reason),
                            0, "", getString(R.string.i_know), false);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * 更新动态照片显示
     */
    private void updateFeedsImgShow() {
        // Called after each change to picUris: it recomputes canAddPic, refreshes the grid and
        // count label, and resizes the grid.
        if (picUris.size() >= maxPicCount) {
            canAddPic = false;//不能继续添加图片
        } else {
            canAddPic = true;
        }
        feedsAdapter.notifyDataSetChanged();
        picNumTipsText.setText(picUris.size() + "/" + maxPicCount);

        // Rows equal ceil((pictures + 1) / 4), counting the add tile, capped at 3. Example: 4
        // pictures give 5 / 4 = 1 with remainder 1, so 2 rows; 9 pictures give 2 with remainder 2,
        // so 3 rows. The width is four 65dp columns and the height is 70dp per row.
        int lineNum = (picUris.size() + 1) / 4;
        if ((picUris.size() + 1) % 4 != 0) {
            lineNum += 1;
        }
        if (lineNum > 3) {
            lineNum = 3;
        }
        //修改GridView的高度
        RelativeLayout.LayoutParams feedsGVParams = (RelativeLayout.LayoutParams) feedsGridView.getLayoutParams();
        feedsGVParams.width = Tools.dpToPx(this, 65.0F) * 4;
        feedsGVParams.height = Tools.dpToPx(this, 70.0F) * lineNum;
        feedsGridView.setLayoutParams(feedsGVParams);
        //修改包裹容器的高度
        LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) feedsImgLayout.getLayoutParams();
        // The wrapping layout's params object gets the grid height plus 10dp.
        containerParams.height = Tools.dpToPx(this, 70.0F) * lineNum + Tools.dpToPx(this, 10.0F);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, leaving picUris unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //动态－相册选择照片
                case 10:
                    // Request 10 comes from PhotoChoiceActivity, which returns the chosen pictures
                    // under uris. A missing or empty list, or a null entry, shows a toast; entries
                    // before a null one stay added.
                    if (data != null) {
                        ArrayList<Uri> uriArrayList = data.getParcelableArrayListExtra("uris");
                        if (uriArrayList == null) {
                            ToastUtil.showThrottledToast(PostNewsGridActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (uriArrayList.size() == 0) {
                            ToastUtil.showThrottledToast(PostNewsGridActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                            return;
                        }
                        for (int i = 0; i < uriArrayList.size(); i++) {

                            Uri uri = uriArrayList.get(i);
                            if (uri == null) {
                                ToastUtil.showThrottledToast(PostNewsGridActivity.this, getString(R.string.seleted_photo_failure), Toast.LENGTH_SHORT);
                                return;
                            }
                            // When adding, each chosen Uri is appended. When replacing, the album
                            // was opened for one picture, so that single Uri overwrites
                            // selectedPicIndex.
                            if (isAddingPic) {
                                picUris.add(uri);
                            } else {
                                picUris.set(selectedPicIndex, uri);
                            }
                            updateFeedsImgShow();
                        }
                    }
                    break;
                //动态－照相选择照片
                case 8192:
                    // Request 8192 is the camera capture started in onRequestPermissionsResult.
                    // The picture was written to cameraPicUri, which is appended or replaces the
                    // tapped picture just like an album result.
                    if (isAddingPic) {
                        picUris.add(cameraPicUri);
                    } else {
                        picUris.set(selectedPicIndex, cameraPicUri);
                    }
                    updateFeedsImgShow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示修改头像选择窗口
     */
    private void showChangeHeaderDialog(boolean canDelete) {
        // canDelete is true only for an existing picture, so the delete option is offered for
        // picture tiles and not for the add tile.
        changeHeadImageDialog = new ChangeHeadImageDialog(this, canDelete);
        changeHeadImageDialog.setOnSelectedListener(new ChangeHeadImageDialog.OnSelectedListener() {
            @Override
            public void onDelete() {
                deletePic();
                changeHeadImageDialog.dismiss();
            }

            @Override
            public void onCamera() {//拍照
                // When Utils.isFastDoubleClick returns true, nothing starts and the dialog stays
                // open.
                if (!Utils.isFastDoubleClick()) {
                    updatePicFromCamera();
                    changeHeadImageDialog.dismiss();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public void onAlbum() {//从相册选择照片
                // When the permission is already held, onRequestPermissionsResult is called
                // directly with a granted result, so both cases open the album through one path,
                // keyed by request code 258. Below Android M without the permission, nothing is
                // opened.
                if (ActivityCompat.checkSelfPermission(PostNewsGridActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // 已有权限，直接按授权处理
                    onRequestPermissionsResult(258, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 没有权限，申请权限。
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 258);
                }
                changeHeadImageDialog.dismiss();

            }
        });
        // Anchors the dialog to the bottom and applies DialogAnimationStyle before it is shown.
        Window dialogWindow = changeHeadImageDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle);
        changeHeadImageDialog.show();

    }

    //删除照片
    private void deletePic() {
        // Removes the picture at selectedPicIndex, which the item click set when that tile was
        // tapped.
        picUris.remove(selectedPicIndex);
        updateFeedsImgShow();
    }

    //照相
    @SuppressLint("NewApi")
    private void updatePicFromCamera() {
        // The output file is created before asking for the camera permission, so the capture
        // started in onRequestPermissionsResult can pass cameraPicUri as EXTRA_OUTPUT. Request
        // code 260 marks this camera path.
        cameraPicUri = getTempPicUri();
        if (cameraPicUri == null) {
            Toast.makeText(this, getString(R.string.create_photo_cache_file_error), Toast.LENGTH_SHORT).show();
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // 已有权限，直接按授权处理
                onRequestPermissionsResult(260, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 没有权限，申请权限。
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 260);
            }

        }
    }

    //相册
    private void updatePicFromAlbum() {
        // Adding lets the picker fill every free slot; for example, a limit of 9 with 4 pictures
        // allows 5. Replacing allows exactly one.
        if (isAddingPic) {
            selectPicFromLocal(maxPicCount - picUris.size());

        } else {
            selectPicFromLocal(1);
        }
    }

    public void selectPicFromLocal(int choiceCount) {
        // choice_count caps how many pictures PhotoChoiceActivity may return. The result comes
        // back in onActivityResult under request 10.
        Intent intent = new Intent(this, PhotoChoiceActivity.class);
        intent.putExtra("choice_count", choiceCount);
        startActivityForResult(intent, 10);
    }

    /**
     * 通过判断requestCode，来判断是否有相册权限，是否有照相机权限
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles both real permission replies and the direct calls made when the permission is
        // already held. Each entry is matched by permission name. A grant only acts when the
        // request code matches its own path (258 for the album, 260 for the camera), while a
        // denial shows a toast whatever the code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 拿到权限，打开相册
                    if (requestCode == 258) {
                        updatePicFromAlbum();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.permission_request_file), Toast.LENGTH_SHORT).show();
                }
            } else if (Manifest.permission.CAMERA.equals(permissions[i])) {
                // 判断用户是否同意获取权限
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 去拍照
                    if (requestCode == 260)
                        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri), 8192);
                } else {
                    // 用户拒绝授权.
                    Toast.makeText(this, getString(R.string.jurisdiction_camera_error), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    private void getAllTheme() {
        // Friend-circle posts have no theme or anonymity. A theme passed in the intent becomes the
        // only list entry; otherwise the list is loaded from the server and the adapter arrives
        // later in FilterListHandler.
        if (friendCircleFlag == 1) {
            themeLabelView.setVisibility(View.INVISIBLE);
            anonymityLayout.setVisibility(View.INVISIBLE);
        } else {
            if (theme != null && StringUtils.isNotEmpty(theme.id) && StringUtils.isNotEmpty(theme.themeTitle)) {
                themeList.add(theme);
                themeAdapter = new NewsThemeAdapter(this, themeList, 0);
                themeLabelView.setmAdapter(themeAdapter);

            } else {
                feedsProcessor.getFilterTopicList(new FilterListHandler(), AccountHandler.getInstance().getAccessToken());
            }
        }


    }

    class FilterListHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // On ret 0 the parsed result replaces themeList and a new adapter is installed, so
                // the selection index read on submit refers to this list. Parse errors are printed
                // and swallowed, and a failed request changes nothing.
                if (response.getInt("ret") == 0) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    Circle circle = new Circle();
                    themeList = circle.phraseJsonToList(jsonArray);
                    LogUtils.info("PostNewsActivity", "PostNewsActivity get theme success");
                    themeAdapter = new NewsThemeAdapter(PostNewsGridActivity.this, themeList);
                    themeLabelView.setmAdapter(themeAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }

    /**
     * Description:动态的EditText的过滤器.
     */
    class NewsEditFilter implements InputFilter {

        PostNewsGridActivity activity;
        private int maxLength;

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                activity.contentLengthText.setText("0" + activity.getString(R.string.content_length_twohundred));
                return "";
            } else if (keep >= end - start) {
                activity.contentLengthText.setText("0" + activity.getString(R.string.content_length_twohundred));
                return null;
            } else {
                activity.contentLengthText.setText(keep + activity.getString(R.string.content_length_twohundred));
                return source.subSequence(start, start + keep);
            }
        }
    }

    /**
     * 主题列表请求回调
     */
    class ThemeListHandler extends JsonHttpResponseHandler {
        PostNewsGridActivity activity;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    JSONArray jsonArray = response.getJSONArray("result");
                    Circle circle = new Circle();
                    activity.themeList = circle.phraseJsonToList(jsonArray);

                    LogUtils.info("PostNewsActivity", "PostNewsActivity get theme success");
                    activity.themeAdapter = new NewsThemeAdapter(activity, activity.themeList);
                    activity.themeLabelView.setmAdapter(activity.themeAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
        }
    }


    /**
     * Description:EditText监听器
     */
    class NewsTextWatcher implements TextWatcher {

        private CharSequence beforeText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            this.beforeText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable edit) {
            // Limits the text to 200 characters by cutting the excess just before the cursor,
            // where the new text was typed or pasted. Example: 205 characters with the cursor at
            // 150 removes positions 145 to 150. Changing the text from here runs this watcher
            // again, which then updates the counter through the else branch.
            selectionStart = contentEditText.getSelectionStart();
            selectionEnd = contentEditText.getSelectionEnd();
            int endLength = edit.toString().length();
            if (endLength > 200) {
                ToastUtil.showThrottledToast(PostNewsGridActivity.this, getString(R.string.group_notice_edit_limit_tip_one), Toast.LENGTH_SHORT);
                edit.delete(selectionEnd - (endLength - 200), selectionEnd);
                contentEditText.setText(edit.toString());
                contentEditText.setSelection(edit.toString().length());
            } else {
                contentLengthText.setText(endLength + getString(R.string.content_length_twohundred));
            }
            if (StringUtils.isNotEmpty(clipboardText)) {//长按说说后，弹回信息被选中，则剪贴板内容变为选中文字
                ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb.setText(clipboardText);
                // Reset after copying, so each value reaches the clipboard only once.
                clipboardText = null;
            }
        }
    }

    /**
     * Reply to postFeed. ret 0 disables the release button so the post cannot be sent again while
     * the success state shows, then calls showSuccess. ret 1 or a parse error shows the server's
     * error message. onStart and onFinish drive isSubmitting for the submit guard.
     */
    class PostFeedsHandler extends NativeJsonHttpResponseHandler {

        public PostFeedsHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                switch (ret) {
                    case 0:
                        getTitleBar().getRightText().setClickable(false);
                        JSONObject resultObj = response.optJSONObject("result");
                        String feedId = resultObj.optString("feed_id");
                        showSuccess(feedId);
                        break;
                    case 1:
                        loadingLayout.setVisibility(View.GONE);
                        showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, errorResponse));
        }

        @Override
        public void onStart() {
            super.onStart();
            isSubmitting = true;
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isSubmitting = false;
        }
    }

    /**
     * 发布动态网络请求
     */
    private void postFeedsToNet(String content1, String content2, String content3, String content4, String content5, String content6, String content7, String content8, String content9) {
        // The nine arguments are picture keys in grid order, empty when absent, and whether the
        // first is set decides hasPicture. Normal posts send the chosen themeId and the anonymity
        // flag. Friend-circle posts send no theme, "1" in the slot the normal path leaves empty,
        // and anonymity "0".
        String content = contentEditText.getText().toString().trim();
        String accessToken = AccountHandler.getInstance().getAccessToken();
        if (StringUtils.isNotEmpty(content1)) {
            hasPicture = "1";
        } else {
            hasPicture = "0";
        }
        if (friendCircleFlag == 0) {
            String isAnonymousStr = isAnonymous ? "1" : "0";
            feedsProcessor.postFeed(new PostFeedsHandler(this), content, themeId, "", isAnonymousStr, hasPicture, content1, content2, content3, content4, content5, content6, content7, content8, content9, accessToken);
        } else {
            //朋友圈
            feedsProcessor.postFeed(new PostFeedsHandler(this), content, "", "1", "0", hasPicture, content1, content2, content3, content4, content5, content6, content7, content8, content9, accessToken);
        }

    }


    /**
     * 依据网络请求结果错误更新动态界面信息
     */
    private void showFail(String failContent) {
        // Hides the overlay and shows the error dialog. Because finish() sets isActivityFinished,
        // replies that arrive after leaving the screen show no dialog.
        loadingLayout.setVisibility(View.GONE);
        ComDialog dialog = new ComDialog(this, getString(R.string.unable_release_dynamic), failContent, 0, "", getString(R.string.confirm), false);
        if (!isActivityFinished) {
            dialog.show();
        }
    }


    /**
     * 反馈成功后显示提示并延时关闭界面
     */
    private void showSuccessForFeedback() {
        // Turns the overlay into the success state and closes the screen 1.5 s later through
        // uiHandler, whose pending callbacks onDestroy removes.
        loadingTitleText.setText(getResources().getString(R.string.post_success));
        loadingErrorImage.setVisibility(View.VISIBLE);
        loadingErrorImage.setImageResource(R.drawable.ic_success);
        loadingProgressBar.setVisibility(View.GONE);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * 依据网络请求结果成功更新输入框内容并更新动态界面
     */
    private void showSuccess(String feedId) {

        // A published feed clears its draft. The exit is delayed by 1500 ms using message 10,
        // which carries the feed id, so the success state stays visible. The statistics event
        // records the theme title and whether pictures were attached.
        DraftManager.saveFeedDraft(null, String.valueOf(friendCircleFlag), AccountHandler.getInstance().getLoginUser().getAiaiNum(), null);
        loadingTitleText.setText(getResources().getString(R.string.post_success));
        loadingErrorImage.setVisibility(View.VISIBLE);
        loadingErrorImage.setImageResource(R.drawable.ic_success);
        loadingProgressBar.setVisibility(View.GONE);
        Message message = uiHandler.obtainMessage();
        message.what = 10;
        message.obj = feedId;
        uiHandler.sendMessageDelayed(message, 1500);

        Properties properties = new Properties();
        properties.setProperty("title", themeTitle);
        properties.setProperty("isPic", "1".equals(hasPicture) ? getString(R.string.has_photos) : getString(R.string.no_photos));
        StatService.trackCustomKVEvent(this, "post_feed", properties);
    }


    /**
     * Description:发动态界面UIhandler类.
     */
    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Message 10 from showSuccess. Without an intent theme, the screen opens
                    // ThemeFeedsActivity for the theme selected in the adapter; with one,
                    // ThemeFeedsActivity is flagged to refresh instead. Both cases then finish.
                    contentEditText.setText("");
                    if (friendCircleFlag == 1) {//在朋友圈界面发表动态

                        finish();
                    } else {
                        if (theme == null) {
                            Intent intent = new Intent(PostNewsGridActivity.this, ThemeFeedsActivity.class);
                            intent.putExtra("intent_theme", themeAdapter.getCurrentSelectedIndex());
                            intent.putExtra("theme", (Serializable) themeList.get(themeAdapter.getCurrentSelectedIndex()));
                            startActivity(intent);
                        } else {
                            ThemeFeedsActivity.needsRefresh = true;
                        }
                        finish();
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed success message and the delayed finish, so neither runs against a
        // destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void finish() {
        // Recorded before finishing, so showFail skips its dialog for replies that arrive
        // afterwards.
        isActivityFinished = true;
        super.finish();
    }


    class FeedsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra tile for adding while more pictures are allowed; for example, 3 of 9
            // pictures give 4 tiles and 9 of 9 give 9.
            return canAddPic ? picUris.size() + 1 : picUris.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new tile without reusing convertView. The tile at
            // picUris.size() shows the bundled add image, and every other tile shows its picture.
            View view = LayoutInflater.from(PostNewsGridActivity.this).inflate(R.layout.adapter_post_feeds, null);
            XAADraweeView picImg = (XAADraweeView) view.findViewById(R.id.apf_feeds_img);
            picImg.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(view.getContext(), 0));
            if (picUris.size() == 0 || position == picUris.size()) {
                setPhotoShow(picImg, Uri.parse("res://com.lanririo.guimi/2130838306"));
            } else {
                setPhotoShow(picImg, picUris.get(position));
            }
            return view;
        }
    }

    /**
     * 设置照片显示
     */
    private void setPhotoShow(XAADraweeView draweeView, Uri mUri) {

        // Camera outputs are looked up in tempUriFileMap and shown through their file Uri.
        // Decoding is resized to 60dp square with EXIF auto-rotation, and the Uri is evicted from
        // Fresco's caches so a later load of the same Uri reads the source again.
        if (tempUriFileMap.get(mUri) != null) {
            File file = tempUriFileMap.get(mUri);
            mUri = Uri.fromFile(file);
        }
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(Tools.dpToPx(this, 60), Tools.dpToPx(this, 60)))
                .setAutoRotateEnabled(true)
                .build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController()).setImageRequest(imageRequest);
        draweeView.setController(controllerBuilder.build());
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromCache(mUri);//清除缓存
    }

    class PostPicTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Compression runs on the worker thread; onPostExecute then runs on the main thread
            // and picks the upload path.
            getSmallUri();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A picture that failed to compress ends the screen with a toast; the flag is reset
            // first so it cannot affect a later task.
            if (smallUriFailed) {
                ToastUtil.showToast(PostNewsGridActivity.this, "\u53d1\u9001\u5931\u8d25");
                smallUriFailed = false;
                finish();
            } else {
                // Feeds carry the default OPERATE_FEEDBACK and so share this server upload with
                // feedback; only reports go to Qiniu.
                if (operateType == OPERATE_FEEDBACK) {
                    postFeedsPicture();
                } else if (operateType == OPERATE_REPORT) {
                    uploadPicToQiNiu();//upload pic
                }
            }

        }
    }

    /**
     * 上传照片
     */
    private void postFeedsPicture() {
        // Names the compressed files new_0, new_1 and so on in list order, both as one
        // comma-joined string and per file. Example: three pictures give "new_0,new_1,new_2" and
        // the array new_0, new_1, new_2.
        String fileNameStr = "";
        String[] filePathStrs = new String[smallPicUris.size()];
        Uri[] uriArray = new Uri[smallPicUris.size()];
        for (int i = 0; i < smallPicUris.size(); i++) {
            if (i == 0) {
                fileNameStr = "new_" + i;
            } else {
                fileNameStr += ",new_" + i;
            }

            filePathStrs[i] = "new_" + i;
            uriArray[i] = smallPicUris.get(i);
        }
        feedsProcessor.uploadFeedPictures(new UploadPictureHandler(this, "feeds_pic"),
                AccountHandler.getInstance().getAccessToken(), fileNameStr, filePathStrs, uriArray);
    }

    /**
     * 获取暂存图片
     */
    private Uri getTempPicUri() {
        // Creates an empty, timestamp-named jpg in the image cache for the camera to fill, and
        // records its Uri with the file. Returns null when the file cannot be created, which the
        // caller reports as a cache error.
        tempPicCount++;
        Long tsLong = System.currentTimeMillis();
        File cacheDir = FileUtils.getImageCacheDir(this, true);
        File outputImage = new File(cacheDir, "xaa_post_feeds_temp_" + tsLong + ".jpg");
        try {
            if (!outputImage.exists()) {
                outputImage.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Uri uri = Tools.getFileUri(outputImage);
        tempUriFileMap.put(uri, outputImage);
        return uri;
    }

    /**
     * 获取缩略图uri
     */
    private void getSmallUri() {

        // Runs on the AsyncTask worker. smallPicUris is rebuilt in picUris order; the first
        // picture that cannot be compressed sets smallUriFailed and stops the loop, leaving the
        // list partial.
        smallPicUris.clear();
        for (Uri largeUri : picUris) {
            Uri smallUri = getSmallUriFromUri(largeUri);
            if (smallUri == null) {
                smallUriFailed = true;
                return;
            }
            smallPicUris.add(smallUri);
        }

    }

    private Uri getSmallUriFromUri(Uri largeUri) {
        // Each compressed copy is named from the current time and the running counter, then
        // written by Tools.saveCompressedImage, whose null result marks a failure.
        smallUriCounter++;
        File cacheDir = FileUtils.getImageCacheDir(this, true);
        long ts = System.currentTimeMillis();
        String cacheUrl = cacheDir.getAbsolutePath() + "xaa_post_feeds_" + ts + "_" + smallUriCounter + ".jpg";
        return Tools.saveCompressedImage(this, cacheUrl, largeUri);
    }


    private void postFeedbackToNet(String name, String content1, String content2) {
        // Sends the feedback with up to three picture names, the OS API level and device info. A
        // stored crash log is uploaded alongside, and LogHandler deletes it once the server
        // accepts it. LongConnectionControl's local log upload is triggered as well.
        String content = contentEditText.getText().toString().trim();
        String accessToken = AccountHandler.getInstance().getAccessToken();
        String versionCode = Build.VERSION.SDK_INT + "";
        String handsetInfo = Tools.getDeviceInfo(this);
        feedbackProcessor.submitFeedbackDetail(new FeedbackHandler(this), accessToken, content, postType,
                name, content1, content2, versionCode, handsetInfo);

        String logFileContents = CrashHandler.readCrashLogs(this);
        if (!TextUtils.isEmpty(logFileContents)) {
            accountProcessor.uploadCatchLog(new LogHandler(), AccountHandler.getInstance().getAccessToken(), logFileContents, Build.VERSION.SDK_INT + "", Tools.getDeviceInfo(this));
        }

        LongConnectionControl.getInstance().uploadLocalLog();
    }

    /**
     * Shared by feedback and reports. ret 0 shows the delayed-close success state for feedback, or
     * closes at once with a toast for reports. ret 1 or a parse error shows the server message,
     * and any other code only hides the overlay.
     */
    class FeedbackHandler extends NativeJsonHttpResponseHandler {

        public FeedbackHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                int ret = response.getInt("ret");
                switch (ret) {
                    case 0:
                        if (operateType == OPERATE_FEEDBACK) {
                            showSuccessForFeedback();
                        } else if (operateType == OPERATE_REPORT) {
                            finish();
                            Toast.makeText(PostNewsGridActivity.this, "\u4e3e\u62a5\u6210\u529f", Toast.LENGTH_LONG).show();
                        }
                        loadingLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        loadingLayout.setVisibility(View.GONE);
                        showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                        break;
                    default:
                        loadingLayout.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, errorResponse));
        }

        @Override
        public void onStart() {
            super.onStart();
            isSubmitting = true;
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            isSubmitting = false;
        }
    }

    class LogHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // Deleting the log after a successful upload keeps the same crash log from being sent
            // with the next feedback.
            File file = FileUtils.getCrashLogFile(PostNewsGridActivity.this);
            if (file != null) {
                FileUtils.deleteFile(file);
            }
        }
    }

    class UploadPictureHandler extends NativeJsonHttpResponseHandler {

        public UploadPictureHandler(Context context, String tag) {
            super(context, tag);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.has("ret") && response.getInt("ret") == 0) {

                    // The result array's entries map in order onto nine slots; entries past the
                    // ninth are ignored and missing ones stay empty. Example: two keys fill
                    // content1 and content2. A missing array throws inside the try and ends in
                    // showFail.
                    JSONArray jsonArray = response.optJSONArray("result");

                    String content1 = "";
                    String content2 = "";
                    String content3 = "";
                    String content4 = "";
                    String content5 = "";
                    String content6 = "";
                    String content7 = "";
                    String content8 = "";
                    String content9 = "";

                    for (int i = 0; i < jsonArray.length(); i++) {
                        switch (i) {
                            case 0:
                                content1 = jsonArray.optString(i);
                                break;
                            case 1:
                                content2 = jsonArray.optString(i);
                                break;
                            case 2:
                                content3 = jsonArray.optString(i);
                                break;
                            case 3:
                                content4 = jsonArray.optString(i);
                                break;
                            case 4:
                                content5 = jsonArray.optString(i);
                                break;
                            case 5:
                                content6 = jsonArray.optString(i);
                                break;
                            case 6:
                                content7 = jsonArray.optString(i);
                                break;
                            case 7:
                                content8 = jsonArray.optString(i);
                                break;
                            case 8:
                                content9 = jsonArray.optString(i);
                                break;
                        }
                    }
                    LogUtils.info("PostNewsActivity", "PostNewsActivity" + "post feeds picture success");

                    // Feeds pass all nine keys. Feedback takes the first three, the first becoming
                    // the name argument, which matches the limit of 3 set in onCreate.
                    if (postType == TYPE_FEEDS) {
                        postFeedsToNet(content1,
                                content2,
                                content3,
                                content4,
                                content5,
                                content6,
                                content7,
                                content8,
                                content9);
                    } else {
                        postFeedbackToNet(content1, content2, content3);
                    }

                } else {
                    // Failure paths clear isSubmitting here, because this handler's onStart raised
                    // it and it has no onFinish override to clear it.
                    isSubmitting = false;
                    loadingLayout.setVisibility(View.GONE);
                    showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                }
            } catch (Exception e) {
                isSubmitting = false;
                loadingLayout.setVisibility(View.GONE);
                showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                LogUtils.warn(
                        "PostNewsActivity",
                        "UpdateHeaderHandler\u65b9\u6cd5\u7684json\u53c2\u6570\u8f6c\u6362\u9519\u8bef");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.setVisibility(View.GONE);
            isSubmitting = false;
            showFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, throwable));
        }

        @Override
        public void onStart() {
            super.onStart();
            isSubmitting = true;
        }
    }

    //七牛上传

    private void getUploadToken() {
        // The upload token comes from the short video endpoint; GetTokenHandler starts the first
        // upload with it.
        new ShortVideoProcessor(this).getVideoToken(new GetTokenHandler(), AccountHandler.getInstance().getAccessToken());
    }

    class GetTokenHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onFailClient(String error) {
            super.onFailClient(error);
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showToast(PostNewsGridActivity.this, error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // ret 0 with a result object hands result.token to startUploadToQiniu at index 0;
                // anything else ends in requestTokenFail. An empty token is rejected in
                // startUploadToQiniu.
                if (response.getInt("ret") == 0) {
                    JSONObject result = response.optJSONObject("result");
                    if (result == null) {
                        requestTokenFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                        return;
                    }
                    String token = result.optString("token");
                    startUploadToQiniu(token, 0);
                } else {
                    requestTokenFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestTokenFail(ErrorProcessor.getErrorMessage(PostNewsGridActivity.this, response));
            }
        }
    }

    private void requestTokenFail(String message) {
        // Clears the loading overlay and shows a fixed toast.
        loadingProgressBar.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        ToastUtil.showToast(this, "get token fail");
    }

    private void startUploadToQiniu(final String token, final int index) {
        // Uploads smallPicUris one at a time. Each success records its key and recurses with the
        // next index, and the last success calls reportToServer. Example: three pictures upload
        // indexes 0, 1 and 2, and after index 2 (size minus 1) the report is sent. A failed upload
        // hides the overlay and stops the chain.
        if (!StringUtils.isNotEmpty(token)) {
            loadingProgressBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            ToastUtil.showToast(this, "token is invalid");
            return;
        }
        // Back pressed on requestDialog cancels the running upload through uploadManager;
        // returning false leaves normal back handling in place.
        requestDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (uploadManager != null) {
                        LogUtils.info("sss", "operation, cancel upload");
                        uploadManager.cancelUpload();
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // Listeners are set again on the shared manager at each step so their callbacks capture
        // the current index and token.
        uploadManager = VideoUploadManager.getInstance();
        uploadManager.setParams(null);
        uploadManager.setOnUploadProgressListener(new VideoUploadManager.OnUploadProgressListener() {
            @Override
            public void onUploadProgress(String key, double percent) {
                LogUtils.info("PostNewsActivity", "PostNewsActivity upload percent:" + percent);
            }
        });
        uploadManager.setOnUploadStateListener(new VideoUploadManager.OnUploadStateListener() {
            @Override
            public void onUploadState(String key, ResponseInfo info) {
                if (info.isOK()) {
                    LogUtils.info("PostNewsActivity", "PostNewsActivity upload success," + info.toString());
                    uploadedKeys.add(key);
                    if (index < smallPicUris.size() - 1) {
                        startUploadToQiniu(token, index + 1);
                    } else {
                        reportToServer();
                    }
                } else {
                    LogUtils.info("PostNewsActivity", "PostNewsActivity upload fail," + info.error);
                    loadingProgressBar.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(PostNewsGridActivity.this, "\u53d1\u9001\u5931\u8d25");
                }
            }
        });
        // The path of the current compressed picture is uploaded after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String imageFilePath = smallPicUris.get(index).getPath();
                uploadManager.upload(imageFilePath, token);
            }
        }, 100);
    }

    void uploadPicToQiNiu() {
        // Entry point of the report picture path: fetching a token starts the chain that ends in
        // reportToServer.
        getUploadToken();
    }

    void reportToServer() {
        String content = contentEditText.getText().toString().trim();
        String accessToken = AccountHandler.getInstance().getAccessToken();
        // The first three uploaded keys fill name, content1 and content2, which stay empty when
        // absent; for example, two keys give name = key 0, content1 = key 1 and content2 = "". The
        // reported user's number from the intent is sent along.
        String name = uploadedKeys.size() > 0 ? uploadedKeys.get(0) : "";
        String content1 = uploadedKeys.size() > 1 ? uploadedKeys.get(1) : "";
        String content2 = uploadedKeys.size() > 2 ? uploadedKeys.get(2) : "";
        String versionCode = Build.VERSION.SDK_INT + "";
        String handsetInfo = Tools.getDeviceInfo(this);
        feedbackProcessor.submitFeedbackFull(new FeedbackHandler(this), accessToken, content, postType,
                name, content1, content2, versionCode, handsetInfo, beReportedAiaiNum);
    }


}
