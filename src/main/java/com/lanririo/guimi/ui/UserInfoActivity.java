/*
 * Renders a user profile in mode 0, the logged-in user's own page, or mode 1, another user's page.
 * getDataFromIntent picks the mode by comparing the intent's aiaiNum with the login user's.
 * onCreate binds views and draws the data already at hand through setData(false). It then sends
 * requests whose handlers refill loginAccount or userInfo and feedList and call setData(true),
 * which drives setFeedsData, refreshLabel and refreshPhotoWall. Gift data comes from a separate
 * request. Guest actions such as praise, follow, block and calls update userInfo, the UserLoader
 * cache and the views from their handlers, and pendingBlockAction names the block flow in
 * progress.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.processor.impl.VideoCallProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.fragments.DiscoverPersonFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.ESVerticalScrollView;
import com.lanririo.guimi.ui.widget.GiftArea;
import com.lanririo.guimi.ui.widget.LinkedViewPager;
import com.lanririo.guimi.ui.widget.PromptDialog;
import com.lanririo.guimi.ui.widget.SingleNewsView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.CallButtonAdapter;
import com.lanririo.guimi.ui.widget.adapter.PhotoWallViewPagerAdapter;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.DialogUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 显示用户信息的页面，包括自己的主页（主人模式）和他人的主页（他人模式）
 */
public class UserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * 附加参数，用户信息
     */
    public static String extraUserInfo = "aiai_number";

    /**
     * 附加参数，是否更新历史记录
     */
    public static String extraUserInfoUpdate = "userinfo_update";

    public static String extraRealBind = "real_bind";

    public static String extraNotConnected = "not_connected";

    /**
     * 标识回到页面时是否需要重新获取他人的详细信息
     */
    public static boolean needReload = false;

    /**
     * 当前正处于模式，个人模式还是他人模式
     */
    private int mode = 0;

    /**
     * 他人的爱爱号
     */
    private String aiaiNum = "";

    /**
     * 登录用户信息类
     */
    private AccountInfo loginAccount;

    /**
     * 其他用户信息类
     */
    private Userinfo userInfo;

    /**
     * 电话通话处理类
     */
    private CallInvitePresenter callPresenter;

    /**
     * 网络请求的类
     */
    private UserProcessor userProcessor;

    /**
     * 获取AccountInfo信息的处理类
     */
    private IAccountProcessor accountProcessor;

    /**
     * 视频通话处理类
     */
    private VideoCallProcessor videoCallProcessor;

    /**
     * 默认照片墙的视图
     */
    private ArrayList<View> photoViews = new ArrayList<View>();

    /**
     * Pages behind photoAbovePager for the placeholder wall. setDefaultPhotoWall clears and
     * refills this list together with photoViews, while refreshPhotoWall builds fresh local lists
     * instead of touching either field.
     */
    private ArrayList<View> photoAboveViews = new ArrayList<View>();

    /**
     * Adapter behind photoPager. It is replaced on every refreshPhotoWall or setDefaultPhotoWall
     * call, and its count is used to clamp the page index restored after a refresh.
     */
    private PhotoWallViewPagerAdapter photoAdapter;

    /**
     * Adapter behind photoAbovePager. It is rebuilt together with photoAdapter, and each rebuild
     * gives both pagers the same page count, one overlay page per photo.
     */
    private PhotoWallViewPagerAdapter photoAboveAdapter;

    /**
     * Comma-separated photo paths, reassigned from the account or the user on each setData.
     * refreshPhotoWall may prepend idPhotoUrl to this string; the prefix does not pile up because
     * the next setData overwrites the field first.
     */
    private String picUrls = "";

    /**
     * Full URL of the ID photo. When it is non-empty, refreshPhotoWall puts it first and loads it
     * as is, without the download path prefix or a low-resolution variant.
     */
    private String idPhotoUrl = "";

    /**
     * Token captured once in onCreate and passed to every request this page sends: profile, gifts,
     * praise, follow, block and unblock.
     */
    private String accessToken;

    /**
     * Gender of the profile shown, copied in setData before refreshLabel reads it.
     */
    private int gender = 0;

    /**
     * Comma-separated tags copied in setData. refreshLabel replaces an empty value with a default
     * string and shows at most six entries.
     */
    private String labels = "";

    /**
     * Fan count stored in PrefUtils under the login aiaiNum plus "_fans_number". A value of -1
     * means none is stored yet, and the new-fans badge stays hidden.
     */
    private int savedFansCount = 0;

    /**
     * Latest follow number parsed in setData. Tapping the fans layout stores it as the new
     * baseline.
     */
    private int followCount = 0;

    /**
     * Visitor baseline read from PrefUtils, with -1 meaning none is stored. In that case a network
     * load in setData stores 0, so from then on every visitor counts as new.
     */
    private int savedVisitorCount = 0;

    /**
     * Latest visitor count parsed in setData. Tapping the visitor layout stores it as the
     * baseline, which clears the badge.
     */
    private int visitorCount = 0;

    /**
     * Block flow in progress, read by BlockReportHandler: 0 is unblock, 1 is block, 2 is block and
     * report, 3 is report. It stays -1 until the user picks one.
     */
    private int pendingBlockAction = -1;

    /**
     * Value of the extraUserInfoUpdate extra. Only "1" makes a network load refresh the stored
     * history row, and the value is null when the caller did not pass the extra.
     */
    private String updateFlag = "0";

    /**
     * Recent feeds from the last successful load, replaced by GetUserHandler or GetAccountHandler.
     * setNews shows at most the first four.
     */
    private List<Feed> feedList = new ArrayList<Feed>();

    private int voiceSignatureTime = 1;

    /**
     * Price labels kept index-aligned with callTypeNames. Both lists add the voice entry under the
     * same check, so each adapter row pairs a name with its price.
     */
    private List<String> callTypePrices;

    /**
     * Set to 2 each time a row in the call popup is picked.
     */
    int pendingCallType = 2;

    /**
     * Activity reference assigned in onCreate before GiftProcessor, initView and the network
     * handlers use it as their Context.
     */
    private Context context;

    /**
     * Scroll view whose continue-move limit is set once baseInfoLayout has a measured height.
     */
    private ESVerticalScrollView scrollView;

    /**
     * 显示活跃状态的文字
     */
    private TextView activeTimeText;

    private XAAProgressDialog progressDialog;
    /**
     * 基础信息界面
     */
    private LinearLayout baseInfoLayout;

    /**
     * 邀请进入语音通话的图标与文字
     */
    private LinearLayout inviteVoiceLayout;

    /**
     * 他人模式与主人模式下的操作布局.
     */
    private LinearLayout guestOperateLayout, hostOperateLayout;

    /**
     * 点赞布局,关注布局,举报布局
     */
    private LinearLayout zanLayout, favouriteLayout, banLayout;

    /**
     * 访客数量
     */
    private RelativeLayout visitorLayout;

    /**
     * 个人所拥有的金币Text
     *
     */
    private TextView wealthText;

    /**
     * Recharge entry on the host panel. It is hidden unless the show_recharge_entery preference is
     * true.
     */
    private RelativeLayout wealthLayout;

    /**
     * 粉丝数量
     */
    private RelativeLayout fansLayout;

    /**
     * 聊天与一起玩的布局.
     */
    private LinearLayout chatOrPlayLayout;

    /**
     * Chat entry. Its tap opens ChatActivity from onClick, after the profile and block checks
     * pass.
     */
    private LinearLayout chatLayout;

    /**
     * Play-together entry. It gets its listener only in the guest branch of setData, and that
     * listener changes once network data arrives.
     */
    private LinearLayout playTogetherLayout;

    /**
     * 自定义标签布局
     */
    private LinearLayout labelLayout;

    /**
     * 显示照片的ViewPager控件
     */
    private LinkedViewPager photoPager, photoAbovePager;

    /**
     * Avatar image. It shows the first photo of picUrls, or a packaged resource when there are no
     * photos, and SmCertificationUtil adds a VIP mark to it.
     */
    private XAADraweeView headerImage;

    private TextView nameText, ageText;

    private ImageView sexImage;

    private TextView locationText, constellationText;

    /**
     * Host counters. The two "new" texts show "+N" measured against the PrefUtils baselines and
     * are hidden otherwise.
     */
    private TextView visitorText, newVisitorText, favouriteText, newFansText;

    /**
     * 礼物布局.
     */
    private LinearLayout giftLayout;

    /**
     * 单个礼物项布局.
     */
    private GiftArea giftArea;

    /**
     * 多个礼物项viewPager与记录按钮.
     */
    private ViewPager giftViewPager;

    private LinearLayout giftRecordLayout, giftMoreLayout;

    private ImageView giftMoreImage;

    /**
     * 财富或魅力的文字.
     */
    private TextView wealthLabel;

    /**
     * 财富值与魅力值所在的行.
     */
    private ViewGroup valueRow;

    /**
     * Wealth and charm values. setData moves them inside valueRow so their order follows gender.
     */
    private TextView wealthValueText;

    private TextView charmValueText;

    /**
     * ID and address texts. The address falls back to a secrecy string when the city is empty.
     */
    private TextView aiaiIdText, aiaiAddrText;

    /**
     * 显示个人签名的文字区域.
     */
    private TextView signatureText;

    /**
     * 个性标签，最多六项.
     */
    private TextView label1Text, label2Text, label3Text, label4Text, label5Text, label6Text;

    private ImageView zanImage;

    private TextView zanCountText, favouriteCountText;

    private ImageView favouriteImage, blackImage;

    private TextView blackText;

    /**
     * 指示器界面，标识当前所在照片页面.
     */
    private LinearLayout indicatorLayout;

    /**
     * Seven photo-wall dots. refreshPhotoWall shows one dot per photo, up to seven, and
     * refreshPhotoWallIndicator highlights the current one.
     */
    private ImageView indicatorImage1, indicatorImage2, indicatorImage3, indicatorImage4, indicatorImage5, indicatorImage6, indicatorImage7;

    /**
     * 整个Feeds布局，包括背景图.
     */
    private LinearLayout feedsParentLayout;

    /**
     * 包括Feeds内容区域的布局.
     */
    private LinearLayout feedsLayout;

    /**
     * 用户所上传了的feeds的数量.
     */
    private TextView feedsNumText, noFeedsText;

    /**
     * 认证标志.
     */
    private TextView certificationFlagText;

    /**
     * 最近的动态.
     */
    private SingleNewsView newsView1, newsView2, newsView3, newsView4;

    /**
     * 四个"查看更多"布局.
     */
    private LinearLayout newsMoreLayout1, newsMoreLayout2, newsMoreLayout3, newsMoreLayout4;

    /**
     * 礼物信息布局，包括背景图与礼物图片.
     */
    private LinearLayout giftAreaLayout;

    /**
     * Four gift thumbnails. setGiftNewsWidth makes each one square, and setGift fills them in list
     * order.
     */
    private XAADraweeView giftImage1, giftImage2, giftImage3, giftImage4;


    /**
     * Gifts parsed by GetGiftHandler. setGift reads at most the first four.
     */
    private List<Gift> giftList = new ArrayList<Gift>();

    /**
     * 对话框布局
     */
    private RelativeLayout dialogLayout;

    /**
     * Parts of the inline confirm dialog inside dialogLayout. The unblock prompt reuses them with
     * the icon hidden and the buttons relabelled.
     */
    private ImageView dialogIcon;

    private TextView dialogTitleText;

    private TextView dialogContentText;

    private Button dialogCancelButton;

    private Button dialogOkButton;

    /**
     * Shows and hides dialogLayout with a title, text, icon and two click handlers. It is created
     * in initView from the inline dialog.
     */
    private DialogUtils dialogUtils;

    private GiftProcessor giftProcessor;

    /**
     * 设置了备注名时显示的原昵称
     */
    private TextView nicknameText;

    private LinearLayout nicknameLayout;


    // 个人标签与认证标识
    private SmPersonTagView tagView;


    /**
     * 通话邀请弹窗.
     */
    private PopupWindow callPopup;

    /**
     * 弹出窗的视图.
     */
    private View popupView;

    private ListView popupListView;

    /**
     * Popup row titles. onCallItemClick picks the call type by matching the title of the row that
     * was tapped.
     */
    private List<String> callTypeNames;

    /**
     * 动态变更的广播接收者
     */
    FeedsChangesReceiver feedsChangesReceiver;

    /**
     * Created on first use by the call-invite and block taps to check VIP permission before either
     * action goes on.
     */
    private SmCertificationUtil certificationUtil;

    /**
     * Builds an intent that carries a Userinfo with only aiaiNum set. The page then opens in guest
     * mode for anyone but the login user, and the rest of the profile is filled in when
     * GetUserHandler returns.
     */
    public static Intent buildSimpleIntent(Context context, String aiaiNum) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        Userinfo userinfo = new Userinfo();
        userinfo.setAiaiNum(aiaiNum);
        userinfo.setNickName("");
        intent.putExtra(extraUserInfo, userinfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any view setup, because it decides mode, which setCurrentMode,
        // initTitleBar, getGiftData and getUserData all read.
        getDataFromIntent();
        setContentView(R.layout.activity_userinfo);
        //注册事件bus广播
        EventBus.getDefault().register(this);

        // context is read by GiftProcessor, initView and the handlers, so it is assigned before
        // any of them is created.
        context = this;
        giftProcessor = new GiftProcessor(context);
        //初始化一些控件
        initView();
        // Looked up after initView and used by both setData branches and by getUserData to draw
        // tags and the certification flag.
        tagView = (SmPersonTagView) findViewById(R.id.tag_layout);
        certificationFlagText = (TextView) findViewById(R.id.certification_flag_txw);
        //设置礼物与最新资讯的宽度
        setGiftNewsWidth();
        // Blanks the placeholder texts from the layout so nothing stale shows before setData runs.
        clearDefaultXmlData();
        initEvent();

        // Token and login user are read once here. onResume and getUserData read the login user
        // again in host mode.
        accessToken = AccountHandler.getInstance().getAccessToken();
        loginAccount = AccountHandler.getInstance().getLoginUser();
        // Switches between the host and guest operation panels for the mode computed above.
        setCurrentMode(mode);
        initTitleBar();

        // The processors must exist before getGiftData and getUserData below, which send the first
        // requests through them.
        userProcessor = new UserProcessor(this);
        accountProcessor = new AccountProcessor(this);
        videoCallProcessor = new VideoCallProcessor(this);

        getGiftData();
        getUserData();

        // The receiver is registered last and unregistered in onDestroy.
        setFeedsChangeReceiver();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        progressDialog = new XAAProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        inviteVoiceLayout = (LinearLayout) findViewById(R.id.au_layout_invite_voice_call);

        baseInfoLayout = (LinearLayout) findViewById(R.id.au_layout_user_base_info);

        guestOperateLayout = (LinearLayout) findViewById(R.id.au_layout_operate_guest);
        hostOperateLayout = (LinearLayout) findViewById(R.id.au_layout_operate_host);
        // The praise, follow and block controls live inside the guest panel, so they are looked up
        // from it.
        zanLayout = (LinearLayout) guestOperateLayout.findViewById(R.id.iuo_layout_dianzan);
        favouriteLayout = (LinearLayout) guestOperateLayout.findViewById(R.id.iuo_layout_favourite);
        banLayout = (LinearLayout) guestOperateLayout.findViewById(R.id.iuo_layout_ban_person);
        blackImage = (ImageView) guestOperateLayout.findViewById(R.id.iuo_img_black);

        visitorLayout = (RelativeLayout) hostOperateLayout.findViewById(R.id.iuh_layout_visitor);
        wealthText = (TextView) findViewById(R.id.iuh_tv_wealth);
        fansLayout = (RelativeLayout) hostOperateLayout.findViewById(R.id.iuh_layout_fensi);
        wealthLayout = (RelativeLayout) hostOperateLayout.findViewById(R.id.iuh_layout_wealth);

        chatOrPlayLayout = (LinearLayout) findViewById(R.id.au_layout_chat_or_play);
        chatLayout = (LinearLayout) findViewById(R.id.au_layout_chat);
        playTogetherLayout = (LinearLayout) findViewById(R.id.au_layout_play_together);

        labelLayout = (LinearLayout) findViewById(R.id.au_layout_label);

        blackText = (TextView) banLayout.findViewById(R.id.iuo_tv_black);
        activeTimeText = (TextView) findViewById(R.id.au_tv_active_time);
        visitorText = (TextView) hostOperateLayout.findViewById(R.id.iuh_tv_visitor);
        newVisitorText = (TextView) hostOperateLayout.findViewById(R.id.iuh_tv_new_visitor);
        favouriteText = (TextView) hostOperateLayout.findViewById(R.id.iuh_tv_favourite);
        newFansText = (TextView) hostOperateLayout.findViewById(R.id.iuh_tv_new_fans);
        photoPager = (LinkedViewPager) findViewById(R.id.au_vp_photo);
        photoAbovePager = (LinkedViewPager) findViewById(R.id.au_vp_photo_above);

        headerImage = (XAADraweeView) findViewById(R.id.au_img_header);
        nameText = (TextView) findViewById(R.id.au_tv_name);
        ageText = (TextView) findViewById(R.id.au_tv_age);
        sexImage = (ImageView) findViewById(R.id.au_tv_sex);
        locationText = (TextView) findViewById(R.id.au_tv_location);
        constellationText = (TextView) findViewById(R.id.au_tv_constellation);

        giftLayout = (LinearLayout) findViewById(R.id.au_layout_gift);
        giftArea = (GiftArea) findViewById(R.id.au_giftview_area_single);
        giftViewPager = (ViewPager) findViewById(R.id.au_gift_viewpager);
        giftRecordLayout = (LinearLayout) findViewById(R.id.au_layout_gift_record);
        // The gift record entry starts hidden, although initEvent still sets its click listener.
        giftRecordLayout.setVisibility(View.GONE);
        giftMoreLayout = (LinearLayout) findViewById(R.id.au_layout_gift_more);
        giftMoreImage = (ImageView) findViewById(R.id.au_img_gift_more);

        wealthLabel = (TextView) findViewById(R.id.au_tv_wealth_txt);
        valueRow = (ViewGroup) findViewById(R.id.value_row_3);
        wealthValueText = (TextView) findViewById(R.id.au_tv_wealth_value);
        charmValueText = (TextView) findViewById(R.id.au_tv_charm_value);

        nicknameLayout = (LinearLayout) findViewById(R.id.au_layout_nickname);
        nicknameText = (TextView) findViewById(R.id.au_tv_user_nickname);
        aiaiIdText = (TextView) findViewById(R.id.au_tv_id);
        aiaiAddrText = (TextView) findViewById(R.id.au_tv_aiai_addr);
        signatureText = (TextView) findViewById(R.id.au_tv_signature);
        label1Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label1);
        label2Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label2);
        label3Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label3);
        label4Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label4);
        label5Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label5);
        label6Text = (TextView) labelLayout.findViewById(R.id.iul_tv_label6);
        indicatorLayout = (LinearLayout) findViewById(R.id.au_layout_indicator);
        indicatorImage1 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator1);
        indicatorImage2 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator2);
        indicatorImage3 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator3);
        indicatorImage4 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator4);
        indicatorImage5 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator5);
        indicatorImage6 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator6);
        indicatorImage7 = (ImageView) indicatorLayout.findViewById(R.id.ipwi_img_indicator7);
        // The dots stay hidden until refreshPhotoWall finds a second photo.
        indicatorLayout.setVisibility(View.GONE);
        zanImage = (ImageView) guestOperateLayout.findViewById(R.id.iuo_img_zan);
        zanCountText = (TextView) guestOperateLayout.findViewById(R.id.iuo_tv_zan_count);
        favouriteCountText = (TextView) guestOperateLayout.findViewById(R.id.iuo_tv_favourite);
        favouriteImage = (ImageView) guestOperateLayout.findViewById(R.id.iuo_img_favourite);

        feedsParentLayout = (LinearLayout) findViewById(R.id.au_layout_feeds_parent);
        feedsLayout = (LinearLayout) findViewById(R.id.au_layout_feeds);
        feedsNumText = (TextView) findViewById(R.id.au_feeds_num);

        newsView1 = (SingleNewsView) findViewById(R.id.au_view_news_1);
        newsView2 = (SingleNewsView) findViewById(R.id.au_view_news_2);
        newsView3 = (SingleNewsView) findViewById(R.id.au_view_news_3);
        newsView4 = (SingleNewsView) findViewById(R.id.au_view_news_4);

        newsMoreLayout1 = (LinearLayout) findViewById(R.id.au_layout_news_more_above1);
        newsMoreLayout2 = (LinearLayout) findViewById(R.id.au_layout_news_more_above2);
        newsMoreLayout3 = (LinearLayout) findViewById(R.id.au_layout_news_more_above3);
        newsMoreLayout4 = (LinearLayout) findViewById(R.id.au_layout_news_more_above4);

        giftAreaLayout = (LinearLayout) findViewById(R.id.au_gift_layout);

        giftImage1 = (XAADraweeView) findViewById(R.id.gift_image_1);
        giftImage2 = (XAADraweeView) findViewById(R.id.gift_image_2);
        giftImage3 = (XAADraweeView) findViewById(R.id.gift_image_3);
        giftImage4 = (XAADraweeView) findViewById(R.id.gift_image_4);

        // 默认礼物图片
        giftImage1.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.icon_gift_default));
        giftImage2.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.icon_gift_default));
        giftImage3.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.icon_gift_default));
        giftImage4.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.icon_gift_default));


        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_action_alert);
        dialogIcon = (ImageView) dialogLayout.findViewById(R.id.dialog_icon);
        dialogTitleText = (TextView) dialogLayout.findViewById(R.id.dialog_txt_title);
        dialogContentText = (TextView) dialogLayout.findViewById(R.id.dialog_txt_content);
        dialogCancelButton = (Button) dialogLayout.findViewById(R.id.dialog_btn_cancel);
        dialogOkButton = (Button) dialogLayout.findViewById(R.id.dialog_btn_ok);
        // Wraps the inline dialog so later code can show it with text and two button handlers.
        dialogUtils = DialogUtils.create(dialogLayout);

        //照片墙为屏幕宽度的正方形
        Point screenSize = Tools.getScreenSize(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(screenSize.x, screenSize.x);
        // The overlay pager is 70 px taller than the square photo pager, for example 1080 x 1150
        // on a 1080 px wide screen. The same 70 px offset appears in the layout callback below.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(screenSize.x, screenSize.x + 70);
        photoPager.setLayoutParams(params1);
        photoAbovePager.setLayoutParams(params2);

        noFeedsText = (TextView) findViewById(R.id.au_tv_no_feeds);
        //在进入照片墙的时候，没有添加照片，添加一张默认的照片
        setDefaultPhotoWall();

        scrollView = (ESVerticalScrollView) findViewById(R.id.au_scrollview);
        scrollView.setMove_orientation(0);

        // Runs after the first layout pass, when baseInfoLayout has a real height, to size the
        // scroll limit and place the photo-wall dots.
        baseInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int height = baseInfoLayout.getHeight();
                if (height > 0) {
                    // Caps the continued-move height at the info panel's height minus the 70 px
                    // overlap.
                    scrollView.setContinueMoveMaxHeight(height - 70);
                    // 重新设置指示器的布局
                    Point screenSize = Tools.getScreenSize(UserInfoActivity.this);
                    int[] wh = Tools.measureView(indicatorLayout);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout
                            .getLayoutParams();
                    // Centers the dots horizontally and places them just above the info panel over
                    // the square photo. With a 1080 px screen, a panel height of 400 and dots of
                    // 120 x 20, left is 540 - 60 = 480 and top is 1080 - 400 - 20 + 70 = 730.
                    params.setMargins(screenSize.x / 2 - wh[0] / 2, screenSize.x - height - wh[1] + 70, 0, 0);
                }
                // The listener is removed after its first call whether or not a height was
                // available. If that pass reports a height of 0, the limit and the dot position
                // are left unset.
                baseInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 根据配置决定是否显示充值入口与礼物区域
        if (!PrefUtils.getBoolean("show_recharge_entery", false)) {
            // Both sections start hidden by default. GetGiftHandler may show the gift strip again
            // when gifts arrive.
            wealthLayout.setVisibility(View.GONE);
        }
        if (!PrefUtils.getBoolean("show_gift_detail", false)) {
            giftLayout.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Host-only controls such as visitorLayout and fansLayout get their listeners in setData,
        // depending on the counts.
        inviteVoiceLayout.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        wealthLayout.setOnClickListener(this);

        giftArea.setOnClickListener(this);
        giftMoreLayout.setOnClickListener(this);
        giftRecordLayout.setOnClickListener(this);

        banLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        //当前按钮单独监听
        dialogCancelButton.setOnClickListener(this);
        dialogOkButton.setOnClickListener(this);
        // Tapping the gift strip opens the gift list for the user shown.
        giftAreaLayout.setOnClickListener(this);

        baseInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 把setOnTouchListener 这个方法中touch事件的处理设置为true了,
                // 这样手指在整个控件滑动时,事件都会被拦截,而不会传播到下面的
                // View,所以ScrollView也就无法收到触摸事件.
                return true;
            }
        });

        // Listener on the overlay pager. Only its scroll-state callback does any work.
        photoAbovePager.setOnPageChangeListener(new LinkedViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 滑动photoPager 后photoAbovePager不停止时立即停止
                if (state == 2) {
                    // Moves photoPager to the overlay pager's current item, passing 100 as the
                    // last argument, so both pagers land on the same photo.
                    photoPager.setCurrentItemInternal(photoAbovePager.getCurrentItem(), true, true, 100);
                }
            }
        });

        // 4个动态区域点击之后查看更多
        newsMoreLayout1.setOnClickListener(this);
        newsMoreLayout2.setOnClickListener(this);
        newsMoreLayout3.setOnClickListener(this);
        newsMoreLayout4.setOnClickListener(this);
    }

    /**
     * 从启动该页面的Intent中得到其他用户的Id,进而得到页面的类型(个人模式，他人模式)
     */
    private void getDataFromIntent() {
        // The extra is the Userinfo built by buildSimpleIntent or by another caller. When it is
        // missing, userInfo stays null and aiaiNum keeps its empty default.
        userInfo = (Userinfo) getIntent().getParcelableExtra(extraUserInfo);
        // Null when the caller did not pass the flag. setData checks for null before comparing it
        // with "1".
        updateFlag = getIntent().getStringExtra(extraUserInfoUpdate);

        if (userInfo != null) {
            aiaiNum = userInfo.getAiaiNum();
        }

        // Mode 1, the guest page, needs a non-empty aiaiNum that differs from the login user's. An
        // empty aiaiNum or the user's own yields mode 0, the host page.
        if (StringUtils.isNotEmpty(aiaiNum) && !aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
            this.mode = 1;
        } else {
            this.mode = 0;
        }

    }

    /**
     * 根据条件设置显示的布局
     */
    private void setCurrentMode(int mode) {
        // Any mode other than 1 is treated as host mode, which also hides the row holding chat and
        // play-together.
        switch (mode) {

            case 1:
                hostOperateLayout.setVisibility(View.GONE);
                guestOperateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                hostOperateLayout.setVisibility(View.VISIBLE);
                guestOperateLayout.setVisibility(View.GONE);
                chatOrPlayLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initTitleBar() {
        // The buttons get tags 0 and 1 below, and TitleBarClickListener switches on those tags to
        // finish the page or to open the more screen.
        getTitleBar().display(5);
        //设置标题栏的两个按钮的点击事件
        getTitleBar().getLeftButton().setTag(0);
        getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());
        getTitleBar().getRightButton().setTag(1);
        getTitleBar().getRightButton().setOnClickListener(new TitleBarClickListener());

        // In host mode, setData sets the title later from the nickname. Guest mode shows a fixed
        // title and a "more" label until the remark name replaces the title.
        if (this.mode == 0) {
        } else if (this.mode == 1) {
            getTitleBar().getTitleText().setText(getString(R.string.personal_info));
            getTitleBar().getRightText().setText(getString(R.string.wl_more));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the right label's color, which TitleBarClickListener changes when the label is
        // tapped.
        getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.white));


        if (this.mode == 0) {
            // Reads the cached login user and its baselines again each time the page returns, so
            // changes made on other screens and badges cleared by taps show up.
            loginAccount = AccountHandler.getInstance().getLoginUser();
            savedVisitorCount = PrefUtils.getInt(loginAccount.getAiaiNum() + "_visitor_number", -1);
            savedFansCount = PrefUtils.getInt(loginAccount.getAiaiNum() + "_fans_number", -1);
            // Seeds the fans baseline from the current follow number the first time. This pass
            // still sees -1, so no fans badge shows until the baseline is read again.
            if (savedFansCount == -1) {
                PrefUtils.putInt(loginAccount.getAiaiNum() + "_fans_number", Integer.parseInt(loginAccount.getFollowNum()));
            }
            setData(false);
        } else {

            // When needReload is set, the profile is fetched again in full; otherwise only the
            // remark name and nickname are redrawn. Nothing in this class resets the flag.
            if (needReload) {
                getUserData();
            } else
                setUserRemarkNameAndNickname();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent event) {
        // Closes this page when navigation to the main screen is announced on EventBus.
        finish();
    }

    private void getUserData() {

        // Guest mode draws the intent's userInfo at once and requests the full profile.
        // GetUserHandler then replaces userInfo and calls setData(true).
        if (this.mode == 1) {
            setData(false);
            userProcessor.getUserInfo(new GetUserHandler(this), accessToken, aiaiNum);
        } else {
            // Host mode draws the cached account with fresh baselines, then GetAccountHandler
            // refills loginAccount and draws the page again.
            loginAccount = AccountHandler.getInstance().getLoginUser();

            savedVisitorCount = PrefUtils.getInt(loginAccount.getAiaiNum() + "_visitor_number", -1);
            savedFansCount = PrefUtils.getInt(loginAccount.getAiaiNum() + "_fans_number", -1);
            setData(false);
            accountProcessor.loadAccountInfo(new GetAccountHandler(this), AccountHandler.getInstance().getAccessToken());

            // Integer.valueOf throws on a missing or non-numeric appellation id. The empty catch
            // then leaves the tag view and the certification flag as they were.
            try {
                // 取本地的smType、appellation_id
                tagView.setTagDataAndHideGenderTag(loginAccount.getSmType(), loginAccount.getGender(), Integer.valueOf(loginAccount.getAppellationId()));

                // 个人信息界面认证图标，认证通过才显示
                if (SmCertificationUtil.isCertifyPass()) {
                    certificationFlagText.setVisibility(View.VISIBLE);
                } else {
                    certificationFlagText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

        }
    }

    private void getGiftData() {
        // Guest mode asks for the shown user's gifts by aiaiNum, and host mode asks for the login
        // user's own gifts. Both replies go to GetGiftHandler.
        switch (this.mode) {
            case 1:
                // 他人模式下获取他人收到的礼物
                giftProcessor.getMyGiftList(new GetGiftHandler(context), accessToken, aiaiNum);
                break;
            case 0:
                // 自己模式下获取自己收到的礼物
                giftProcessor.getOwnGiftList(new GetGiftHandler(context), accessToken);
                break;
        }
    }

    /**
     * 清除界面上其他控件的Xml默认显示字符串
     */
    private void clearDefaultXmlData() {
        nameText.setText("");
        ageText.setText("");
        constellationText.setText("");
        locationText.setText("");
    }

    /**
     * 设置个人的各项数据，头像、地址等
     *
     * @param fromNetwork 数据是否来自网络请求
     */
    private void setData(boolean fromNetwork) {
        // Set by either branch and used after it to show or hide the active-time line.
        String activeTime;
        if (this.mode == 0) {
            wealthText.setText("" + loginAccount.getAiaiCoins());
            // Gender 0 shows the usercp label, and any other value shows the wealth label.
            wealthLabel.setText(loginAccount.getGender() == 0 ? getString(R.string.usercp) : getString(R.string.wealth));
            wealthValueText.setText(loginAccount.getWealthTotal() + "");
            charmValueText.setText(loginAccount.getCharmTotal() + "");
            activeTime = loginAccount.getActiveTime();
            // setBackgroundResource can replace a view's padding with the drawable's own padding,
            // so the padding is saved first and put back afterwards.
            final int wPaddingStart = wealthValueText.getPaddingStart();
            final int wPaddingEnd = wealthValueText.getPaddingEnd();
            final int wPaddingTop = wealthValueText.getPaddingTop();
            final int wPaddingBottom = wealthValueText.getPaddingBottom();
            wealthValueText.setBackgroundResource(R.drawable.icon_list_wealth);
            wealthValueText.setPadding(wPaddingStart, wPaddingTop, wPaddingEnd, wPaddingBottom);

            final int cPaddingStart = charmValueText.getPaddingStart();
            final int cPaddingEnd = charmValueText.getPaddingEnd();
            final int cPaddingTop = charmValueText.getPaddingTop();
            final int cPaddingBottom = charmValueText.getPaddingBottom();
            charmValueText.setBackgroundResource(R.drawable.icon_list_charm);
            charmValueText.setPadding(cPaddingStart, cPaddingTop, cPaddingEnd, cPaddingBottom);

            // Both values are detached and added back so that their order follows gender. Adding a
            // view that still has a parent would throw.
            valueRow.removeView(wealthValueText);
            valueRow.removeView(charmValueText);

            // Gender 1 puts wealth first, with a 5 dp gap before charm. Any other value puts charm
            // first, with the gap before wealth.
            if (loginAccount.getGender() == 1) {
                ((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, Tools.dpToPx(this, 5), 0);
                ((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
                valueRow.addView(wealthValueText);
                valueRow.addView(charmValueText);
            } else {
                ((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, Tools.dpToPx(this, 5), 0);
                ((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
                valueRow.addView(charmValueText);
                valueRow.addView(wealthValueText);
            }

            nameText.setText(loginAccount.getNickName());

            sexImage.setImageResource(SmCertificationUtil.getGenderResId(loginAccount.getGender()));

            ageText.setText("" + loginAccount.getAge());
            // A blank constellation is worked out from the birthday instead.
            if (StringUtils.isNotEmpty(loginAccount.getConstellation())) {
                constellationText.setText(loginAccount.getConstellation());
            } else {
                constellationText.setText(Tools.getConstellationFromDate(loginAccount.getBirthDay()));
            }
            locationText.setText(loginAccount.getCity());
            aiaiIdText.setText(loginAccount.getAiaiNum());
            if (StringUtils.isNotEmpty(loginAccount.getCity())) {
                aiaiAddrText.setText(loginAccount.getCity());
            } else {
                aiaiAddrText.setText(getString(R.string.secrecy));
            }

            // The counts arrive as strings. Non-numeric text makes parseInt throw, and setData
            // does not catch it.
            visitorCount = Integer.parseInt(loginAccount.getVisitorNum());
            followCount = Integer.parseInt(loginAccount.getFollowNum());

            visitorText.setText(loginAccount.getVisitorNum());
            // Only fresh network counts adjust the baselines. A drop lowers the baseline, so with
            // 10 saved and 8 now, 8 is stored. A missing visitor baseline is stored as 0. The
            // fields read earlier keep their old values for this pass.
            if (fromNetwork) {
                if (visitorCount < savedVisitorCount) {
                    PrefUtils.putInt(loginAccount.getAiaiNum() + "_visitor_number", visitorCount);
                } else {
                    if (savedVisitorCount == -1) {
                        PrefUtils.putInt(loginAccount.getAiaiNum() + "_visitor_number", 0);
                    }
                }
                if (followCount < savedFansCount) {
                    PrefUtils.putInt(loginAccount.getAiaiNum() + "_fans_number", followCount);
                }
            }
            voiceSignatureTime = loginAccount.getVoiceSignatureTime();

            // 新增数量不足1000时显示数字，否则显示"..."
            if (savedVisitorCount > -1 && visitorCount > savedVisitorCount) {
                int newVisitorCount = visitorCount - savedVisitorCount;

                String content = newVisitorCount < 1000 ? newVisitorCount + "" : "...";
                newVisitorText.setText("+" + content);
                newVisitorText.setVisibility(View.VISIBLE);
            } else {
                newVisitorText.setVisibility(View.GONE);
            }

            if (visitorCount == 0) {
                // 访客数量为0，取消访客布局的监听
                visitorLayout.setOnClickListener(null);
            } else {
                // 访客数量不为0，则设置监听事件
                visitorLayout.setOnClickListener(this);
            }

            favouriteText.setText(loginAccount.getFollowNum());
            // Same badge rule as for visitors, measured against the fans baseline.
            if (savedFansCount > -1 && followCount > savedFansCount) {
                int newFansCount = followCount - savedFansCount;
                String content = newFansCount < 1000 ? newFansCount + "" : "...";
                newFansText.setText("+" + content);
                newFansText.setVisibility(View.VISIBLE);
            } else {
                newFansText.setVisibility(View.GONE);
            }
            if (followCount == 0) {
                // 粉丝数量为0，取消粉丝布局的监听
                fansLayout.setOnClickListener(null);
            } else {
                // 粉丝数量不为0，则设置监听事件
                fansLayout.setOnClickListener(this);
            }

            if (StringUtils.isNotEmpty(loginAccount.getSignature())) {
                signatureText.setText(loginAccount.getSignature());
            } else {
                signatureText.setText(getString(R.string.no_signature));
            }
            // These fields feed refreshPhotoWall and refreshLabel at the end of setData.
            this.picUrls = loginAccount.getPicList();
            this.idPhotoUrl = loginAccount.getIdPhotoSrc();
            gender = loginAccount.getGender();
            labels = loginAccount.getLabel();
            // 设置Feeds的数量
            feedsNumText.setText(String.valueOf(loginAccount.getFeedsTotal()));
            // 设置个人信息的标题为当前登录用户的昵称
            if (StringUtils.isNotEmpty(loginAccount.getNickName())) {
                getTitleBar().getTitleText().setText(loginAccount.getNickName());
            }

            // An empty nickname leaves a fixed personal-info string as the title.
            if (!StringUtils.isNotEmpty(loginAccount.getNickName())) {
                getTitleBar().getTitleText().setText(getString(R.string.personal_info));
            }

            // 个人信息认证图标
            try {
                // 取本地的smType、appellation_id
                tagView.setTagDataAndHideGenderTag(loginAccount.getSmType(), loginAccount.getGender(), Integer.valueOf(loginAccount.getAppellationId()));

                // 个人信息界面认证图标，认证通过才显示
                if (SmCertificationUtil.isCertifyPass()) {
                    certificationFlagText.setVisibility(View.VISIBLE);
                } else {
                    certificationFlagText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            // VIP标识
            SmCertificationUtil.setSmVip(headerImage, loginAccount.getSmVipType());

        } else {
            // The guest branch reads everything from userInfo. Before the network reply arrives,
            // that object may hold only aiaiNum and an empty nickname.
            wealthLabel.setText(userInfo.getGender() == 0 ? getString(R.string.usercp) : getString(R.string.wealth));
            wealthText.setText("" + userInfo.getAiaiCoins());
            wealthValueText.setText(userInfo.getWealthTotal() + "");
            charmValueText.setText(userInfo.getCharmTotal() + "");

            activeTime = userInfo.getActiveTime();
            int wPaddingStart = wealthValueText.getPaddingStart();
            int wPaddingEnd = wealthValueText.getPaddingEnd();
            int wPaddingTop = wealthValueText.getPaddingTop();
            int wPaddingBottom = wealthValueText.getPaddingBottom();
            wealthValueText.setBackgroundResource(R.drawable.icon_list_wealth);
            wealthValueText.setPadding(wPaddingStart, wPaddingTop, wPaddingEnd, wPaddingBottom);

            int cPaddingStart = charmValueText.getPaddingStart();
            int cPaddingTop = charmValueText.getPaddingTop();
            int cPaddingEnd = charmValueText.getPaddingEnd();
            int cPaddingBottom = charmValueText.getPaddingBottom();
            charmValueText.setBackgroundResource(R.drawable.icon_list_charm);
            charmValueText.setPadding(cPaddingStart, cPaddingTop, cPaddingEnd, cPaddingBottom);

            valueRow.removeView(wealthValueText);
            valueRow.removeView(charmValueText);

            if (userInfo.getGender() == 1) {
                ((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, Tools.dpToPx(this, 5), 0);
                ((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
                valueRow.addView(wealthValueText);
                valueRow.addView(charmValueText);
            } else {
                ((LinearLayout.LayoutParams) charmValueText.getLayoutParams()).setMargins(0, 0, Tools.dpToPx(this, 5), 0);
                valueRow.addView(charmValueText);
                ((LinearLayout.LayoutParams) wealthValueText.getLayoutParams()).setMargins(0, 0, 0, 0);
                valueRow.addView(wealthValueText);
            }


            if (StringUtils.isNotEmpty(userInfo.getCity())) {
                aiaiAddrText.setText(userInfo.getCity());
            } else {
                aiaiAddrText.setText(getString(R.string.secrecy));
            }

            sexImage.setImageResource(SmCertificationUtil.getGenderResId(userInfo.getGender()));
            ageText.setText("" + userInfo.getAge());
            if (StringUtils.isNotEmpty(userInfo.getConstellation())) {
                constellationText.setText(userInfo.getConstellation());
            } else {
                constellationText.setText(Tools.getConstellationFromDate(userInfo.getBirthDay()));
            }
            locationText.setText(userInfo.getCity());

            aiaiIdText.setText(userInfo.getAiaiNum());


            // Like and follow counts are shown as the strings the server sent. The handlers later
            // parse them to add or subtract one.
            zanCountText.setText(userInfo.getLikeNum());
            favouriteCountText.setText(userInfo.getFollowNum());

            // 设置Feeds的数量
            feedsNumText.setText(String.valueOf(userInfo.getFeedsTotal()));

            // A profile that was already praised loses the praise click listener set in initEvent.
            if (userInfo.getIsPraise() == 1) {
                // 已点赞则取消点赞布局的监听
                zanLayout.setOnClickListener(null);
            }

            if (StringUtils.isNotEmpty(userInfo.getSignature())) {
                signatureText.setText(userInfo.getSignature());
            } else {
                signatureText.setText(getString(R.string.no_signature));
            }

            this.picUrls = userInfo.getPicList();
            this.idPhotoUrl = userInfo.getIdPhotoSrc();

            if (userInfo.getIsPraise() == 1) {
                zanImage.setImageResource(R.drawable.user_icon_zan_selected);
                zanImage.setClickable(false);
            }

            // The title bar's right button is hidden whether or not the user is followed. A follow
            // tap in onClick shows it again.
            if (userInfo.getIsFollow() == 1) {
                favouriteImage.setImageResource(R.drawable.user_icon_faverite_selected);
                getTitleBar().getRightButton().setVisibility(View.GONE);
            } else {
                favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
                getTitleBar().getRightButton().setVisibility(View.GONE);
            }

            // The block state picks the block button's text, and the block icon is hidden while
            // the user is blocked.
            if (userInfo.getIsBlock() == 1) {
                blackText.setText(getString(R.string.unblock));
                blackImage.setVisibility(View.GONE);
            } else {
                blackText.setText(getString(R.string.block_and_report));
                blackImage.setVisibility(View.VISIBLE);

            }

            gender = userInfo.getGender();
            labels = userInfo.getLabel();

            // The history row is refreshed only for network data, and only when the launching
            // intent passed "1".
            if (fromNetwork && updateFlag != null && "1".equals(updateFlag)) {
                updateHistoryRecord();
            }

            // Before the profile arrives, tapping play-together shows a ComDialog with a fixed
            // message. After it arrives, taps are sent to this activity's onClick.
            if (fromNetwork) {
                playTogetherLayout.setOnClickListener(this);
                voiceSignatureTime = userInfo.getVoiceSignatureTime();
            } else {
                playTogetherLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ComDialog(UserInfoActivity.this, "", getString(R.string.dialog_didt_get_personal_information),
                                R.drawable.icon_dialog_tips, "", getString(R.string.i_know), false).show();
                    }
                });
            }
            // Draws the remark name into nameText and the title, replacing the fixed guest title.
            setUserRemarkNameAndNickname();

            // Any exception from the tag or certification lookup is swallowed, so the VIP mark and
            // the shared tail below still run.
            try {
                // 个人信息认证图标
                tagView.setTagDataAndHideGenderTag(userInfo.getSmType(), userInfo.getGender() + "", userInfo.getAppellation_id());

                if (SmCertificationUtil.isUserCertifyPass(userInfo.getCertifyStatus())) {
                    certificationFlagText.setVisibility(View.VISIBLE);
                } else {
                    certificationFlagText.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }


            SmCertificationUtil.setSmVip(headerImage, userInfo.getVipType());

            aiaiIdText.setText(userInfo.getAiaiNum());

        }


        // Shared tail for both modes: the avatar from the first photo path, the active-time line,
        // then feeds, labels and the photo wall. The avatar reads picUrls before refreshPhotoWall
        // prepends the ID photo, so it shows the first regular photo.
        if (StringUtils.isNotEmpty(picUrls)) {
            String[] picUrlArrays = picUrls.split(",");
            // 首张照片为默认的显示头像.
            headerImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + picUrlArrays[0])));

        } else {
            headerImage.setImageURI(Uri.parse("res://com.lanririo.guimi/2130838046"));
        }

        // 个人活跃状态显示
        if (StringUtils.isNotEmpty(activeTime)) {
            // Puts a fixed label before the active time. With no active time, the line is hidden.
            activeTimeText.setText("\u6d3b\u8dc3\uff1a" + activeTime);
            activeTimeText.setVisibility(View.VISIBLE);
        } else {
            activeTimeText.setVisibility(View.GONE);
        }
        // After a network load, the active-time line gets a 20 dp top margin.
        if (fromNetwork) {

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) activeTimeText.getLayoutParams();
            params2.topMargin = Tools.dpToPx(this, 20);
            activeTimeText.setLayoutParams(params2);
        }

        // These three calls read fields set above (the feed lists, labels and gender, picUrls and
        // idPhotoUrl), so they must run last.
        setFeedsData();

        refreshLabel();

        refreshPhotoWall();
    }

    /**
     * 设置用户的昵称与姓名，这里姓名显示存在两种情况，备注与发帖时设置的昵称。
     */
    private void setUserRemarkNameAndNickname() {
        // When the user has no remark name, it is expected to come back equal to the nickname, and
        // the separate original-nickname row is hidden. Otherwise the remark name becomes the
        // title and the main name, and the original nickname is shown below it with badges. A null
        // nickname would throw here, so buildSimpleIntent starts with an empty one.
        String remarkName = NicknameRemarkManager.getInstance().getRemarkName(userInfo.getAiaiNum(), userInfo.getNickName());
        if (userInfo.getNickName().equals(remarkName)) {
            nicknameLayout.setVisibility(View.GONE);
        } else {
            nicknameLayout.setVisibility(View.VISIBLE);
            nicknameText.setText(Tools.buildNameWithIcon(this, userInfo.getNickName(), userInfo.getUser_type(), userInfo.isVipOrAngel()));
        }
        getTitleBar().getTitleText().setText(remarkName);
        nameText.setText(remarkName);
    }

    /**
     * 设置Feeds相关的消息显示
     */
    private void setFeedsData() {
        // Whether the feeds block shows depends on the id list of the account or of userInfo,
        // while the items themselves come from feedList.
        if (this.mode == 0) {
            if (loginAccount.getFeedsIdList() != null && loginAccount.getFeedsIdList().size() > 0) {
                feedsParentLayout.setVisibility(View.VISIBLE);
                noFeedsText.setVisibility(View.GONE);
                setNews();
            } else {
                feedsParentLayout.setVisibility(View.GONE);
                noFeedsText.setVisibility(View.VISIBLE);
            }
        } else {
            if (userInfo.getFeedsIdList() != null && userInfo.getFeedsIdList().size() > 0) {
                feedsParentLayout.setVisibility(View.VISIBLE);
                noFeedsText.setVisibility(View.GONE);
                setNews();
            } else {
                feedsParentLayout.setVisibility(View.GONE);
                noFeedsText.setVisibility(View.VISIBLE);
                // Only guest mode replaces the empty-feeds text; host mode keeps the text from the
                // layout.
                noFeedsText.setText(getResources().getString(R.string.no_personal_feeds_customer));
            }
        }
    }

    private void setNews() {
        // Any non-empty feedList makes the fourth "more" link visible. An empty list leaves that
        // link's visibility as it was.
        if (feedList.size() == 1) {
            newsMoreLayout4.setVisibility(View.VISIBLE);

        }
        if (feedList.size() == 2) {
            newsMoreLayout4.setVisibility(View.VISIBLE);
        }
        if (feedList.size() == 3) {
            newsMoreLayout4.setVisibility(View.VISIBLE);
        }
        if (feedList.size() >= 3) {
            newsMoreLayout4.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps each slot's space, so the row layout stays fixed while slots are empty.
        newsView1.setVisibility(View.INVISIBLE);
        newsView2.setVisibility(View.INVISIBLE);
        newsView3.setVisibility(View.INVISIBLE);
        newsView4.setVisibility(View.INVISIBLE);
        // At most four feeds fill the slots in order. With six feeds only the first four show;
        // with two feeds, slots three and four stay blank.
        int count = feedList.size() > 4 ? 4 : feedList.size();
        Feed feed;
        for (int i = 0; i < count; i++) {
            feed = feedList.get(i);
            switch (i) {
                case 0:
                    newsView1.setData(feed);
                    newsView1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    newsView2.setData(feed);
                    newsView2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    newsView3.setData(feed);
                    newsView3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    newsView4.setData(feed);
                    newsView4.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        //设置新闻区域
        Tools.measureView(feedsLayout);

        Tools.getScreenSize(this);
    }

    /**
     * 根据不同的数据刷新个性标签的显示样式.
     */
    private void refreshLabel() {
        // The first row starts INVISIBLE so it keeps its height even with one label. The second
        // row starts GONE and takes space only once a fourth label exists.
        label1Text.setVisibility(View.INVISIBLE);
        label2Text.setVisibility(View.INVISIBLE);
        label3Text.setVisibility(View.INVISIBLE);
        label4Text.setVisibility(View.GONE);
        label5Text.setVisibility(View.GONE);
        label6Text.setVisibility(View.GONE);

        // 默认标签
        if (!StringUtils.isNotEmpty(labels)) {
            // The default text is written into labels itself, so later calls see it as the current
            // value.
            labels = getString(R.string.waiting_for_rescue);

        }
        if (StringUtils.isNotEmpty(labels)) {
            String[] labelArray = labels.split(",");

            // The switch ignores any label after the sixth.
            for (int i = 0; i < labelArray.length; i++) {
                switch (i) {
                    case 0:
                        label1Text.setText(labelArray[i]);
                        label1Text.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        label2Text.setText(labelArray[i]);
                        label2Text.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        label3Text.setText(labelArray[i]);
                        label3Text.setVisibility(View.VISIBLE);
                        break;

                    case 3:
                        label4Text.setText(labelArray[i]);
                        label4Text.setVisibility(View.VISIBLE);
                        // A fourth label opens the second row, and that row's unused slots become
                        // INVISIBLE so they line up with the first row.
                        label5Text.setVisibility(View.INVISIBLE);
                        label6Text.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        label5Text.setText(labelArray[i]);
                        label5Text.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        label6Text.setText(labelArray[i]);
                        label6Text.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // 设置标签的文字颜色与背景
        if (gender == 0) {
            label1Text.setTextColor(getResources().getColor(R.color.white));
            label2Text.setTextColor(getResources().getColor(R.color.white));
            label3Text.setTextColor(getResources().getColor(R.color.white));
            label4Text.setTextColor(getResources().getColor(R.color.white));
            label5Text.setTextColor(getResources().getColor(R.color.white));
            label6Text.setTextColor(getResources().getColor(R.color.white));

            label1Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label2Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label3Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label4Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label5Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label6Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
        } else {
            label1Text.setTextColor(getResources().getColor(R.color.white));
            label2Text.setTextColor(getResources().getColor(R.color.white));
            label3Text.setTextColor(getResources().getColor(R.color.white));
            label4Text.setTextColor(getResources().getColor(R.color.white));
            label5Text.setTextColor(getResources().getColor(R.color.white));
            label6Text.setTextColor(getResources().getColor(R.color.white));

            label1Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label2Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label3Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label4Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label5Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
            label6Text.setBackgroundResource(R.drawable.shape_label_item_female_bg);
        }
    }

    private void setGift() {
        // 显示详细资料中的礼物
        Point screenSize = Tools.getScreenSize(this);
        // The gift area's width is the screen width minus 150 dp. The area is given the first four
        // gifts and then hidden, so the four thumbnails below form the visible strip.
        int width = screenSize.x - Tools.dpToPx(this, 150);
        // subList(0, count) is a view on giftList, so count is capped at the list size to stay in
        // range.
        int count = giftList.size() > 4 ? 4 : giftList.size();
        giftArea.setData(giftList.subList(0, count), true, width);

        // 隐藏单个礼物区域
        giftArea.setVisibility(View.GONE);

        // All four thumbnails are reset to INVISIBLE, so slots beyond the gift count keep their
        // space but show nothing.
        giftImage1.setVisibility(View.INVISIBLE);
        giftImage2.setVisibility(View.INVISIBLE);
        giftImage3.setVisibility(View.INVISIBLE);
        giftImage4.setVisibility(View.INVISIBLE);

        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    giftImage1.setImageURI(Uri.parse(giftList.get(0).sourceUrl));
                    giftImage1.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    giftImage2.setImageURI(Uri.parse(giftList.get(1).sourceUrl));
                    giftImage2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    giftImage3.setImageURI(Uri.parse(giftList.get(2).sourceUrl));
                    giftImage3.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    giftImage4.setImageURI(Uri.parse(giftList.get(3).sourceUrl));
                    giftImage4.setVisibility(View.VISIBLE);
                    break;
            }
        }


    }

    private void setNewsArea(View view) {
        Point screenSize = Tools.getScreenSize(this);
        // Side length of each square: a quarter of the screen width left after 151 dp of margins.
        // For example, on a 1080 px screen where 151 dp is 453 px, integer division gives (1080 -
        // 453) / 4 = 156 px.
        int width = (screenSize.x - Tools.dpToPx(this, 151)) / 4;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);
    }


    /**
     * 显示照片墙中的照片.
     */
    private void refreshPhotoWall() {
        // An empty picUrls falls back to the single placeholder page, even when an ID photo
        // exists.
        if (StringUtils.isNotEmpty(picUrls)) {
            boolean hasIdPhoto = false;
            //有证件照时，将证件照放在首张
            if (StringUtils.isNotEmpty(idPhotoUrl)) {
                // The ID photo URL is prepended to the same string, so photoUrls[0] is the ID
                // photo when hasIdPhoto is true.
                picUrls = idPhotoUrl + "," + picUrls;
                hasIdPhoto = true;
            }
            String[] photoUrls = picUrls.split(",");
            ArrayList<View> views = new ArrayList<View>();
            ArrayList<View> aboveViews = new ArrayList<View>();

            // The page the user was on is kept across refreshes and clamped further down.
            int currentItem = 0;
            if (photoPager != null) {
                currentItem = photoPager.getCurrentItem();
            }

            for (int i = 0; i < photoUrls.length; i++) {
                XAADraweeView photoItem = (XAADraweeView) LayoutInflater.from(context).inflate(
                        R.layout.view_head_image, null);

                AbstractDraweeController draweeController = null;
                //若第一张是证件照则直接显示证件照地址
                if (i == 0 && hasIdPhoto) {
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequest.fromUri(photoUrls[0]));
                    builder.setOldController(photoItem.getController());
                    draweeController = builder.build();
                } else {
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                            .setLowResImageRequest(ImageRequest.fromUri(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + photoUrls[i] + "/s")))
                            .setImageRequest(ImageRequest.fromUri(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + photoUrls[i])));
                    builder.setOldController(photoItem.getController());
                    draweeController = builder.build();
                }

                GenericDraweeHierarchyBuilder burHierarchyBuilder = new GenericDraweeHierarchyBuilder(
                        photoItem.getResources());
                // FOCUS_CROP with the focus point at (0, 0) anchors the crop at the top-left
                // corner, so the top of a tall photo stays in view.
                burHierarchyBuilder.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

                burHierarchyBuilder.setActualImageFocusPoint(new PointF(0f, 0f));
                burHierarchyBuilder.setPlaceholderImage(photoItem.getResources().getDrawable(R.drawable.user_default_photo),
                        ScalingUtils.ScaleType.CENTER_CROP);
                photoItem.setHierarchy(burHierarchyBuilder.build());
                photoItem.setController(draweeController);

                views.add(photoItem);
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_translate_viewpager_item, null);
                aboveViews.add(itemView);

                // Indices are visited in order, so the cases build on each other: after n photos,
                // dots 1 to n are visible and the later ones are gone. A single photo hides the
                // whole indicator, and photos beyond the seventh get no dot.
                switch (i) {
                    case 0:
                        indicatorLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        indicatorLayout.setVisibility(View.VISIBLE);
                        indicatorImage1.setVisibility(View.VISIBLE);
                        indicatorImage2.setVisibility(View.VISIBLE);
                        indicatorImage3.setVisibility(View.GONE);
                        indicatorImage4.setVisibility(View.GONE);
                        indicatorImage5.setVisibility(View.GONE);
                        indicatorImage6.setVisibility(View.GONE);
                        indicatorImage7.setVisibility(View.GONE);
                        break;
                    case 2:
                        indicatorImage3.setVisibility(View.VISIBLE);
                        indicatorImage4.setVisibility(View.GONE);
                        indicatorImage5.setVisibility(View.GONE);
                        indicatorImage6.setVisibility(View.GONE);
                        indicatorImage7.setVisibility(View.GONE);
                        break;
                    case 3:
                        indicatorImage4.setVisibility(View.VISIBLE);
                        indicatorImage5.setVisibility(View.GONE);
                        indicatorImage6.setVisibility(View.GONE);
                        indicatorImage7.setVisibility(View.GONE);
                        break;
                    case 4:
                        indicatorImage5.setVisibility(View.VISIBLE);
                        indicatorImage6.setVisibility(View.GONE);
                        indicatorImage7.setVisibility(View.GONE);
                        break;
                    case 5:
                        indicatorImage6.setVisibility(View.VISIBLE);
                        indicatorImage7.setVisibility(View.GONE);
                        break;
                    case 6:
                        indicatorImage7.setVisibility(View.VISIBLE);
                        break;
                }


            }
            photoAdapter = new PhotoWallViewPagerAdapter(views);
            photoPager.setAdapter(photoAdapter);
            // The new listener keeps the dots in step with photoPager.
            photoPager.setOnPageChangeListener(new PhotoWallPagerChangeListener());

            photoAboveAdapter = new PhotoWallViewPagerAdapter(aboveViews);
            photoAbovePager.setAdapter(photoAboveAdapter);

            try {
                // Clamps a stale index. If the user was on page 4 and only 3 photos remain, page 2
                // is used. Any failure here falls back to page 0.
                if (currentItem >= photoAdapter.getCount()) {
                    currentItem = photoAdapter.getCount() - 1;
                }

                refreshPhotoWallIndicator(currentItem);
                photoPager.setCurrentItem(currentItem);
                photoAbovePager.setCurrentItem(currentItem);
            } catch (Exception e) {
                LogUtils.debug("UserInfo", "设置照片墙的当前照片出错");
                refreshPhotoWallIndicator(0);
                photoPager.setCurrentItem(0);
                photoAbovePager.setCurrentItem(0);
            }

        } else {
            setDefaultPhotoWall();
        }

    }

    /**
     * 没有照片的URL的时候，照片墙加载默认的背景图.
     */
    private void setDefaultPhotoWall() {
        // The field lists are cleared first, so repeated calls still give exactly one page per
        // pager.
        photoViews.clear();
        photoAboveViews.clear();

        XAADraweeView photoItem = (XAADraweeView) LayoutInflater.from(context).inflate(R.layout.view_head_image, null);
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(photoItem.getResources());
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The placeholder drawable is fitted inside the square instead of being cropped.
        builder.setPlaceholderImage(photoItem.getResources().getDrawable(R.drawable.user_default_photo), ScalingUtils.ScaleType.FIT_CENTER);
        photoItem.setHierarchy(builder.build());
        photoViews.add(photoItem);
        photoAdapter = new PhotoWallViewPagerAdapter(photoViews);
        photoPager.setAdapter(photoAdapter);

        final View itemView = LayoutInflater.from(context).inflate(R.layout.layout_translate_viewpager_item, null);
        photoAboveViews.add(itemView);
        photoAboveAdapter = new PhotoWallViewPagerAdapter(photoAboveViews);
        photoAbovePager.setAdapter(photoAboveAdapter);

        // Links the overlay pager to photoPager. The link is made only here: initView calls this
        // before any data arrives, and later refreshes swap the adapters on the same two pagers.
        photoAbovePager.setFollowViewPager(photoPager);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The four "more" links behave alike. Host mode opens MyFeedsActivity without the
            // bundle; guest mode sends aiainum, user_name and is_host false to UserFeedsActivity.
            case R.id.au_layout_news_more_above1:
                //主人模式进入我的动态，他人模式进入他人的动态列表
                Intent intent1 = new Intent(this, UserFeedsActivity.class);
                Bundle bundle1 = new Bundle();
                if (this.mode == 0) {
                    bundle1.putString("aiainum", loginAccount.getAiaiNum());
                    bundle1.putBoolean("is_host", true);
                    goToMyFeedsActivity();
                } else {
                    bundle1.putString("aiainum", userInfo.getAiaiNum());
                    bundle1.putString("user_name", userInfo.getNickName());
                    bundle1.putBoolean("is_host", false);
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
                break;
            case R.id.au_layout_news_more_above2:
                //主人模式进入我的动态，他人模式进入他人的动态列表
                Intent intent2 = new Intent(this, UserFeedsActivity.class);
                Bundle bundle2 = new Bundle();
                if (this.mode == 0) {
                    bundle2.putString("aiainum", loginAccount.getAiaiNum());
                    bundle2.putBoolean("is_host", true);
                    goToMyFeedsActivity();
                } else {
                    bundle2.putString("aiainum", userInfo.getAiaiNum());
                    bundle2.putString("user_name", userInfo.getNickName());
                    bundle2.putBoolean("is_host", false);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                }
                break;
            case R.id.au_layout_news_more_above3:
                //主人模式进入我的动态，他人模式进入他人的动态列表
                Intent intent3 = new Intent(this, UserFeedsActivity.class);
                Bundle bundle3 = new Bundle();
                if (this.mode == 0) {
                    bundle3.putString("aiainum", loginAccount.getAiaiNum());
                    bundle3.putBoolean("is_host", true);
                    goToMyFeedsActivity();
                } else {
                    bundle3.putString("aiainum", userInfo.getAiaiNum());
                    bundle3.putString("user_name", userInfo.getNickName());
                    bundle3.putBoolean("is_host", false);
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                }
                break;
            case R.id.au_layout_news_more_above4:
                //主人模式进入我的动态，他人模式进入他人的动态列表
                Intent intent4 = new Intent(this, UserFeedsActivity.class);
                Bundle bundle4 = new Bundle();
                if (this.mode == 0) {
                    bundle4.putString("aiainum", loginAccount.getAiaiNum());
                    bundle4.putBoolean("is_host", true);
                    goToMyFeedsActivity();
                } else {
                    bundle4.putString("aiainum", userInfo.getAiaiNum());
                    bundle4.putString("user_name", userInfo.getNickName());
                    bundle4.putBoolean("is_host", false);
                    intent4.putExtras(bundle4);
                    startActivity(intent4);
                }
                break;

            case R.id.au_layout_gift_record:
                startActivity(new Intent(this, GiftRecordActivity.class));
                break;
            // Passes userInfo and the mode under the "currentMode" key. In host mode, userInfo is
            // whatever the intent carried, possibly null.
            case R.id.au_gift_layout:
                Intent intent5 = new Intent(this, UserGiftListActivity.class);
                intent5.putExtra(extraUserInfo, userInfo);
                intent5.putExtra("currentMode", this.mode);
                startActivity(intent5);
                break;
            case R.id.au_layout_chat:
                // The incomplete-profile check applies only in guest mode. checkInfoComplete
                // handles the prompt, and the tap stops here.
                if (!AccountHandler.getInstance().isInfoComplete() && this.mode != 0) {
                    // 完善资料
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                // A user who has blocked the viewer cannot be messaged from here; a toast explains
                // why.
                if (userInfo.getBlockOut() == 1) {
                    //表示被对方拉黑
                    Utils.showToastOnUiThread(this, getString(R.string.you_be_blocked), Toast.LENGTH_SHORT);
                    return;
                }
                int unreadMsgCount = 0;
                // The first lookup passes true as its last argument. The unread count is then read
                // from a second lookup of the same conversation id and passed on to ChatActivity.
                if (EMClient.getInstance().chatManager()
                        .getConversation(HXHelper.getConversationId(userInfo), EMConversation.EMConversationType.Chat, true) != null) {
                    unreadMsgCount = EMClient.getInstance().chatManager().getConversation(HXHelper.getConversationId(userInfo)).getUnreadMsgCount();
                }
                Intent chatIntent = new Intent(context, ChatActivity.class);
                chatIntent.putExtra(Userinfo.class.getSimpleName(), userInfo);
                chatIntent.putExtra("is_read_new_msg", false);
                chatIntent.putExtra("unread_msg", unreadMsgCount);
                startActivity(chatIntent);
                break;
            case R.id.au_layout_invite_voice_call:
                // VIP permission is checked before the profile check. If both pass, the window is
                // dimmed to 0.7 and the call popup opens below the tapped view.
                if (certificationUtil == null) {
                    certificationUtil = new SmCertificationUtil(this);
                }
                if (certificationUtil.checkVipPermmision()) {
                    if (!AccountHandler.getInstance().isInfoComplete() && this.mode != 0) {
                        // 完善资料
                        AccountHandler.getInstance().checkInfoComplete(this);
                        return;
                    }
                    backgroundAlpha(0.7f);
                    showWindow(v);
                }
                break;

            case R.id.iuh_layout_visitor:
                // Storing the current count as the baseline clears the "+N" visitor badge the next
                // time the page is drawn.
                PrefUtils.putInt(loginAccount.getAiaiNum() + "_visitor_number", visitorCount);
                Intent visitorIntent = new Intent(this, UserRelateListActivity.class);
                visitorIntent.putExtra("page_type", 1);
                startActivity(visitorIntent);
                break;

            // 钱包跳转
            case R.id.iuh_layout_wealth:
                // Opens recharge, passing the person-info string as its source.
                Intent walletIntent = new Intent(this, RechargeCenterActivity.class);
                walletIntent.putExtra("source", getString(R.string.person_info));
                startActivity(walletIntent);
                break;
            case R.id.iuh_layout_fensi:
                // 点击过粉丝列表之后记录当前粉丝数，新粉丝数归零
                PrefUtils.putInt(loginAccount.getAiaiNum() + "_fans_number", followCount);

                startActivity(new Intent(this, UserFansListActivity.class));
                break;
            case R.id.iuo_layout_dianzan:
                // The selected icon is set before the request is sent. PraiseHandler then shows
                // the like count plus one.
                zanImage.setImageResource(R.drawable.user_icon_zan_selected);
                userProcessor.praiseUser(new PraiseHandler(), accessToken, aiaiNum);
                break;
            case R.id.iuo_layout_favourite:
                if (!AccountHandler.getInstance().isInfoComplete() && this.mode != 0) {
                    // 完善资料
                    AccountHandler.getInstance().checkInfoComplete(this);
                    return;
                }
                // An already followed user only gets a toast, and a blocked user must be unblocked
                // first. Otherwise the icon and the right title button change at once, and
                // GuanZhuHandler puts the icon back if the request fails.
                if (userInfo.getIsFollow() == 1) {
                    ToastUtil.showToast(this, getString(R.string.already_attention));
                } else {
                    if (userInfo.getIsBlock() == 1) {
                        new ComDialog(UserInfoActivity.this, "", getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow), 1,
                                false).show();
                        return;
                    }
                    favouriteImage.setImageResource(R.drawable.user_icon_faverite_selected);
                    userProcessor.followUser(new GuanZhuHandler(), accessToken, aiaiNum);
                    getTitleBar().getRightButton().setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iuo_layout_ban_person:
                if (certificationUtil == null) {
                    certificationUtil = new SmCertificationUtil(this);
                }
                // While the user is blocked, the inline dialog asks whether to unblock. Otherwise
                // a bottom dialog offers the block and report choices.
                if (certificationUtil.checkVipPermmision()) {
                    if (userInfo.getIsBlock() == 1) {
                        //表示已经拉黑改为显示取消拉黑操作
                        dialogIcon.setVisibility(View.GONE);
                        dialogTitleText.setVisibility(View.VISIBLE);
                        dialogCancelButton.setText(getString(R.string.no));
                        dialogOkButton.setText(getString(R.string.yes));
                        dialogUtils.showOnUiThread(getString(R.string.notice), getString(R.string.is_unblock_the_user), R.drawable.icon_dialog_tips,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 标志为取消拉黑操作
                                        pendingBlockAction = 0;
                                        // pendingBlockAction is set to 0 before the request, so
                                        // BlockReportHandler takes the unblock branch.
                                        userProcessor.unblockUser(new BlockReportHandler(), accessToken, aiaiNum);
                                        dialogUtils.hide();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialogUtils.hide();
                                    }
                                });
                    } else {
                        showBanPersonDialog();
                    }
                }
                break;
        }
    }

    /**
     * Host-mode target for all four "more" links.
     */
    void goToMyFeedsActivity() {
        startActivity(new Intent(this, MyFeedsActivity.class));
    }

    /**
     * 点击邀请用户，设置背景半透明
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Lowers or restores the alpha of the whole window. showWindow passes 0.7, and the popup's
        // dismiss listener passes 1.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }

    /***
     * 显示通话邀请弹窗
     *
     * @param anchor 弹窗依附的视图
     */
    private void showWindow(View anchor) {
        // The popup, its list and its row data are built once and reused on later taps.
        if (callPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.popup_group_chat, null);
            popupListView = (ListView) popupView.findViewById(R.id.lvGropu);

            callTypeNames = new ArrayList<String>();
            callTypeNames.add("视频通话");
            // The voice row and its price are added under the same check, so the two lists stay
            // aligned. The names and prices are fixed strings.
            if (SubpackageChangeSpectialManager.getInstance().isVoiceCallEnabled(UserInfoActivity.this)) {
                callTypeNames.add("语音通话");
            }
            callTypePrices = new ArrayList<>();
            callTypePrices.add("免费");
            if (SubpackageChangeSpectialManager.getInstance().isVoiceCallEnabled(UserInfoActivity.this)) {
                callTypePrices.add("免费");
            }

            CallButtonAdapter adapter = new CallButtonAdapter(UserInfoActivity.this, callTypeNames, callTypePrices);
            popupListView.setAdapter(adapter);
            // The popup is as wide as the anchor, and its height is 48 dp per row, so two rows
            // give 96 dp.
            callPopup = new PopupWindow(popupView, anchor.getWidth(), Tools.dpToPx(this, 48 * callTypeNames.size()));
            callPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full opacity on dismiss unless it is already 1.
                    if (getWindow().getAttributes().alpha != 1.0f) {
                        backgroundAlpha(1f);
                    }
                }
            });
        }
        callPopup.setFocusable(true);
        callPopup.setOutsideTouchable(true);

        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside close the popup.
        callPopup.setBackgroundDrawable(new BitmapDrawable());
        callPopup.showAsDropDown(anchor, 0, 0);
        // The item listener is set again on each show. It passes the row title to onCallItemClick,
        // which starts the call and dismisses the popup.
        popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                pendingCallType = 2;
                onCallItemClick(callTypeNames.get(position));
                callPopup.dismiss();
            }
        });
    }


    private void startCall(int type) {
        // The presenter is created once for the user shown. Type 1 is voice and 2 is video, as
        // chosen in onCallItemClick.
        if (callPresenter == null) {
            callPresenter = new CallInvitePresenter(this, userInfo.getAiaiNum());
        }
        callPresenter.requestCallWithPrice(type, userInfo);
    }

    /**
     * 根据点击的按钮文字发起语音或视频通话
     *
     * @param buttonTitle
     */
    void onCallItemClick(String buttonTitle) {
        // The title is matched against the same literals put into callTypeNames. Each call type
        // starts only if Tools allows it for this aiaiNum, and the popup is dismissed either way.
        if ("语音通话" == buttonTitle) {
            if (Tools.checkCanStartVoiceCall(this, userInfo.getAiaiNum())) {
                startCall(1);
            }
        } else if ("视频通话" == buttonTitle) {
            if (Tools.checkCanStartVideoCall(this, userInfo.getAiaiNum())) {
                startCall(2);
            }
        }

        if (callPopup != null) {
            callPopup.dismiss();
        }
    }

    /**
     * 显示拉黑和举报对话框
     */
    private void showBanPersonDialog() {
        // Each choice records pendingBlockAction first: 3 for report, 1 for block, 2 for block and
        // report. Only the block choice sends a request here and flags DiscoverPersonFragment for
        // refresh; the report choices open the report screen for this aiaiNum.
        PromptDialog banPersonDialog = new PromptDialog(this);
        banPersonDialog.setBanPersonDialogListener(new PromptDialog.BanPersonDialogListener() {

            @Override
            public void doReport() {
                pendingBlockAction = 3;
                showReprotDialog();
            }

            @Override
            public void doBanPerson() {
                pendingBlockAction = 1;
                DiscoverPersonFragment.refreshOnResume = true;
                userProcessor.blockUser(new BlockReportHandler(), accessToken, aiaiNum);
            }

            @Override
            public void doBanAndReport() {
                pendingBlockAction = 2;
                showReprotDialog();
            }
        });
        // The dialog window sits at the bottom of the screen and uses the dialog animation style.
        Window window = banPersonDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        banPersonDialog.show();
    }


    private void showReprotDialog() {
        Intent intent = FeedBackNavigationActivity.buildReportIntent(this, userInfo.getAiaiNum());
        startActivity(intent);
    }

    /**
     * 刷新照片墙指示器，高亮当前页
     */
    private void refreshPhotoWallIndicator(int position) {
        // All seven dots are reset to white, then the dot for position 0 to 6 turns purple. A
        // higher position leaves every dot white.
        indicatorImage1.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage2.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage3.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage4.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage5.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage6.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        indicatorImage7.setImageResource(R.drawable.shape_photo_wall_indicator_white_circle);
        switch (position) {
            case 0:
                indicatorImage1.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 1:
                indicatorImage2.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 2:
                indicatorImage3.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 3:
                indicatorImage4.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 4:
                indicatorImage5.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 5:
                indicatorImage6.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            case 6:
                indicatorImage7.setImageResource(R.drawable.shape_photo_wall_indicator_purple_circle);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the praise reply. ret 0 with a result shows the like count plus one, an error
     * message is shown as a toast, and parse failures are only logged.
     */
    class PraiseHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
            try {
                if (res.has("ret") && res.getInt("ret") == 0) {
                    if (res.has("result")) {
                        // The base is userInfo's like count, which is not updated here, so the
                        // text always shows that count plus one.
                        int count = Integer.parseInt(userInfo.getLikeNum()) + 1;
                        zanCountText.setText(count + "");
                        LogUtils.info("BaseActivity", "点赞成功");
                    }
                } else if (res.has("errormsg")) {
                    Utils.showToastOnUiThread((Activity) context, res.getString("errormsg"));
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "点赞方法的json参数转换错误");
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            // A network failure shows the HTTP status code in a toast.
            Toast.makeText(UserInfoActivity.this, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, error);
        }

        @Override
        public void onStart() {
            LogUtils.info("sss", "tttt:start");
            super.onStart();
        }

    }

    /**
     * Handles the follow reply. On success it raises the follower count, marks userInfo and the
     * UserLoader copy as followed, posts a CancelFollowEvent with false, and shows a one-time tip.
     */
    class GuanZhuHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
            try {
                if (res.has("ret") && res.getInt("ret") == 0) {
                    if (res.has("result")) {
                        // A follow count of 12 becomes 13, both in userInfo and on screen.
                        int count = Integer.parseInt(userInfo.getFollowNum()) + 1;
                        userInfo.setFollowNum(count + "");
                        favouriteCountText.setText(userInfo.getFollowNum());
                        userInfo.setIsFollow(1);
                        if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                            UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(1);
                        }
                        //关注成功之后,通知主页界面刷新关注界面流程
                        EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, false));
                        LogUtils.info("BaseActivity", "关注成功");
                        // The tip shows once per login user, remembered under that user's aiaiNum
                        // plus "attention_tip".
                        if (!PrefUtils.getBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", false)) {
                            Utils.showToastOnUiThread((Activity) context, getString(R.string.attention_success_tip));
                            PrefUtils.putBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", true);
                        }
                    }
                } else if (res.has("errormsg")) {
                    Utils.showToastOnUiThread((Activity) context, res.getString("errormsg"));
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "关注方法的json参数转换错误");
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            Toast.makeText(UserInfoActivity.this, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
            // On failure, the normal follow icon replaces the one set in onClick, and userInfo is
            // marked as not followed.
            favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
            super.onFailure(statusCode, headers, responseString, error);
            userInfo.setIsFollow(0);
        }

        @Override
        public void onStart() {
            super.onStart();
        }
    }

    /**
     * Shared reply handler for block, unblock and report. It branches on pendingBlockAction, which
     * the caller must set before sending the request.
     */
    class BlockReportHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
            try {
                if (res.has("ret") && res.getInt("ret") == 0) {
                    if (res.has("result")) {
                        // Every successful action first removes the user's stored history row.
                        DbUtil.getDbUtils().delete(RemoteUser.class, WhereBuilder.b("aiaiNum", "=", aiaiNum));
                        // Branch 0 clears the block on userInfo and on the UserLoader copy, then
                        // restores the block button's text and icon.
                        if (pendingBlockAction == 0) {
                            //取消拉黑
                            userInfo.setIsBlock(0);
                            if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(0);
                            }
                            blackText.setText(getString(R.string.block_and_report));
                            blackImage.setVisibility(View.VISIBLE);
                            Utils.showToastOnUiThread(UserInfoActivity.this, getString(R.string.unblock_success), 500);
                        } else if (pendingBlockAction == 1) {
                            //拉进黑名单操作
                            userInfo.setIsBlock(1);
                            if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(1);
                            }
                            // Blocking a followed user also unfollows: a follower count of 13
                            // becomes 12, the follow flags clear, and a CancelFollowEvent with
                            // true is posted.
                            if (userInfo.getIsFollow() == 1) {
                                //如果我关注了他，拉黑他则取消关注
                                userInfo.setFollowNum((Integer.parseInt(userInfo.getFollowNum()) - 1) + "");
                                favouriteCountText.setText(userInfo.getFollowNum() + "");
                                userInfo.setIsFollow(0);
                                if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                    UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(0);
                                }
                                // 通知主页界面刷新取消关注界面流程 (关注之后拉黑也是取消关注)
                                EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, true));
                            }
                            blackText.setText(getString(R.string.unblock));
                            blackImage.setVisibility(View.GONE);
                            Utils.showToastOnUiThread(UserInfoActivity.this, getString(R.string.the_user_blocked), 500);
                            //同时设置关注的图标显示为正常显示状态
                            favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
                            getTitleBar().getRightButton().setVisibility(View.GONE);

                            //拉黑后删除备注名并刷新昵称显示
                            NicknameRemarkManager.getInstance().removeRemarkName(userInfo.getAiaiNum());
                            setUserRemarkNameAndNickname();
                        } else if (pendingBlockAction == 2) {
                            //举报和拉黑用户
                            userInfo.setIsBlock(1);
                            if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(1);
                            }
                            if (userInfo.getIsFollow() == 1) {
                                //如果我关注了他，拉黑他则取消关注
                                userInfo.setFollowNum((Integer.parseInt(userInfo.getFollowNum()) - 1) + "");
                                favouriteCountText.setText(userInfo.getFollowNum() + "");
                                userInfo.setIsFollow(0);
                                if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                    UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(0);
                                }
                                // 通知主页界面刷新取消关注界面流程(关注之后拉黑也是取消关注)
                                EventBus.getDefault().post(new CancelFollowEvent(aiaiNum, true));
                            }
                            blackText.setText(getString(R.string.unblock));
                            blackImage.setVisibility(View.GONE);
                            Utils.showToastOnUiThread(UserInfoActivity.this, getString(R.string.report_success), 500);
                            //同时设置关注的图标显示为正常显示状态
                            favouriteImage.setImageResource(R.drawable.user_icon_faverite_normal);
                            getTitleBar().getRightButton().setVisibility(View.GONE);
                            //拉黑后删除备注名并刷新昵称显示
                            NicknameRemarkManager.getInstance().removeRemarkName(userInfo.getAiaiNum());
                            setUserRemarkNameAndNickname();
                        } else if (pendingBlockAction == 3) {
                            userInfo.setIsBlock(0);
                            if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(0);
                            }
                            blackImage.setVisibility(View.VISIBLE);
                            blackText.setText(getString(R.string.block_and_report));
                            ToastUtil.showThrottledToast(UserInfoActivity.this, getString(R.string.report_success), Toast.LENGTH_SHORT);
                        }
                    }
                } else if (res.has("errormsg")) {
                    Utils.showToastOnUiThread((Activity) context, res.getString("errormsg"));
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "拉黑或举报方法的json参数转换错误");
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            // A failure shows the status code; pendingBlockAction keeps its value until the next
            // choice.
            Toast.makeText(UserInfoActivity.this, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, error);
        }

        @Override
        public void onStart() {
            super.onStart();
            // The block button is disabled while a request is in flight and enabled again in
            // onFinish, so repeated taps do not start a second request.
            banLayout.setClickable(false);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            banLayout.setClickable(true);
        }

    }

    /**
     * Dispatches on the tag set in initTitleBar. Tag 0 finishes the page; tag 1 opens
     * PersonalInfoActivity in host mode, or the intent from OtherMoreActivity.buildIntent in guest
     * mode. Both first tint the tapped label.
     */
    class TitleBarClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            switch ((Integer) v.getTag()) {
                case 0:
                    getTitleBar().getLeftText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
                    finish();
                    break;
                case 1:
                    getTitleBar().getRightText().setTextColor(getResources().getColor(R.color.titlebar_clicked_white));
                    Intent intent = null;
                    if (UserInfoActivity.this.mode == 0) {
                        intent = new Intent(context, PersonalInfoActivity.class);
                    } else if (UserInfoActivity.this.mode == 1) {
                        intent = OtherMoreActivity.buildIntent(context, userInfo);
                    }
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 照片墙的指示器滑动控制类
     */
    class PhotoWallPagerChangeListener implements LinkedViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Only page selection matters here; it moves the highlighted dot.
         */
        @Override
        public void onPageSelected(int position) {
            refreshPhotoWallIndicator(position);
        }

    }

    /**
     * 将其他用户的数据更新到本地历史记录缓存之中。
     */
    void updateHistoryRecord() {
        // Copies the display fields of userInfo into a RemoteUser stamped with the current time.
        RemoteUser remoteUser = new RemoteUser();
        remoteUser.setUserName(userInfo.getUserName());
        remoteUser.setNickName(userInfo.getNickName());
        remoteUser.setAiaiNum(userInfo.getAiaiNum());
        remoteUser.setFaceUrl(userInfo.getFaceUrl());
        remoteUser.setUserId(userInfo.getUserId());
        remoteUser.setCity(userInfo.getCity());
        remoteUser.setGender(userInfo.getGender());
        remoteUser.setPicList(userInfo.getPicList());
        remoteUser.setWriteTime(System.currentTimeMillis());
        //更新用户信息到缓存
        DbUtils db = DbUtil.getDbUtils();
        try {
            // Updates the rows whose aiaiNum matches. A database error is printed and otherwise
            // ignored.
            db.update(remoteUser, WhereBuilder.b("aiaiNum", "=", remoteUser.getAiaiNum()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息的Handler类
     */
    class GetUserHandler extends NativeJsonHttpResponseHandler {

        public GetUserHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
            super.onSuccess(statusCode, headers, res);
            try {
                // ret 0 with a result replaces userInfo with a newly filled object and feedList
                // with the parsed feeds, then draws the page again. Any exception is only logged.
                if (res.has("ret") && res.getInt("ret") == 0) {
                    if (res.has("result")) {

                        JSONObject result = res.getJSONObject("result");
                        // userInfo now points to a new object, and the Userinfo from the intent is
                        // no longer used.
                        userInfo = new Userinfo();
                        UserDao.fillUserFull(result, userInfo);
                        feedList = UserDao.parseFeeds(result);

                        setData(true);
                    }
                } else if (res.has("errormsg")) {
                    Utils.showToastOnUiThread((Activity) context, res.getString("errormsg"));
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "GetUserHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            // A failure shows the status code, and the page keeps the data it drew from the
            // intent.
            Toast.makeText(UserInfoActivity.this, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onStart() {
            LogUtils.info("sss", "tttt:start");
            super.onStart();
        }

    }

    /**
     * 获取自己的登录用户信息的Handler类
     */
    class GetAccountHandler extends NativeJsonHttpResponseHandler {

        public GetAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {

                        // Fills loginAccount in place, then replaces every stored AccountInfo row
                        // with it and hands it to AccountHandler before drawing again with
                        // setData(true).
                        JSONObject result = response.getJSONObject("result");
                        AccountDao.fillAccountFromJson(result, loginAccount);
                        feedList = AccountDao.parseFeeds(result);
                        DbUtils dbUtils = DbUtil.getDbUtils();
                        dbUtils.deleteAll(AccountInfo.class);
                        dbUtils.saveBindingId(loginAccount);
                        AccountHandler.getInstance().setLoginUser(loginAccount);

                        setData(true);
                    }
                } else if (response.has("errormsg")) {
                    Utils.showToastOnUiThread((Activity) context, response.getString("errormsg"));
                }
            } catch (Exception e) {
                LogUtils.warn("BaseActivity", "GetAccountHandler方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration and the receiver registration in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(feedsChangesReceiver);
    }

    /**
     * 注册动态变更的广播
     */
    private void setFeedsChangeReceiver() {
        // Listens for the feeds-change broadcast, which carries the id of a deleted feed.
        feedsChangesReceiver = new UserInfoActivity.FeedsChangesReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanririo.guimi.feedschange");
        registerReceiver(feedsChangesReceiver, filter);
    }

    class FeedsChangesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            // Extract id of the deleted Feed.
            String feedId = intent.getStringExtra("delete_feed_id");
            LogUtils.info("BaseActivity", "BaseActivity delete feed id:" + feedId);
            // Find the deleted Feed.
            for (int i = 0; i < loginAccount.getFeedsIdList().size(); i++) {
                // Removes the first matching id from loginAccount's id list, along with the same
                // index from the picture and content lists, which must stay index-aligned. It uses
                // loginAccount in either mode, then refreshes the feeds block.
                if (loginAccount.getFeedsIdList().get(i).equals(feedId)) {
                    // Delete the Feed from the list.
                    loginAccount.getFeedsIdList().remove(i);
                    loginAccount.getFeedsPicUrlList().remove(i);
                    loginAccount.getFeedsContentList().remove(i);

                    break;
                }
            }
            // Refresh all views.
            setFeedsData();
        }

    }

    /**
     * 当获取礼物数据失败时的操作方法.
     */
    private void doWhenGetGiftDataFail() {
        // Hides the gift strip after an error, a non-zero ret or an empty list.
        giftLayout.setVisibility(View.GONE);
    }

    class GetGiftHandler extends NativeJsonHttpResponseHandler {
        GetGiftHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
            super.onSuccess(statusCode, headers, res);
            try {
                // A missing ret or result throws inside the try, and the catch hides the strip
                // like any other failure.
                if (res.getInt("ret") == 0) {

                    Gift gift = new Gift();
                    JSONObject result = res.optJSONObject("result");
                    giftList = gift.parseJsonArray(result.optJSONArray("gift_list"), 2);
                    if (giftList.size() == 0) {
                        doWhenGetGiftDataFail();
                    } else {
                        // 数据都已拿到，设置礼物
                        giftLayout.setVisibility(View.VISIBLE);
                        // Showing the strip here overrides the hidden state that initView set from
                        // the show_gift_detail preference.
                        setGift();
                    }

                } else {
                    doWhenGetGiftDataFail();
                }

            } catch (Exception e) {
                e.printStackTrace();
                doWhenGetGiftDataFail();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
            super.onFailure(statusCode, headers, throwable, response);
            doWhenGetGiftDataFail();
        }

    }

    /**
     * 设置礼物与最新资讯的布局宽度
     */
    private void setGiftNewsWidth() {
        // All eight slots, the four news views and the four gift thumbnails, get the same square
        // size from setNewsArea.
        setNewsArea(newsView1);
        setNewsArea(newsView2);
        setNewsArea(newsView3);
        setNewsArea(newsView4);
        setNewsArea(giftImage1);
        setNewsArea(giftImage2);
        setNewsArea(giftImage3);
        setNewsArea(giftImage4);
    }

}
