/*
 * Shows the logged-in user's membership privileges screen: a header with avatar, name and VIP
 * sign, a fixed set of tappable privilege items, and a server-loaded list of permission
 * descriptions. onCreate reads the "is_normal_service" extra first, and that flag then picks the
 * title, which items are hidden, the game coin label and the base URL used on clicks. getData
 * sends a permission request with the access token. The inner PermissionHandler then fills the
 * status button and the description list and hides the loading overlay, or passes the error to
 * doError, whose retry calls getData again. Tapping a privilege item opens H5Activity at a base
 * URL plus an anchor, while the status button opens BuyCenterActivity and any returned result
 * repeats the request.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ServiceInfoItemView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.ServiceDescAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ServiceDescInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the left title button, the status button and every
 * privilege item set up in initTitleBar and initData all land in the single onClick switch.
 */
public class ServiceCenterActivty extends BaseActionBarActivity implements View.OnClickListener {

    protected static final String TAG = ServiceCenterActivty.class.getSimpleName();
    private LinearLayout infoLayout;
    private XAADraweeView headerImage;
    private ImageView vipImage;
    private TextView nameText;
    /**
     * Read once in initData from AccountHandler; it is not re-read when onActivityResult
     * refetches, so the header keeps the name and VIP state from when the screen opened.
     */
    private AccountInfo accountInfo;
    private TextView serverStatusText;
    //容器
    private LinearLayout loadingContainer;
    /**
     * Shows the loading, error and retry states; on success both it and loadingContainer are
     * hidden, and onActivityResult shows them again before refetching.
     */
    protected LoadingLayout loadingLayout;

    private ListView serviceListView;

    //服务内容
    private ServiceInfoItemView soleChargeItem;
    private ImageView soleChargeIcon;
    private TextView soleChargeTitle;
    private ServiceInfoItemView tracebilityItem;
    private ImageView tracebilityIcon;
    private TextView tracebilityTitle;
    private ServiceInfoItemView topFeedItem;
    private ImageView topFeedIcon;
    private TextView topFeedTitle;
    private ServiceInfoItemView soleGiftItem;
    private ImageView soleGiftIcon;
    private TextView soleGiftTitle;
    private ServiceInfoItemView chatImagePowerItem;
    private ImageView chatImagePowerIcon;
    private TextView chatImagePowerTitle;
    private ServiceInfoItemView feedsImagePowerItem;
    private ImageView feedsImagePowerIcon;
    private TextView feedsImagePowerTitle;
    private ServiceInfoItemView quickPlayItem;
    private ImageView quickPlayIcon;
    private TextView quickPlayTitle;
    private ServiceInfoItemView voiceCallItem;
    private ImageView voiceCallIcon;
    private TextView voiceCallTitle;
    private ServiceInfoItemView presentDeviceItem;
    private ImageView presentDeviceIcon;
    private TextView presentDeviceTitle;
    private ServiceInfoItemView breakGroupLimitItem;
    private ImageView breakGroupLimitIcon;
    private TextView breakGroupLimitTitle;
    private ServiceInfoItemView buildGroupLimitItem;
    private ImageView buildGroupLimitIcon;
    private TextView buildGroupLimitTitle;
    private ServiceInfoItemView nicknameSoleColorItem;
    private ImageView nicknameSoleColorIcon;
    private TextView nicknameSoleColorTitle;
    private ServiceInfoItemView chatBubbleItem;
    private ImageView chatBubbleIcon;
    private TextView chatBubbleTitle;
    private ServiceInfoItemView timesExperienceItem;
    private ImageView timesExperienceIcon;
    private TextView timesExperienceTitle;
    private ServiceInfoItemView facePacketItem;
    private ImageView facePacketIcon;
    private TextView facePacketTitle;
    private ServiceInfoItemView officialRecommendItem;
    private ImageView officialRecommendIcon;
    private TextView officialRecommendTitle;
    private ServiceInfoItemView breakFilterLimitItem;
    private ImageView breakFilterLimitIcon;
    private TextView breakFilterLimitTitle;
    private ServiceInfoItemView gameCoinItem;
    private ImageView gameCoinIcon;
    private TextView gameCoinTitle;

    private View divider;
    private LinearLayout privilegeDescLayout;

    /**
     * Backing list for descAdapter; it is cleared only when pageIndex is 0, so with pageIndex left
     * at 0 each successful response replaces the list instead of appending to it.
     */
    private ArrayList<ServiceDescInfo> serviceDescList = new ArrayList<>();
    private ServiceDescAdapter descAdapter;


    /**
     * 第一次点击加载页码为0
     */
    protected int pageIndex = 0;

    private AccountProcessor accountProcessor;
    /**
     * False unless the starting intent carries "is_normal_service" set to true; true selects the
     * normal-member variant and false the diamond-member variant.
     */
    private boolean isNormalService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        // Must be read before initTitleBar and initData, since both branch on it; moved later,
        // they would always render the diamond variant.
        isNormalService = getIntent().getBooleanExtra("is_normal_service", false);
        initTitleBar();
        initView();
        // The gift item is hidden for both variants; showNormalView hides it again only in the
        // normal case.
        soleGiftItem.setVisibility(View.GONE);
        // initData has to run before getData because it creates descAdapter and starts the loading
        // overlay, and the response handler writes into both.
        initData();
        getData();
        // Runs after initData so these visibility changes win over the defaults set there, for
        // example forcing voiceCallItem visible.
        if (isNormalService) {
            showNormalView();
        }
    }

    /**
     * Hides the diamond-only items for the normal variant. Items hidden elsewhere, such as
     * quickPlayItem and breakFilterLimitItem, stay hidden because nothing here shows them again.
     */
    void showNormalView() {
        soleChargeItem.setVisibility(View.GONE);
        soleGiftItem.setVisibility(View.GONE);
        buildGroupLimitItem.setVisibility(View.GONE);
        presentDeviceItem.setVisibility(View.GONE);
        voiceCallItem.setVisibility(View.VISIBLE);
        officialRecommendItem.setVisibility(View.GONE);
    }


    /**
     * 初始化Titile
     */
    private void initTitleBar() {
        getTitleBar().display(2);
        if (isNormalService) {
            getTitleBar().getTitleText().setText("普通会员特权");
        } else {
            getTitleBar().getTitleText().setText("钻石会员特权");
        }
        // Clicks on the left button go to onClick, which finishes the activity for the
        // R.id.left_view case.
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    /**
     * Every privilege item holds an icon and a title with the same ids, lisc_img and
     * lisc_tv_title, so each child lookup must be made on its own item; a lookup on the activity
     * would return the first match for every item.
     */
    private void initView() {
        loadingContainer = (LinearLayout) findViewById(R.id.asc_layout_loading);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        infoLayout = (LinearLayout) findViewById(R.id.asc_view_info);
        headerImage = (XAADraweeView) findViewById(R.id.asc_setting_img_header);
        vipImage = (ImageView) findViewById(R.id.asc_img_vip);
        nameText = (TextView) findViewById(R.id.asc_txt_aaName);
        serverStatusText = (TextView) findViewById(R.id.asc_server_status);
        divider = findViewById(R.id.lisc_line);
        privilegeDescLayout = (LinearLayout) findViewById(R.id.asc_privilege_desc);
        serviceListView = (ListView) findViewById(R.id.asc_list_service);
        soleChargeItem = (ServiceInfoItemView) findViewById(R.id.asc_sole_charge);
        soleChargeIcon = (ImageView) soleChargeItem.findViewById(R.id.lisc_img);
        soleChargeTitle = (TextView) soleChargeItem.findViewById(R.id.lisc_tv_title);
        tracebilityItem = (ServiceInfoItemView) findViewById(R.id.asc_tracebility);
        tracebilityIcon = (ImageView) tracebilityItem.findViewById(R.id.lisc_img);
        tracebilityTitle = (TextView) tracebilityItem.findViewById(R.id.lisc_tv_title);
        topFeedItem = (ServiceInfoItemView) findViewById(R.id.asc_top_feed);
        topFeedIcon = (ImageView) topFeedItem.findViewById(R.id.lisc_img);
        topFeedTitle = (TextView) topFeedItem.findViewById(R.id.lisc_tv_title);
        soleGiftItem = (ServiceInfoItemView) findViewById(R.id.asc_sole_gift);
        soleGiftIcon = (ImageView) soleGiftItem.findViewById(R.id.lisc_img);
        soleGiftTitle = (TextView) soleGiftItem.findViewById(R.id.lisc_tv_title);
        chatImagePowerItem = (ServiceInfoItemView) findViewById(R.id.asc_chat_image_power);
        chatImagePowerIcon = (ImageView) chatImagePowerItem.findViewById(R.id.lisc_img);
        chatImagePowerTitle = (TextView) chatImagePowerItem.findViewById(R.id.lisc_tv_title);
        feedsImagePowerItem = (ServiceInfoItemView) findViewById(R.id.asc_feeds_image_power);
        feedsImagePowerIcon = (ImageView) feedsImagePowerItem.findViewById(R.id.lisc_img);
        feedsImagePowerTitle = (TextView) feedsImagePowerItem.findViewById(R.id.lisc_tv_title);
        quickPlayItem = (ServiceInfoItemView) findViewById(R.id.asc_quick_play);
        quickPlayIcon = (ImageView) quickPlayItem.findViewById(R.id.lisc_img);
        quickPlayTitle = (TextView) quickPlayItem.findViewById(R.id.lisc_tv_title);
        voiceCallItem = (ServiceInfoItemView) findViewById(R.id.asc_voice_call_privilege);
        voiceCallIcon = (ImageView) voiceCallItem.findViewById(R.id.lisc_img);
        voiceCallTitle = (TextView) voiceCallItem.findViewById(R.id.lisc_tv_title);
        presentDeviceItem = (ServiceInfoItemView) findViewById(R.id.asc_present_device);
        presentDeviceIcon = (ImageView) presentDeviceItem.findViewById(R.id.lisc_img);
        presentDeviceTitle = (TextView) presentDeviceItem.findViewById(R.id.lisc_tv_title);
        breakGroupLimitItem = (ServiceInfoItemView) findViewById(R.id.asc_break_group_limit);
        breakGroupLimitIcon = (ImageView) breakGroupLimitItem.findViewById(R.id.lisc_img);
        breakGroupLimitTitle = (TextView) breakGroupLimitItem.findViewById(R.id.lisc_tv_title);
        buildGroupLimitItem = (ServiceInfoItemView) findViewById(R.id.asc_build_group_limit);
        buildGroupLimitIcon = (ImageView) buildGroupLimitItem.findViewById(R.id.lisc_img);
        buildGroupLimitTitle = (TextView) buildGroupLimitItem.findViewById(R.id.lisc_tv_title);
        nicknameSoleColorItem = (ServiceInfoItemView) findViewById(R.id.asc_nickname_sole_color);
        nicknameSoleColorIcon = (ImageView) nicknameSoleColorItem.findViewById(R.id.lisc_img);
        nicknameSoleColorTitle = (TextView) nicknameSoleColorItem.findViewById(R.id.lisc_tv_title);
        chatBubbleItem = (ServiceInfoItemView) findViewById(R.id.asc_chat_bubble);
        chatBubbleIcon = (ImageView) chatBubbleItem.findViewById(R.id.lisc_img);
        chatBubbleTitle = (TextView) chatBubbleItem.findViewById(R.id.lisc_tv_title);
        timesExperienceItem = (ServiceInfoItemView) findViewById(R.id.asc_times_experience);
        timesExperienceIcon = (ImageView) timesExperienceItem.findViewById(R.id.lisc_img);
        timesExperienceTitle = (TextView) timesExperienceItem.findViewById(R.id.lisc_tv_title);
        facePacketItem = (ServiceInfoItemView) findViewById(R.id.asc_face_packet);
        facePacketIcon = (ImageView) facePacketItem.findViewById(R.id.lisc_img);
        facePacketTitle = (TextView) facePacketItem.findViewById(R.id.lisc_tv_title);
        officialRecommendItem = (ServiceInfoItemView) findViewById(R.id.asc_official_recommend);
        officialRecommendIcon = (ImageView) officialRecommendItem.findViewById(R.id.lisc_img);
        officialRecommendTitle = (TextView) officialRecommendItem.findViewById(R.id.lisc_tv_title);
        breakFilterLimitItem = (ServiceInfoItemView) findViewById(R.id.asc_break_filter_limit);
        breakFilterLimitIcon = (ImageView) breakFilterLimitItem.findViewById(R.id.lisc_img);
        breakFilterLimitTitle = (TextView) breakFilterLimitItem.findViewById(R.id.lisc_tv_title);
        gameCoinItem = (ServiceInfoItemView) findViewById(R.id.asc_game_coin);
        gameCoinIcon = (ImageView) gameCoinItem.findViewById(R.id.lisc_img);
        gameCoinTitle = (TextView) gameCoinItem.findViewById(R.id.lisc_tv_title);
        // The filter item is hidden for both variants, yet initData still fills and wires it, so
        // making it visible needs only this line changed.
        breakFilterLimitItem.setVisibility(View.GONE);
    }

    /**
     * Builds a new AccountProcessor on every call: the first load, the retry from doError, and the
     * refetch after onActivityResult. The result arrives in PermissionHandler.
     */
    protected void getData() {
        accountProcessor = new AccountProcessor(this);
        accountProcessor.getUserPermission(new PermissionHandler(this), AccountHandler.getInstance().getAccessToken());
    }

    private void initData() {
        loadingLayout.setRefreshable(true);
        loadingLayout.onLoading();
        //初始化adapter
        descAdapter = new ServiceDescAdapter(this, serviceListView);
        serviceListView.setAdapter(descAdapter);
        // Requires a logged-in user; a null result here would throw at the next line.
        accountInfo = AccountHandler.getInstance().getLoginUser();
        nameText.setText(accountInfo.getNickName());
        // The name colour comes from the user type together with the VIP flag, so it matches how
        // the name looks elsewhere through Tools.getTextColor.
        nameText.setTextColor(Tools.getTextColor(this, accountInfo.getUser_type(), accountInfo.isVip()));
        // The hierarchy with 3dp corners is installed before the URI is set, and the placeholder
        // below is set on that new hierarchy; setting the placeholder before setHierarchy would
        // lose it.
        headerImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(headerImage.getContext(), 3));
        headerImage.setImageURI(Uri.parse(AccountHandler.getInstance().getLoginUser().getAvartarUrl()));
        headerImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
        // The sign shows only when Userinfo.isVipOrAngel accepts the flag, but its resource is set
        // in either case.
        vipImage.setVisibility(Userinfo.isVipOrAngel(accountInfo.getIsVip()) ? View.VISIBLE : View.GONE);

        //VIP签名标识
        vipImage.setImageResource(Userinfo.getSignResource(accountInfo.getIsVip()));

        // Only the listener is attached here; the button's text, colour, background and visibility
        // are set by PermissionHandler once the response arrives.
        serverStatusText.setOnClickListener(this);
        //独家专属
        soleChargeItem.setOnClickListener(this);
        soleChargeIcon.setImageResource(R.drawable.ic_vip_sole_sign);
        soleChargeTitle.setText(R.string.sole_charge);
        //可追溯性
        tracebilityItem.setOnClickListener(this);
        tracebilityIcon.setImageResource(R.drawable.ic_vip_tracebility);
        tracebilityTitle.setText(R.string.tracebility);
        //TOP动态
        topFeedItem.setOnClickListener(this);
        topFeedIcon.setImageResource(R.drawable.ic_vip_top_feed);
        topFeedTitle.setText(R.string.top_feed);
        //限量专属礼
        soleGiftItem.setOnClickListener(this);
        soleGiftIcon.setImageResource(R.drawable.ic_vip_sole_gift);
        soleGiftTitle.setText(R.string.sole_gift);
        //聊天图片权限
        chatImagePowerItem.setOnClickListener(this);
        chatImagePowerIcon.setImageResource(R.drawable.ic_vip_chat_image_power);
        chatImagePowerTitle.setText(R.string.chat_image_power);
        //动态图片权限
        feedsImagePowerItem.setOnClickListener(this);
        feedsImagePowerIcon.setImageResource(R.drawable.ic_vip_feeds_image_power);
        feedsImagePowerTitle.setText(R.string.feeds_image_power);
        //极速玩耍
        quickPlayItem.setOnClickListener(this);
        quickPlayIcon.setImageResource(R.drawable.ic_vip_quick_play);
        quickPlayTitle.setText(R.string.quick_play);
        // Quick play is filled and wired but hidden for both variants.
        quickPlayItem.setVisibility(View.GONE);
        //音频呼叫免费特权
        voiceCallItem.setOnClickListener(this);
        voiceCallIcon.setImageResource(R.drawable.ic_vip_voice_call);
        voiceCallTitle.setText(R.string.voice_call_privilege);
        //精美虚拟形象赠送
        presentDeviceItem.setOnClickListener(this);
        presentDeviceIcon.setImageResource(R.drawable.ic_vip_present_device);
        presentDeviceTitle.setText(R.string.present_device);
        //破解群数量限制
        breakGroupLimitItem.setOnClickListener(this);
        breakGroupLimitIcon.setImageResource(R.drawable.ic_vip_break_group);
        breakGroupLimitTitle.setText(R.string.break_group_limit);
        //建群数量限制
        buildGroupLimitItem.setOnClickListener(this);
        buildGroupLimitIcon.setImageResource(R.drawable.ic_vip_build_group_limit);
        buildGroupLimitTitle.setText(R.string.build_group_limit);
        //昵称独家颜色
        nicknameSoleColorItem.setOnClickListener(this);
        nicknameSoleColorIcon.setImageResource(R.drawable.ic_vip_nickname_sole_color);
        nicknameSoleColorTitle.setText(R.string.nickname_sole_color);
        //精选聊天气泡
        chatBubbleItem.setOnClickListener(this);
        chatBubbleIcon.setImageResource(R.drawable.ic_vip_chat_bubble);
        chatBubbleTitle.setText(R.string.chat_bubble);
        //次数体验
        timesExperienceItem.setOnClickListener(this);
        timesExperienceIcon.setImageResource(R.drawable.ic_vip_times_experience);
        timesExperienceTitle.setText(R.string.times_experience);
        //官方推荐
        officialRecommendItem.setOnClickListener(this);
        facePacketItem.setOnClickListener(this);
        facePacketIcon.setImageResource(R.drawable.ic_vip_face_pack);
        facePacketTitle.setText("表情包");
        officialRecommendIcon.setImageResource(R.drawable.ic_vip_official_recommend);
        officialRecommendTitle.setText(R.string.official_recommend);
        //解锁更多滤镜
        breakFilterLimitItem.setOnClickListener(this);
        breakFilterLimitIcon.setImageResource(R.drawable.ic_vip_break_filter);
        breakFilterLimitTitle.setText(R.string.break_filter_limit);
        //游戏币
        gameCoinItem.setOnClickListener(this);
        // The label depends on the variant: the normal variant shows a plain label and the diamond
        // variant shows one with an amount.
        if (isNormalService) {
            gameCoinTitle.setText("游戏币");
        } else {
            gameCoinTitle.setText("500w游戏币");
        }
        gameCoinIcon.setImageResource(R.drawable.permission_game_coin);
    }

    @Override
    public void onClick(View view) {
        // Created on every click but only started when a privilege item sets fragment below.
        Intent intent = new Intent(this, H5Activity.class);
        String fragment = null;
        // Privilege items only choose an anchor. The left button, right button and status button
        // act at once and leave fragment null, so no H5 page opens for them, and unknown ids fall
        // to default with the same effect.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                startActivity(new Intent(this, EmojiAddActivity.class));
                break;
            case R.id.asc_server_status:
                // Request code 1 is not checked on return; onActivityResult refetches for any
                // result.
                startActivityForResult(new Intent(this, BuyCenterActivity.class), 1);
                break;
            case R.id.asc_sole_charge:
                fragment = "#vip_icon";
                break;
            case R.id.asc_tracebility:
                fragment = "#incognito_visit";
                break;
            case R.id.asc_top_feed:
                fragment = "#feed_top";
                break;
            case R.id.asc_sole_gift:
                fragment = "#special_gift";
                break;
            case R.id.asc_chat_image_power:
                fragment = "#chat_img";
                break;
            case R.id.asc_feeds_image_power:
                fragment = "#feed_img";
                break;
            case R.id.asc_quick_play:
                fragment = "#quick_play";
                break;
            case R.id.asc_voice_call_privilege:
                fragment = "#no_fee";
                break;
            case R.id.asc_present_device:
                fragment = "#present_product";
                break;
            case R.id.asc_break_group_limit:
                fragment = "#group_limit";
                break;
            case R.id.asc_build_group_limit:
                fragment = "#new_group";
                break;
            case R.id.asc_nickname_sole_color:
                fragment = "#nickname_color";
                break;
            case R.id.asc_chat_bubble:
                fragment = "#chat_bubble";
                break;
            case R.id.asc_times_experience:
                fragment = "#exp_more";
                break;
            case R.id.asc_face_packet:
                fragment = "#face_pack";
                break;
            case R.id.asc_official_recommend:
                fragment = "#officail_recommend";
                break;
            case R.id.asc_break_filter_limit:
                fragment = "#filter";
                break;
            case R.id.asc_game_coin:
                fragment = "#game_coin";
                break;
            default:
                break;
        }

        // The URL is the variant's base plus the anchor; for example, tapping the chat image item
        // in the diamond variant opens Define.aboutPrivilegeUrl followed by "#chat_img".
        if (fragment != null) {
            intent.putExtra("title", getString(R.string.privilege_details));
            if (!isNormalService) {
                intent.putExtra("to_url", Define.aboutPrivilegeUrl + fragment);
            } else {
                intent.putExtra("to_url", Define.aboutPrivilegeGeneralUrl + fragment);
            }
            intent.putExtra("no_scroll", false);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are ignored, so returning from any started-for-result
        // screen shows the overlay again and reloads the privileges.
        super.onActivityResult(requestCode, resultCode, data);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingLayout.onLoading();
        //无论支付结果如何都需要重新刷新特权信息
        getData();
    }

    /**
     * A shorthand that treats the message as a failure, which keeps the overlay visible with its
     * retry.
     */
    private void doError(String msg) {
        doError(msg, true);
    }

    /**
     * With isFail true the overlay stays visible, showing the message and star icon, and a tap on
     * it calls getData again. With isFail false the overlay is hidden. The click listener is
     * replaced on each call, so repeated errors keep only one retry action.
     */
    private void doError(String msg, boolean isFail) {
        loadingLayout.onShow(msg, R.drawable.ic_star, isFail);
        loadingLayout.setVisibility(isFail ? View.VISIBLE : View.GONE);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                getData();
            }
        });
    }



    /**
     * An inner, non-static class, so it reaches the activity's views, list and adapter directly
     * and keeps a reference to the activity for as long as the request runs.
     */
    class PermissionHandler extends NativeJsonHttpResponseHandler {

        public PermissionHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONArray array;
            try {
                // getInt throws JSONException when "ret" is missing or not a number, which sends
                // the response to the catch below with the generic error text.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    // optInt yields 0 when "had_combo" is missing, so only an exact 1 counts as
                    // purchased: 1 gives the renew text, white text and the selector background,
                    // while 0, a missing value or any other number gives the open text in purple
                    // on the buy-center shape.
                    int buy_status = result.optInt("had_combo");
                    //钻石会员服务状态
                    serverStatusText.setVisibility(View.VISIBLE);
                    serverStatusText.setText(buy_status == 1 ? getString(R.string.dialog_renew) : getString(R.string.dialog_dredge));
                    serverStatusText.setTextColor(buy_status == 1 ? Color.WHITE : Color.parseColor("#854997"));
                    serverStatusText.setBackgroundResource(buy_status == 1 ? R.drawable.selector_server_buy : R.drawable.shape_buy_center_btn);
                    //权限描述
                    if (pageIndex == 0) {
                        serviceDescList.clear();
                    }
                    // optJSONArray returns null instead of throwing when "permission_list" is
                    // missing or not an array.
                    array = result.optJSONArray("permission_list");
                    serviceDescList.addAll(ServiceDescInfo.fromJsonArray(array));
                    // The divider and description section are shown only when at least one
                    // description parsed, so an empty list leaves no empty header.
                    if (serviceDescList.size() == 0) {
                        divider.setVisibility(View.GONE);
                        privilegeDescLayout.setVisibility(View.GONE);
                    } else {
                        divider.setVisibility(View.VISIBLE);
                        privilegeDescLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter is given the same list object each time, and
                    // notifyDataSetChanged redraws the ListView with the replaced contents.
                    descAdapter.setAdapterData(serviceDescList);
                    descAdapter.notifyDataSetChanged();
                    // The overlay and its container are hidden only on this success path; every
                    // other outcome goes through doError and leaves the retry visible.
                    loadingLayout.onHide();
                    loadingContainer.setVisibility(View.GONE);

                } else {
                    // A non-zero ret means the server refused the request; ErrorProcessor builds
                    // the message from the response body.
                    String msg = ErrorProcessor.getErrorMessage(ServiceCenterActivty.this, response);
                    doError(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed body gets a generic request-error string from the application's
                // resources rather than a server message.
                String msg = GuimiApplication.getInstance().getString(R.string.error_error_request);
                doError(msg);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Transport or HTTP failures build their message from the status code, the throwable
            // and any error body, then show the same retry overlay.
            String msg = ErrorProcessor.getErrorMessage(ServiceCenterActivty.this, statusCode, throwable, errorResponse);
            doError(msg);
        }
    }
}
