/*
 * Builds the personal tab of the app: a header with the logged-in account's name, number, avatar,
 * VIP badge and level, then a list of entry rows whose taps open screens, a share menu or logout.
 * Account data comes from AccountHandler's login user, and while the tab is shown onResume also
 * reloads it from the server through GetAccountHandler, which re-renders via initData. Per-row tip
 * text and red dots come from a SettingTipsInfo fetched by getTipInfo. Each row's view tag is the
 * lookup key, and the server version is compared with a version saved in PrefUtils under the same
 * key. Tapping a row saves that version, and activity results drive the crop and upload steps.
 */
package com.lanririo.guimi.ui.fragments;

import android.provider.MediaStore;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.SettingProcess;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.IAccountProcessor;
import com.lanririo.guimi.processor.ILoginProcessor;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.LoginProcessor;
import com.lanririo.guimi.ui.AboutActivity;
import com.lanririo.guimi.ui.CommonSetActivity;
import com.lanririo.guimi.ui.CustomPhraseActivity;
import com.lanririo.guimi.ui.FeedBackNavigationActivity;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.LoginActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.SinaActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.BottomDialog;
import com.lanririo.guimi.ui.widget.OnItemClickListener;
import com.lanririo.guimi.ui.widget.SelectPhotoView;
import com.lanririo.guimi.ui.widget.SimpleInfoItemView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Item;
import com.lanririo.guimi.vo.Result;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.SettingTipsInfo;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	private String defaultText = "";

	/**
	 * Snapshot of the login user taken by initData; GetAccountHandler fills this same object from
	 * the server reply, and getShareUrl appends its number.
	 */
	private AccountInfo accountInfo;
	/**
	 * Created in onCreateView and nulled in onDestroyView after its requests are cancelled;
	 * refresh depends on it.
	 */
	private IAccountProcessor accountProcessor;

	/**
	 * Recreated each time a QQ share item is tapped.
	 */
	private Tencent tencent;
	/**
	 * Static, so any code reading SettingFragment.wxApi gets the client from the latest
	 * onCreateView, which replaces it and registers the app id each time.
	 */
	public static IWXAPI wxApi;
	/**
	 * Built once per view and reused for the share menu on every tap.
	 */
	private BottomDialog bottomDialog;

	@ViewInject(R.id.au_setting_img_header)
	private XAADraweeView headerImage;
	@ViewInject(R.id.fs_txt_aaName)
	private TextView aaNameText;
	@ViewInject(R.id.fs_txt_aaNum)
	private TextView aaNumText;
	@ViewInject(R.id.fs_img_vip)
	private ImageView vipImage;
	@ViewInject(R.id.fs_view_help)
	private SimpleInfoItemView helpItem;
	@ViewInject(R.id.fs_view_mall)
	private SimpleInfoItemView mallItem;
	@ViewInject(R.id.fs_view_recharge_center)
	private SimpleInfoItemView rechargeCenterItem;
	@ViewInject(R.id.fs_view_vip)
	private SimpleInfoItemView vipItem;
	@ViewInject(R.id.fs_view_growth)
	private SimpleInfoItemView growthItem;
	@ViewInject(R.id.fs_view_info)
	private RelativeLayout infoLayout;
	@ViewInject(R.id.fs_view_common)
	private SimpleInfoItemView commonItem;
	@ViewInject(R.id.fs_view_feedback)
	private SimpleInfoItemView feedbackItem;
	@ViewInject(R.id.fs_view_share)
	private SimpleInfoItemView shareItem;
	@ViewInject(R.id.fs_view_about)
	private SimpleInfoItemView aboutItem;
	@ViewInject(R.id.fs_view_toy)
	private SimpleInfoItemView toyItem;
	@ViewInject(R.id.fs_view_custom_phrase)
	private SimpleInfoItemView customPhraseItem;
	@ViewInject(R.id.layout_logout)
	private RelativeLayout logoutLayout;
	@ViewInject(R.id.fs_view_wish)
	private SimpleInfoItemView wishItem;
	@ViewInject(R.id.layout_loading_tip)
	private RelativeLayout loadingTipLayout;
	/**
	 * Receives back-key events through onKey.
	 */
	@ViewInject(R.id.layout_select_photo)
	private SelectPhotoView selectPhotoView;
	@ViewInject(R.id.setting_titlebar)
	private TitleBar titleBar;
	@ViewInject(R.id.diving)
	private TextView divingText;
	@ViewInject(R.id.level)
	private TextView levelText;
	private View rootView;
	/**
	 * Image passed to the cropper when a result arrives with request code 8192.
	 */
	private Uri cropImageUri;

	private ILoginProcessor loginProcessor;

	/**
	 * Created lazily by getTipInfo and unsubscribed in onDestroyView.
	 */
	public SettingProcess settingProcess;
	/**
	 * Null until the first successful tip fetch; setContentString and onClick skip all tip work
	 * while it is null.
	 */
	SettingTipsInfo settingTipsInfo;

	/**
	 * Order matters: the processors must exist before any click, inject must run before any init
	 * method touches a view, and initData, initView and initEvent fill, style and wire the rows
	 * before the 'show_recharge_entery' preference can hide the recharge row. That preference
	 * defaults to true, so the row stays visible when the preference is unset.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		accountProcessor = new AccountProcessor(getActivity());
		loginProcessor = new LoginProcessor(getActivity());

		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		ViewUtils.inject(this, rootView);

		wxApi = WXAPIFactory.createWXAPI(GuimiApplication.getInstance(), Define.WX_APP_ID);
		wxApi.registerApp(Define.WX_APP_ID);

		bottomDialog = new BottomDialog(getActivity());

		// initEvent sets this same listener again, which simply replaces it.
		logoutLayout.setOnClickListener(this);
		initData();
		initView();
		initEvent();
		initActionBar();
		if (!PrefUtils.getBoolean("show_recharge_entery", true)) {
			rechargeCenterItem.setVisibility(View.GONE);
		}

		return rootView;
	}

	/**
	 * Runs on every return to the screen. The server refresh and title bar setup happen only while
	 * the fragment is shown, but local account data, tip text and a new tip request run even when
	 * hidden. Because refresh is asynchronous, initData shows cached values first, and
	 * GetAccountHandler redraws when the reply lands.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			initActionBar();
			refresh();
		}
		initData();
		setContentString();
		getTipInfo();
	}

	/**
	 * Sends the access token and, on success, keeps the result, prepares its content and redraws
	 * the rows. Both failure callbacks are empty, so a failed request leaves earlier tips in
	 * place.
	 */
	void getTipInfo() {
		if (settingProcess == null) {
			settingProcess = new SettingProcess();
		}

		settingProcess.getSettingTip(AccountHandler.getInstance().getAccessToken(), new NetSubscriber<SettingTipsInfo>(false) {
			@Override
			public void onFailed(String msg) {

			}

			@Override
			public void onFailed(Throwable error) {

			}

			@Override
			public void onSuccess(SettingTipsInfo settingTipsInfo) {
				SettingFragment.this.settingTipsInfo = settingTipsInfo;
				// Runs before setContentString, which reads result.map by each row's key.
				SettingFragment.this.settingTipsInfo.getResult().copyContent();
				setContentString();
			}
		});

	}

	/**
	 * Reapplies the title bar each time this tab is shown again; hiding it changes nothing.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initActionBar();
		}
	}

	/**
	 * Pulls the current login user from AccountHandler and writes every header view from it. The
	 * name color depends on user type and VIP state. The 'diving' label shows only when isDisPlay
	 * is false. The VIP badge is hidden for non-VIP users, but its image resource is still set.
	 * Calling this again after accountInfo changes is how the header is redrawn.
	 */
	void initData() {
		accountInfo = AccountHandler.getInstance().getLoginUser();
		aaNameText.setText(accountInfo.getNickName());
		aaNumText.setText(GuimiApplication.getInstance().getString(R.string.aiai_number) + ": " + accountInfo.getAiaiNum());
		aaNameText.setTextColor(Tools.getTextColor(getActivity(), accountInfo.getUser_type(), Userinfo.isVipOrAngel(accountInfo.getIsVip())));
		divingText.setVisibility(AccountHandler.getInstance().getLoginUser().isDisPlay() ? View.GONE : View.VISIBLE);

		// The hierarchy is replaced before the URI and placeholder are set, so the 3dp rounded
		// corners and the placeholder apply to this load; each call builds a new hierarchy.
		headerImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(headerImage.getContext(), 3));
		headerImage.setImageURI(Uri.parse(AccountHandler.getInstance().getLoginUser().getAvartarUrl()));
		headerImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);

		vipImage.setVisibility(Userinfo.isVipOrAngel(accountInfo.getIsVip()) ? View.VISIBLE : View.GONE);
		vipImage.setImageResource(Userinfo.getSignResource(accountInfo.getIsVip()));

		// Appending an empty string turns the level into a String, so setText shows the number
		// instead of treating an int as a resource id.
		levelText.setText(AccountHandler.getInstance().getLoginUser().getLevel() + "");
	}

	/**
	 * Sets display mode 1 and the personal title, hides both icons and the right button, and
	 * clears that button's listener so a tap on it does nothing.
	 */
	void initActionBar() {
		titleBar.display(1);
		titleBar.getTitleText().setText(getActivity().getString(R.string.personal));
		titleBar.getLeftIcon().setVisibility(View.GONE);
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getRightButton().setVisibility(View.GONE);
		titleBar.getRightButton().setOnClickListener(null);
	}

	/**
	 * Unsubscribes the tip request and cancels all pending requests of both processors, passing
	 * true to each cancel call, then nulls the processors; the next onCreateView creates fresh
	 * ones.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (settingProcess != null) {
			settingProcess.unSubscriber();
		}

		if (loginProcessor != null) {
			loginProcessor.cancelRequests(true);
			loginProcessor = null;
		}

		if (accountProcessor != null) {
			((AccountProcessor) accountProcessor).cancelAllRequests(true);
			accountProcessor = null;
		}
	}

	/**
	 * For each registered row, looks up the tip by the row's tag; rows with no entry keep whatever
	 * text they had. Example: server ver 3 and saved ver 2 with type 1 gives the tip plus a red
	 * dot. After a tap saves 3, the check 3 > 3 fails and the dot goes.
	 */
	void setContentString() {
		if (settingTipsInfo != null) {
			for (SimpleInfoItemView itemView : itemViews) {
				String key = (String) itemView.getTag();
				SettingTipsInfo.Content content = settingTipsInfo.getResult().map.get(key);
				if (content != null) {
					itemView.getTvContent().setVisibility(View.VISIBLE);
					// Text type 1 shows the tip whatever the saved version; any other type shows
					// it only while the server version is newer and otherwise clears it.
					if (content.getText_type() == 1) {
						itemView.getTvContent().setText(content.getTip());
					}
					else {
						if (content.getVer() > PrefUtils.getInt(key, 0)) {
							itemView.getTvContent().setText(content.getTip());
						}
						else {
							itemView.getTvContent().setText("");
						}
					}

					// The red dot needs both type 1 and a newer server version than the one saved
					// under this key.
					if (content.getType() == 1 && content.getVer() > PrefUtils.getInt(key, 0)) {
						Drawable drawable = getResources().getDrawable(R.drawable.red_point);
						// setCompoundDrawables uses the drawable's bounds as given, so they are
						// set to its minimum size; without bounds it would draw at zero size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

						itemView.getTvContent().setCompoundDrawables(null, null, drawable, null);
					}
					else {
						itemView.getTvContent().setCompoundDrawables(null, null, null, null);
					}

				}
			}

		}
		// Runs whether or not tips have loaded, and after the loop, so the recharge row always
		// ends with the coin balance, replacing any tip text keyed 'recharge'.
		rechargeCenterItem.getTvContent().setText(AccountHandler.getInstance().getLoginUser().getAiaiCoins() + getString(R.string.aiai_coin));
		rechargeCenterItem.getTvContent().setVisibility(View.VISIBLE);
	}

	/**
	 * Rows whose tag is a tip key, in the order initView adds them. initView appends without
	 * clearing, so each further call adds the same rows again, and setContentString then updates
	 * them more than once.
	 */
	List<SimpleInfoItemView> itemViews = new ArrayList<>();

	/**
	 * Gives each row an icon, a title, the fragment style and a tag. The tag is both the tip key
	 * and the preference key for the seen version, so changing a tag orphans any version already
	 * saved under the old one. The custom phrase row gets no tag, stays out of itemViews and ends
	 * hidden.
	 */
	void initView() {
		rechargeCenterItem.getItmeImag().setVisibility(View.VISIBLE);
		rechargeCenterItem.getItmeImag().setImageResource(R.drawable.fs_recharge_center_img);
		rechargeCenterItem.setItemMsg(getActivity().getString(R.string.recharge_center), "");
		rechargeCenterItem.setClickAble(true);
		rechargeCenterItem.setTitleColorBlack();
		rechargeCenterItem.setSettingFragmentStyle();
		rechargeCenterItem.setTag("recharge");
		itemViews.add(rechargeCenterItem);

		vipItem.getItmeImag().setVisibility(View.VISIBLE);
		vipItem.getItmeImag().setImageResource(R.drawable.fs_service_center_img);
		vipItem.setItemMsg(getActivity().getString(R.string.service_center), "");
		vipItem.setClickAble(true);
		vipItem.setSettingFragmentStyle();
		vipItem.setTitleColorBlack();
		vipItem.setTag("service_center");
		itemViews.add(vipItem);

		growthItem.getItmeImag().setVisibility(View.VISIBLE);
		growthItem.getItmeImag().setImageResource(R.drawable.fs_growth_center_image);
		growthItem.setItemMsg(getActivity().getString(R.string.growth_center), "");
		growthItem.setClickable(true);
		growthItem.setSettingFragmentStyle();
		growthItem.setTitleColorBlack();
		growthItem.setTag("growth_cneter");
		itemViews.add(growthItem);
		// INVISIBLE hides the divider but keeps its space, unlike GONE.
		growthItem.findViewById(R.id.viic_line).setVisibility(View.INVISIBLE);

		mallItem.getItmeImag().setVisibility(View.VISIBLE);
		mallItem.getItmeImag().setImageResource(R.drawable.fs_game_img);
		mallItem.setItemMsg(getActivity().getString(R.string.game), "");
		mallItem.setClickAble(true);
		mallItem.setSettingFragmentStyle();
		mallItem.setTag("game");
		itemViews.add(mallItem);

		toyItem.getItmeImag().setVisibility(View.VISIBLE);
		toyItem.setItemMsg(getString(R.string.my_toy_setting), "");
		toyItem.setClickAble(true);
		toyItem.setSettingFragmentStyle();
		toyItem.getItmeImag().setImageResource(R.drawable.fs_toy);
		toyItem.setTag("my_joy");
		itemViews.add(toyItem);

		// Whether the game row shows is decided by SubpackageChangeSpectialManager for the current
		// activity.
		if (SubpackageChangeSpectialManager.getInstance().showGameEntry(getActivity())) {
			mallItem.setVisibility(View.VISIBLE);
		}
		else {
			mallItem.setVisibility(View.GONE);
		}
		mallItem.setTitleColorBlack();
		mallItem.findViewById(R.id.viic_line).setVisibility(View.VISIBLE);

		commonItem.getItmeImag().setVisibility(View.VISIBLE);
		commonItem.setSettingFragmentStyle();
		commonItem.getItmeImag().setImageResource(R.drawable.fs_setting_img);
		commonItem.setItemMsg(getActivity().getString(R.string.common), "");
		commonItem.setClickAble(true);
		commonItem.setTitleColorBlack();

		// Only visibility depends on this check; the staging mall row is still styled and
		// registered for tips below either way.
		if (SubpackageChangeSpectialManager.getInstance().showStagingMallEntry(getActivity())) {
			wishItem.setVisibility(View.VISIBLE);
		}
		else {
			wishItem.setVisibility(View.GONE);
		}

		commonItem.setTag("setting");
		itemViews.add(commonItem);

		wishItem.getItmeImag().setVisibility(View.VISIBLE);
		wishItem.getItmeImag().setImageResource(R.drawable.ic_setting_wish);
		// Its title is a fixed literal instead of a string resource, so it is not localized with
		// the other rows.
		wishItem.setItemMsg("分期商城", "");
		wishItem.setClickAble(true);
		wishItem.setSettingFragmentStyle();
		wishItem.setTitleColorBlack();
		wishItem.setTag("staging_mall");
		itemViews.add(wishItem);

		helpItem.getItmeImag().setVisibility(View.VISIBLE);
		helpItem.getItmeImag().setImageResource(R.drawable.fs_help_img);
		helpItem.setItemMsg(getActivity().getString(R.string.person_help), "");
		helpItem.setSettingFragmentStyle();
		helpItem.setClickAble(true);
		helpItem.setTitleColorBlack();
		helpItem.setTag("help");
		itemViews.add(helpItem);

		feedbackItem.getItmeImag().setVisibility(View.VISIBLE);
		feedbackItem.getItmeImag().setImageResource(R.drawable.fs_feedback_img);
		feedbackItem.setItemMsg(getString(R.string.feedback), "");
		feedbackItem.setSettingFragmentStyle();
		feedbackItem.setClickAble(true);
		feedbackItem.setTitleColorBlack();
		feedbackItem.setTag("feedback");
		itemViews.add(feedbackItem);

		shareItem.getItmeImag().setVisibility(View.VISIBLE);
		shareItem.getItmeImag().setImageResource(R.drawable.fs_share_img);
		shareItem.setItemMsg(getString(R.string.share), "");
		shareItem.setSettingFragmentStyle();
		shareItem.setClickAble(true);
		shareItem.setTitleColorBlack();
		shareItem.setTag("share");
		itemViews.add(shareItem);

		aboutItem.getItmeImag().setVisibility(View.VISIBLE);
		aboutItem.getItmeImag().setImageResource(R.drawable.fs_about_img);
		aboutItem.setItemMsg(getActivity().getString(R.string.about), "");
		aboutItem.setSettingFragmentStyle();
		aboutItem.setClickAble(true);
		aboutItem.setTitleColorBlack();
		aboutItem.setTag("about");
		itemViews.add(aboutItem);
		aboutItem.findViewById(R.id.viic_line).setVisibility(View.INVISIBLE);
		customPhraseItem.setItemMsg(GuimiApplication.getInstance().getString(R.string.custom_phrase), "");
		customPhraseItem.setClickAble(true);
		customPhraseItem.setTitleColorBlack();

		// Styled but hidden, so its click case in onClick is reachable only if something makes it
		// visible.
		customPhraseItem.setVisibility(View.GONE);
	}

	/**
	 * Routes every row, the header block and logout to onClick.
	 */
	void initEvent() {
		rechargeCenterItem.setOnClickListener(this);
		mallItem.setOnClickListener(this);
		vipItem.setOnClickListener(this);
		growthItem.setOnClickListener(this);
		helpItem.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		commonItem.setOnClickListener(this);
		wishItem.setOnClickListener(this);
		feedbackItem.setOnClickListener(this);
		shareItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		customPhraseItem.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		toyItem.setOnClickListener(this);
	}

	/**
	 * Three stages run in order for every tap: the switch opens a screen for known ids, then the
	 * logout check, then the seen-version save for tagged rows. Rows without a case in the switch
	 * (service center, growth, staging mall, toy) reach only the last stage.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.fs_view_info:
				Intent intent1 = new Intent(getActivity(), UserInfoActivity.class);
				getActivity().startActivity(intent1);
				break;
			case R.id.fs_view_recharge_center:
				Intent rechargeIntent = new Intent(getActivity(), RechargeCenterActivity.class);
				rechargeIntent.putExtra("source", "我");
				startActivity(rechargeIntent);
				break;
			case R.id.fs_view_mall:

				Intent intent2 = new Intent(getActivity(), GameLobbyActivity.class);
				getActivity().startActivity(intent2);
				break;
			case R.id.fs_view_common:
				Intent intent3 = new Intent(getActivity(), CommonSetActivity.class);
				getActivity().startActivity(intent3);
				break;
			case R.id.fs_view_help:
				Intent intent4 = new Intent(getActivity(), H5Activity.class);
				intent4.putExtra("title", getString(R.string.help));
				// H5Activity receives the page title and address through the 'title' and 'to_url'
				// extras.
				intent4.putExtra("to_url", Tools.getHelpUrl());
				getActivity().startActivity(intent4);
				break;
			case R.id.fs_view_feedback:
				Intent intent5 = new Intent(getActivity(), FeedBackNavigationActivity.class);
				getActivity().startActivity(intent5);

				break;
			case R.id.fs_view_share:

				// The dialog gets a title, a description, layout 1, orientation 1 and the share
				// menu. The titles of that menu's items pick the branch below, so renaming a menu
				// title leaves its branch unmatched.
				bottomDialog.title("\u5206\u4eab\u83b7\u597d\u793c").desc("\u73b0\u5728\u5206\u4eab\u5373\u53ef\u83b7\u5f97\u4e30\u539a\u5956\u52b1\uff01\n\u6bcf\u6ce8\u518c\u4e00\u4e2a\u65b0\u7528\u6237\u53ef\u83b7\u5f971000\u6e38\u620f\u5e01\u548c100\u7ecf\u9a8c\u503c\u5956\u52b1\uff01").layout(1).orientation(1)
					.inflateMenu(R.menu.menu_share).itemClick(new OnItemClickListener() {
					@Override
					public void click(Item item) {
						// Matching is by exact title text; an unmatched title does nothing and
						// leaves the dialog open.
						switch (item.getTitle()) {
							case "微博":
								Intent intent = new Intent(getActivity(), SinaActivity.class);
								getActivity().startActivity(intent);
								bottomDialog.dismiss();
								break;
							case "微信": {
								// share2Wx loads the icon asynchronously, so the dialog closes
								// without waiting for the share to be sent.
								share2Wx(true);
								bottomDialog.dismiss();
							}
								break;
							case "朋友圈":
								share2Wx(false);
								bottomDialog.dismiss();
								break;
							case "QQ": {
								// A new Tencent client is created per share with the application;
								// req_type 1 and the four text fields come from the same
								// preference getters as the other share paths.
								tencent = Tencent.createInstance(Define.QQ_APP_ID, getActivity().getApplication());
								ShareListener listener = new ShareListener();
								Bundle params = new Bundle();
								params.putInt("req_type", 1);
								params.putString("title", getShareTitle());
								params.putString("summary", getShareDesc());
								params.putString("targetUrl", getShareUrl());
								params.putString("imageUrl", getShareIcon());
								tencent.shareToQQ(getActivity(), params, listener);
								bottomDialog.dismiss();
							}
								break;
							case "QQ空间": {
								tencent = Tencent.createInstance(Define.QQ_APP_ID, getActivity().getApplication());
								ShareListener listener = new ShareListener();
								Bundle params = new Bundle();
								// Differs from the QQ branch only in sending cflag 1 instead of
								// req_type 1.
								params.putInt("cflag", 1);
								params.putString("title", getShareTitle());
								params.putString("summary", getShareDesc());
								params.putString("targetUrl", getShareUrl());
								params.putString("imageUrl", getShareIcon());
								tencent.shareToQQ(getActivity(), params, listener);
								bottomDialog.dismiss();
							}
								break;
						}
					}
				}).show();
				break;
			case R.id.fs_view_about:
				Intent intent7 = new Intent(getActivity(), AboutActivity.class);
				getActivity().startActivity(intent7);
				break;
			case R.id.fs_view_custom_phrase:
				Intent customPhraseIntent = new Intent(getActivity(), CustomPhraseActivity.class);
				getActivity().startActivity(customPhraseIntent);
				break;
		}

		// Calls the server with a handler that ignores its reply and clears the local session at
		// once without waiting. It then opens login and broadcasts the app-exit action with
		// 'LoginActivity' in its ignore list for receivers of that action.
		if (v.getId() == R.id.layout_logout) {
			String accessToken = AccountHandler.getInstance().getAccessToken();
			// The token was read before the local logout runs, so the server call carries the
			// session being ended.
			loginProcessor.logout(new JsonHttpResponseHandler(), accessToken);
			AccountHandler.getInstance().logout(getActivity());
			Intent newintent = new Intent();
			newintent.setClass(getActivity(), LoginActivity.class);
			getActivity().startActivity(newintent);
			Intent appExit = new Intent("com.lanririo.guimi.action.APP_EXIT");
			appExit.putExtra("ignore_activitys", new String[]{ "LoginActivity" });
			getActivity().sendBroadcast(appExit);
		}

		// Rows without a tag, such as the header block and logout, fail the isNotEmpty check.
		// Example: the 'share' tip has ver 5 and the saved ver is 4; the tap saves 5, and the
		// redraw hides version-gated text and the red dot.
		String key = (String) v.getTag();
		if (StringUtils.isNotEmpty(key) && settingTipsInfo != null && settingTipsInfo.getResult().map.get(key) != null) {
			PrefUtils.putInt(key, settingTipsInfo.getResult().map.get(key).getVer());
			setContentString();
		}
	}

	// start share texts
	String getShareTitle() {
		// Each share getter reads a preference with a fallback; title and description have
		// built-in default texts.
		return PrefUtils.getString("share_title", "小爱爱分享的标题");

	}

	String getShareDesc() {
		return PrefUtils.getString("share_desc", "小爱爱分享的描述");

	}

	String getShareIcon() {
		return PrefUtils.getString("share_icon", "");

	}

	String getShareUrl() {
		// Appends the user's number to the stored base, so accountInfo must already be set by
		// initData. Example: base "B" and number 123 give "B123".
		return PrefUtils.getString("share_url", "") + accountInfo.getAiaiNum();

	}

	// end share texts

	// 调用微信分享
	public void share2Wx(final boolean toSession) { // true 表示分享朋友

		// Fetches the share icon as a decoded bitmap through Fresco and runs the callbacks on the
		// UI thread via the immediate executor. Nothing is sent if the activity is gone or
		// finishing, or if the bitmap is null. On failure only a log line is written, so the share
		// simply does not happen.
		Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(getShareIcon()), getActivity()).subscribe(new BaseBitmapDataSubscriber() {

			@Override
			protected void onNewResultImpl(Bitmap bitmap) {
				if (getActivity() == null || getActivity().isFinishing() || bitmap == null) {
					return;
				}
				// The pipeline's bitmap is only guaranteed to live for this callback, which is why
				// the message is built and sent here, before returning.
				Bitmap newBitmap = Bitmap.createBitmap(bitmap);

				share2WxWeb(toSession, newBitmap);
			}

			@Override
			protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
				Log.i("ShareLog", "freso下载图片失败");
			}
		}, UiThreadImmediateExecutorService.getInstance());
	}

	/**
	 * Wraps the share URL in a webpage object with title, description and thumbnail, then sends it
	 * through the static wxApi. The transaction id is a millisecond timestamp string. toSession
	 * true picks the chat session scene and false the timeline.
	 */
	private void share2WxWeb(final boolean toSession, Bitmap bitmap) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getShareTitle();
		msg.description = getShareDesc();
		msg.setThumbImage(bitmap);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);
	}

	/**
	 * Passed to every QQ share and to Tencent.onActivityResultData; all three callbacks are empty,
	 * so share outcomes give no feedback.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object arg0) {

		}

		@Override
		public void onError(UiError arg0) {

		}

	}

	/**
	 * Every result first goes to the Tencent SDK so QQ share callbacks arrive, then it is routed
	 * by request code. Request 100 with OK shows the right button and re-runs initView, a picked
	 * image goes to the cropper, and code 8192 crops cropImageUri. A crop result goes to
	 * handleCrop whatever its result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, new ShareListener());
		if (100 == requestCode && resultCode == Activity.RESULT_OK) {
			titleBar.getRightButton().setVisibility(View.VISIBLE);
			initView();
		}
		else if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
			// 从相册返回，打开裁剪界面
			beginCrop(data.getData());
		}
		else if (requestCode == 8192 && resultCode == Activity.RESULT_OK) {
			beginCrop(cropImageUri);
		}
		else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, data);
		}
	}

	// photo handling logic

	private void beginCrop(Uri source) {
		// Starts the crop screen for the source with a fixed output location and a 1:1 aspect,
		// requesting Crop.REQUEST_CROP so the result comes back to handleCrop.
		Uri destination = FileUtils.getCropOutputUri(getActivity());
		startActivityForResult(new Intent(getActivity(), CropImageActivity.class).setData(source).putExtra(MediaStore.EXTRA_OUTPUT, destination).putExtra("aspect_x", 1).putExtra("aspect_y", 1), Crop.REQUEST_CROP);
	}

	/**
	 * On OK, builds multipart params with the cropped file as FILE_UPLOAD (png) and the user id,
	 * then signs them with Result.sign. A missing file shows a toast, and the user id is still
	 * added. Crop.RESULT_ERROR toasts the crop error message, and a cancel matches neither branch
	 * and does nothing.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			final Uri resultUri = Crop.getOutput(result);
			AccountInfo userInfo = AccountHandler.getInstance().getLoginUser();
			RequestParams params = new RequestParams();

			try {
				params.put("FILE_UPLOAD", new File(resultUri.getPath()), "image/png");
			}
			catch (FileNotFoundException e) {
				Utils.showToastOnUiThread(getActivity(), getResources().getString(R.string.file_not_found));
			}
			params.put("userId", userInfo.getUserId());

			Result.sign(getActivity(), params);
		}
		else if (resultCode == Crop.RESULT_ERROR) {
			Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// end photo handling

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back presses go to the photo picker view, whose answer decides whether the event is
		// consumed; other keys are left alone.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return selectPhotoView.onKeyDown(keyCode, event);
		}
		return false;
	}

	// 处理帐号信息
	private void refresh() {
		// Loads account info with the current token; GetAccountHandler writes into this fragment's
		// accountInfo on success.
		accountProcessor.loadAccountInfo(new GetAccountHandler(getActivity()), AccountHandler.getInstance().getAccessToken());
	}

	/**
	 * On ret 0 with a result, fills accountInfo in place from the JSON, replaces the stored
	 * AccountInfo rows with it, sets it as the login user and redraws the header. A non-zero ret
	 * shows errormsg when present. Any exception, including a database failure, is only logged.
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
						JSONObject result = response.getJSONObject("result");
						AccountDao.fillAccountFromJson(result, accountInfo);
						DbUtils dbUtils = DbUtil.getDbUtils();
						// deleteAll before saveBindingId leaves the saved account as the table's
						// only row.
						dbUtils.deleteAll(AccountInfo.class);
						dbUtils.saveBindingId(accountInfo);
						AccountHandler.getInstance().setLoginUser(accountInfo);
						initData();
					}
				}
				else {
					if (response.has("errormsg")) {
						Utils.showToastOnUiThread(getActivity(), response.getString("errormsg"));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				Log.e("BaseFragment", "GetAccountHandler方法的json参数转换错误");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}
	}

	// end section
	class UpdateResponseHandler extends JsonHttpResponseHandler {

		SettingFragment fragment;
		int retCode;

		@Override
		public void onStart() {
			fragment.loadingTipLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				retCode = response.getInt("ret");
				// handle failure when ret code is not equal to 0
				if (retCode == 0) {
					AccountInfo userInfo = AccountHandler.getInstance().getLoginUser();
					DbUtil.getDbUtils().saveOrUpdate(userInfo);

					fragment.titleBar.getRightButton().setVisibility(View.GONE);
				}
				else {
					Utils.showToastOnUiThread(fragment.getActivity(), ErrorProcessor.getErrorMessage(fragment.getActivity(), response));
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				Utils.showToastOnUiThread(fragment.getActivity(), fragment.getActivity().getString(R.string.error_change_info));
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Utils.showToastOnUiThread(fragment.getActivity(), Define.REQUEST_FAILED_TIP);
		}

		@Override
		public void onFinish() {
			fragment.loadingTipLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the same loading-tip pattern for an avatar upload. On ret 0 it reads result.faceUrl,
	 * stores it on the login user and saves that user, logging a database failure without a toast.
	 * A non-zero ret or bad JSON calls onFailure with an empty response string.
	 */
	class UploadPhotoResponseHandler extends JsonHttpResponseHandler {

		SettingFragment fragment;
		int retCode;

		@Override
		public void onStart() {
			fragment.loadingTipLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				retCode = response.getInt("ret");
				// handle failure when ret code is not equal to 0
				if (retCode == 0) {
					JSONObject jsResult = response.getJSONObject("result");
					String faceUrl = jsResult.getString("faceUrl");
					AccountInfo userInfo = AccountHandler.getInstance().getLoginUser();
					userInfo.setFaceUrl(faceUrl);
					DbUtils dbUtils = DbUtil.getDbUtils();
					try {
						dbUtils.saveOrUpdate(userInfo);
					}
					catch (DbException e) {
						e.printStackTrace();
					}
				}
				else {
					onFailure(statusCode, headers, "", null);
				}

			}
			catch (JSONException e) {
				onFailure(statusCode, headers, "", e);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			Utils.showToastOnUiThread(fragment.getActivity(), fragment.getActivity().getString(R.string.error_image_upload));
		}

		@Override
		public void onFinish() {
			fragment.loadingTipLayout.setVisibility(View.GONE);
		}
	}
}
