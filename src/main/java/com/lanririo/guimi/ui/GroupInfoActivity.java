/*
 * Shows one chat group's profile and lets the user join it, leave it, withdraw a pending
 * application, or change per-group local settings. A GroupInfo arrives in the launch intent and is
 * drawn at once by initView. getDetailGroupInfo then asks the server for full details, and
 * GetGroupInfoHandler replaces groupInfo and redraws through perfectGroupInfo. Join, exit and
 * cancel requests share JoinGroupHandler, which updates the same groupInfo, reports the change
 * over EventBus and resets the bottom button. Pinning, mute and chat background are kept in
 * PrefUtils under keys built from hxGroupId, and edit screens write back through static listeners
 * that change groupInfo in place.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.event.GroupExitEvent;
import com.lanririo.guimi.event.GroupStatusChangeEvent;
import com.lanririo.guimi.event.GroupStatusChangeForGroupGuideEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GroupMsgTypeSetDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.GroupMemberInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class GroupInfoActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	/**
	 * Static, so a single listener is shared by every instance; JoinGroupHandler calls it after a
	 * successful exit and only then resets the local membership state.
	 */
	private static OnExitGroupInitiativeListener exitGroupListener;
	/**
	 * The screen's single model. It starts as the intent copy and is replaced by the server
	 * response or by the update broadcast, so views reflect whichever object was assigned last.
	 */
	private GroupInfo groupInfo;

	private XAADraweeView groupImage;
	private LinearLayout levelLayout;// 等级描述layout
	private TextView groupIdText;
	private TextView levelText;// 等级text
	private TextView groupDescText;// 狗组介绍
	private TextView currentNumberText;// 当前人数
	private LinearLayout memberListLayout;// 群成员layout
	private XAADraweeView memberAvatar1;
	private XAADraweeView memberAvatar2;
	private XAADraweeView memberAvatar3;
	private XAADraweeView memberAvatar4;
	private XAADraweeView memberAvatar5;
	private XAADraweeView vipIcon1;
	private XAADraweeView vipIcon2;
	private XAADraweeView vipIcon3;
	private XAADraweeView vipIcon4;
	private XAADraweeView vipIcon5;
	private XAADraweeView ownerVipIcon;
	private XAADraweeView ownerImage;
	private TextView ownerNameText;
	private TextView createTimeText;// 创建时间
	private LinearLayout pendMsgLayout;
	private TextView pendMsgNumberText;// 待审核消息条数
	private LinearLayout setLayout;
	private TextView msgTypeText;// 消息类型
	private Button joinGroupButton;// 加入、退出或者撤销加入按钮
	private LinearLayout noticeLayout;
	private GroupsProcessor groupsProcessor;
	private LoadingDialog loadingDialog;
	private View noticeLine; // 公告上边线
	private View noticeLineBelow;// 待审核消息分隔线
	private LinearLayout groupNameLayout; // 狗组名称布局
	private TextView groupNameText;
	private ImageView nameArrow; // 狗组名称后箭头
	private LinearLayout introductionLayout; // 狗组介绍布局
	private ImageView introductionArrow; // 狗组介绍后箭头
	private ImageView noticeArrow;
	private TextView noticeText; // 群公告内容
	private LinearLayout extraSettingLayout;
	private ToggleButton newsTopToggle; // 消息置顶
	private ToggleButton newsNoticeToggle;// 消息免打扰
	private RelativeLayout bgSettingLayout; // 聊天背景设置

	/**
	 * True when launched from the group list; together with membership it makes perfectGroupInfo
	 * show a one-time tip dialog.
	 */
	private boolean fromGroupList = false;
	/**
	 * Set in finish() before the activity closes; each dialog show() in this class checks it so no
	 * window is shown on a closing activity.
	 */
	private boolean isFinished = false;

	private String levelHelpUrl = "http://api.groupapp.example/static/group_level_help.html";
	/**
	 * Public and static; when true, onResume fetches the server details again. This class only
	 * reads it.
	 */
	public static boolean shouldRefresh = false;
	/**
	 * Background path handed to the background picker; kept current by onBgChangeEvent and never
	 * null after getDataFromIntent.
	 */
	String currentBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so ChatBgChangeEvent posts are received for the whole life of the
		// screen; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_group_info);
		groupsProcessor = new GroupsProcessor(this);
		// Must run before initView, which reads groupInfo straight away, and before
		// getDetailGroupInfo, which needs groupId.
		getDataFromIntent();
		initTitleBar();
		initView();
		initEvent();
		getDetailGroupInfo();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanririo.guimi.action.UPDATA_GROUPINFO");
		// From API 33 a receiver must declare its export state; RECEIVER_NOT_EXPORTED keeps other
		// apps from sending this action to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUi();
		// refreshUi runs on every resume so text changed by edit listeners while another screen
		// was open shows up without a new request.
		if (shouldRefresh) {
			getDetailGroupInfo();
		}
	}

	/**
	 * Re-applies the description from groupInfo and resets the title bar text; empty values leave
	 * the current view text unchanged.
	 */
	private void refreshUi() {
		if (StringUtils.isNotEmpty(groupInfo.description)) {
			groupDescText.setText(groupInfo.description);
		}
		if (StringUtils.isNotEmpty(groupInfo.title)) {
			getTitleBar().getTitleText().setText("群资料");
		}

	}

	/**
	 * Reads the group, the launch source and the current background from the intent; a missing
	 * background becomes "" so it is never passed on as null.
	 */
	private void getDataFromIntent() {
		groupInfo = (GroupInfo) this.getIntent().getParcelableExtra(
				"group_info");
		fromGroupList = this.getIntent().getBooleanExtra(
				"from_group_list", false);
		currentBg = this.getIntent().getStringExtra("current_bg");
		if (currentBg == null) {
			currentBg = "";
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		this.getTitleBar().display(2);
		this.getTitleBar().getLeftButton().setOnClickListener(this);
		this.getTitleBar()
				.getTitleText()
				.setText("群资料");

	}

	/**
	 * Binds every view and draws what the intent copy already holds. Name and description editing
	 * start disabled until perfectGroupInfo learns the user's role.
	 */
	private void initView() {
		groupImage = (XAADraweeView) this.findViewById(R.id.agi_image_group);
		levelLayout = (LinearLayout) this.findViewById(R.id.agi_ll_level);
		groupIdText = (TextView) this.findViewById(R.id.agi_tv_group_id);
		levelText = (TextView) this.findViewById(R.id.level);
		groupDescText = (TextView) this.findViewById(R.id.agi_tv_group_desc);
		currentNumberText = (TextView) this
				.findViewById(R.id.agi_tv_current_number);
		ownerImage = (XAADraweeView) this
				.findViewById(R.id.agi_image_group_owner);
		ownerNameText = (TextView) this.findViewById(R.id.agi_tv_group_owner);
		createTimeText = (TextView) this.findViewById(R.id.agi_tv_create_time);
		pendMsgLayout = (LinearLayout) this
				.findViewById(R.id.agi_layout_pend_msg);
		noticeLine = this.findViewById(R.id.agi_view_notice_line);
		noticeLineBelow = this
				.findViewById(R.id.agi_view_notice_line_below);
		pendMsgNumberText = (TextView) this
				.findViewById(R.id.agi_tv_pend_msg_number);
		setLayout = (LinearLayout) this.findViewById(R.id.agi_layout_set);
		msgTypeText = (TextView) this.findViewById(R.id.agi_tv_msg_type);
		joinGroupButton = (Button) this.findViewById(R.id.agi_btn_join_group);
		noticeLayout = (LinearLayout) this
				.findViewById(R.id.agi_group_notice_layout);
		// Notice row and extra settings depend on membership in the intent copy; perfectGroupInfo
		// sets both again from server data.
		noticeLayout.setVisibility(groupInfo.hasInGroup ? View.VISIBLE
				: View.GONE);
		memberListLayout = (LinearLayout) this
				.findViewById(R.id.agi_layout_member_list);
		memberAvatar1 = (XAADraweeView) this
				.findViewById(R.id.agi_image_member_1);
		memberAvatar2 = (XAADraweeView) this
				.findViewById(R.id.agi_image_member_2);
		memberAvatar3 = (XAADraweeView) this
				.findViewById(R.id.agi_image_member_3);
		memberAvatar4 = (XAADraweeView) this
				.findViewById(R.id.agi_image_member_4);
		memberAvatar5 = (XAADraweeView) this
				.findViewById(R.id.agi_image_member_5);
		vipIcon1 = (XAADraweeView) this.findViewById(R.id.agi_image_vip_1);
		vipIcon2 = (XAADraweeView) this.findViewById(R.id.agi_image_vip_2);
		vipIcon3 = (XAADraweeView) this.findViewById(R.id.agi_image_vip_3);
		vipIcon4 = (XAADraweeView) this.findViewById(R.id.agi_image_vip_4);
		vipIcon5 = (XAADraweeView) this.findViewById(R.id.agi_image_vip_5);
		ownerVipIcon = (XAADraweeView) this
				.findViewById(R.id.agi_image_group_owner_vip);
		// Rounded corners: 3 dp for the group image and 2 dp for the owner and member avatars.
		groupImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
		ownerImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));
		memberAvatar1.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));
		memberAvatar2.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));
		memberAvatar3.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));
		memberAvatar4.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));
		memberAvatar5.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 2));

		if (StringUtils.isNotEmpty(groupInfo.url))
			groupImage.setImageURI(Uri.parse(groupInfo.url));
		groupIdText.setText(groupInfo.groupId);
		if (StringUtils.isNotEmpty(groupInfo.description)) {
			groupDescText.setText(groupInfo.description);
		}

		// Both rows stay hidden until server data is known; perfectGroupInfo shows the
		// pending-message row only to the owner or an admin.
		setLayout.setVisibility(View.GONE);
		pendMsgLayout.setVisibility(View.GONE);

		loadingDialog = new LoadingDialog(GroupInfoActivity.this, getResources()
				.getString(R.string.group_info_submitting));
		groupNameLayout = (LinearLayout) findViewById(R.id.agi_group_name_layout);
		groupNameLayout.setEnabled(false);
		groupNameText = (TextView) findViewById(R.id.agi_group_name_text);
		nameArrow = (ImageView) findViewById(R.id.agi_name_arrow);
		introductionLayout = (LinearLayout) findViewById(R.id.agi_group_introduction_layout);
		introductionLayout.setEnabled(false);
		introductionArrow = (ImageView) findViewById(R.id.agi_introduction_arrow);
		noticeArrow = (ImageView) findViewById(R.id.agi_group_notice_arrow);
		noticeText = (TextView) findViewById(R.id.agi_group_notice_txt);
		extraSettingLayout = (LinearLayout) findViewById(R.id.agi_extra_setting_layout);
		extraSettingLayout
				.setVisibility(groupInfo.hasInGroup ? View.VISIBLE
						: View.GONE);
		newsTopToggle = (ToggleButton) findViewById(R.id.ascs_news_top_btn);
		newsNoticeToggle = (ToggleButton) findViewById(R.id.ascs_news_notice_btn);
		bgSettingLayout = (RelativeLayout) findViewById(R.id.agi_group_bg_setting_layout);
		// 设置置顶
		if ((PrefUtils.getString("msg_top_list", "") + "_").contains("_" + groupInfo.hxGroupId + "_")) {
			// The pinned list is one string of "_"-prefixed ids. Adding a trailing "_" lets the
			// contains test match whole ids only: for "_a_b" the test string "_a_b_" contains
			// "_a_", but an id "a" does not match a stored "_ab".
			newsTopToggle.setChecked(true);
		} else {
			newsTopToggle.setChecked(false);
		}

		groupNameText.setText(groupInfo.title);

	}

	/**
	 * One listener, this activity, handles every tap and is routed by view id in onClick.
	 */
	private void initEvent() {
		levelLayout.setOnClickListener(this);
		joinGroupButton.setOnClickListener(this);
		memberListLayout.setOnClickListener(this);
		pendMsgLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		groupNameLayout.setOnClickListener(this);
		introductionLayout.setOnClickListener(this);
		newsTopToggle.setOnClickListener(this);
		newsNoticeToggle.setOnClickListener(this);
		bgSettingLayout.setOnClickListener(this);
	}

	/**
	 * Sends nothing when groupId is empty, so the screen then keeps only the intent data.
	 */
	private void getDetailGroupInfo() {
		if (StringUtils.isNotEmpty(groupInfo.groupId)) {
			groupsProcessor.getGroupInfo(new GetGroupInfoHandler(this),
					AccountHandler.getInstance().getAccessToken(),
					groupInfo.groupId);
		}
		LogUtils.info("BaseActivity",
				"this app is current in debug state ：" + Debug.isDebuggerConnected());
	}

	/**
	 * Routes each tap by view id. Edit screens get a static listener that writes back into
	 * groupInfo, and the join button chooses exit, cancel or apply from the current membership
	 * flags.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			// The listener is set after startActivity but before the edit screen can return; its
			// changes show on the next resume through refreshUi.
			Intent intent = new Intent(this, GroupInfoEditActivity.class);
			intent.putExtra("group_info", groupInfo);
			startActivity(intent);
			GroupInfoEditActivity
					.setUpdateGroupListener(new GroupInfoEditActivity.UpdateGroupListener() {

						@Override
						public void onNameChanged(String name) {
							groupInfo.title = name;
						}

						@Override
						public void onDescChanged(String desc) {
							groupInfo.description = desc;
						}
					});
			break;
		case R.id.agi_group_name_layout:
			toGroupNamEditActivity();
			break;
		case R.id.agi_ll_level:
			Intent intent0 = new Intent(GroupInfoActivity.this,
					H5Activity.class);
			intent0.putExtra("title", "等级说明");
			intent0.putExtra("to_url", levelHelpUrl);
			startActivity(intent0);
			break;
		case R.id.agi_group_introduction_layout:
			toGroupIntroductionEditActivity();
			break;
		case R.id.agi_layout_member_list:
			Intent memberListIntent = new Intent(GroupInfoActivity.this,
					GroupMemberListActivity.class);
			memberListIntent.putExtra("group_id", groupInfo.groupId);
			memberListIntent.putExtra("user_type", groupInfo.memberType);
			memberListIntent.putExtra("user_has_in_group", groupInfo.hasInGroup);
			memberListIntent.putExtra("group_name", groupInfo.title);
			memberListIntent.putExtra("group_icon_url", groupInfo.url);
			memberListIntent.putExtra("only_show_member_list", true);
			startActivity(memberListIntent);
			break;
		case R.id.agi_layout_pend_msg:
			Intent applyIntent = new Intent(GroupInfoActivity.this,
					JoinGroupApplyActivity.class);
			applyIntent.putExtra("group_info", groupInfo);
			startActivity(applyIntent);
			break;
		case R.id.agi_group_notice_layout:
			toGroupNoticeEditActivity();
			break;
		case R.id.ascs_news_top_btn:
			setMsgShowTop();
			break;
		case R.id.ascs_news_notice_btn:
			// 群消息免打扰
			boolean flag = PrefUtils.getBoolean("group_msg_type_open_"
					+ groupInfo.hxGroupId, true);
			// Flips the open flag, which defaults to true. Example: a group never muted reads
			// true, stores false and gets type 2 (reject); a second tap stores true and type 1.
			PrefUtils.putBoolean("group_msg_type_open_" + groupInfo.hxGroupId, !flag);
			if (flag) {
				groupInfo.groupMsgType = 2;
			} else {
				groupInfo.groupMsgType = 1;
			}
			break;
		case R.id.agi_group_bg_setting_layout:
			AccountInfo info = AccountHandler.getInstance().getLoginUser();
			Intent intentBg = new Intent(GroupInfoActivity.this,
					SingleChatBgActivity.class);
			// The background key joins hxGroupId and the logged-in account number, so each account
			// keeps its own background per group.
			intentBg.putExtra("chat_background", groupInfo.hxGroupId
					+ info.getAiaiNum());
			intentBg.putExtra("current_bg", currentBg);
			startActivity(intentBg);
			break;
		case R.id.agi_layout_set:
			GroupMsgTypeSetDialog groupMsgTypeSetDialog = new GroupMsgTypeSetDialog(
					GroupInfoActivity.this, groupInfo.groupMsgType);
			groupMsgTypeSetDialog
					.setOnMsgTypeChangedListener(new GroupMsgTypeSetDialog.OnMsgTypeChangedListener() {

						@Override
						public void onChanged(int newMsgType) {
							// Only types 1 and 2 change the stored flag; any other type is kept in
							// groupInfo and shown as open, because only type 2 shows as closed.
							if (newMsgType == 1) { // 接受群消息并提醒
								PrefUtils.putBoolean("group_msg_type_open_"
										+ groupInfo.hxGroupId, true);
							} else if (newMsgType == 2) { // 拒绝群消息
								PrefUtils.putBoolean("group_msg_type_open_"
										+ groupInfo.hxGroupId, false);
							}
							groupInfo.groupMsgType = newMsgType;
							msgTypeText.setText(newMsgType != 2 ? getString(R.string.group_info_open)
									: getString(R.string.group_info_close));
						}
					});
			// Places the dialog at the bottom with the slide style before it is shown.
			Window window = groupMsgTypeSetDialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.DialogAnimationStyle);
			if (!isFinished) {
				groupMsgTypeSetDialog.show();
			}
			break;
		case R.id.agi_btn_join_group:
			// Every membership action first requires a complete profile; checkInfoComplete handles
			// the prompt and the tap ends here.
			if (!AccountHandler.getInstance().isInfoComplete()) {
				AccountHandler.getInstance().checkInfoComplete(this);
				return;
			}
			// A member gets an exit confirmation, an applicant a cancel confirmation, and anyone
			// else applies at once with no confirmation or loading dialog.
			if (groupInfo.hasInGroup) {
				ComDialog exitDialog = new ComDialog(
						GroupInfoActivity.this,
						"",
						getResources().getString(
								R.string.group_info_confirm_exit),
						0, true);
				exitDialog
						.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

							@Override
							public void onConfirmClick() {
								// Handler type 2 marks this request as an exit for
								// JoinGroupHandler; the loading dialog is dismissed in either
								// handler callback.
								groupsProcessor
										.exitGroup(
												new JoinGroupHandler(
														GroupInfoActivity.this,
														2),
												AccountHandler.getInstance()
														.getAccessToken(),
												groupInfo.groupId);
								if (!isFinished) {
									loadingDialog.show();
								}
							}

							@Override
							public void onCancelClick() {
							}
						});
				if (!isFinished) {
					exitDialog.show();
				}
			} else {
				if (groupInfo.hasApply) {
					ComDialog cancelDialog = new ComDialog(
							GroupInfoActivity.this,
							"",
							getResources().getString(
									R.string.group_info_confirm_cancel_join_application),
							0, true);
					cancelDialog
							.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

								@Override
								public void onConfirmClick() {
									groupsProcessor
											.cancelJoinApplication(
													new JoinGroupHandler(
															GroupInfoActivity.this,
															3),
													AccountHandler
															.getInstance()
															.getAccessToken(),
													groupInfo.groupId);
									if (!isFinished) {
										loadingDialog.show();
									}
								}

								@Override
								public void onCancelClick() {
								}
							});
					if (!isFinished) {
						cancelDialog.show();
					}
				} else {
					// Handler type 1: apply to join.
					groupsProcessor.joinGroup(new JoinGroupHandler(
							GroupInfoActivity.this,
							1), AccountHandler
							.getInstance().getAccessToken(), groupInfo.groupId);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Registers the notice listener on GroupNoticeEditActivity and then opens GroupNoticeActivity;
	 * the listener updates both the model and noticeText.
	 */
	void toGroupNoticeEditActivity() {
		GroupNoticeEditActivity
				.setListener(new GroupNoticeEditActivity.UpdateGroupNoticeListener() {

					@Override
					public void ongroupNoticeChange(String message) {
						groupInfo.notice.setMessage(message);
						noticeText.setText(groupInfo.notice.getMessage());
					}
				});
		Intent intent = new Intent(GroupInfoActivity.this,
				GroupNoticeActivity.class);
		// Edit rights are passed for the owner or an admin only.
		intent.putExtra("is_group_admin", (groupInfo.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_MASTER || groupInfo.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_ADMIN));
		intent.putExtra("group_info", groupInfo);
		startActivity(intent);
	}

	/**
	 * Opens the description editor with the current text; a saved change updates groupInfo and the
	 * description view through the static listener.
	 */
	void toGroupIntroductionEditActivity() {
		EditGroupDescActivity
				.setUpdateGroupInfoListener(new EditGroupDescActivity.UpdateGroupDescListener() {

					@Override
					public void onGroupDescChanged(String desc) {
						groupInfo.description = desc;
						groupDescText.setText(groupInfo.description);
					}
				});
		Intent introductionIntent = new Intent(GroupInfoActivity.this,
				EditGroupDescActivity.class);
		introductionIntent.putExtra("group_id", groupInfo.groupId);
		introductionIntent.putExtra("group_desc", groupInfo.description);
		startActivity(introductionIntent);
	}

	/**
	 * Same pattern as the description editor, for the group name.
	 */
	void toGroupNamEditActivity() {
		EditGroupNameActivity
				.setUpdateGroupInfoListener(new EditGroupNameActivity.UpdateGroupInfoListener() {

					@Override
					public void onGroupNameChanged(String name) {
						groupInfo.title = name;
						groupNameText.setText(groupInfo.title);
					}
				});
		Intent introductionIntent = new Intent(GroupInfoActivity.this,
				EditGroupNameActivity.class);
		introductionIntent.putExtra("group_id", groupInfo.groupId);
		introductionIntent.putExtra("group_name", groupInfo.title);
		startActivity(introductionIntent);
	}

	/**
	 * 完善群组信息界面显示
	 */
	private void perfectGroupInfo() {
		// Full redraw from groupInfo after each server fetch and after an exit. It sets the button
		// by membership, then edit rights by role, then the notice row by membership; later blocks
		// overwrite arrow and enabled states set by earlier ones.
		if (StringUtils.isNotEmpty(groupInfo.ownerPicList)) {
			// Only the first comma-separated code is used: for "p1,p2" the URL is IMAGE_BASE_URL +
			// "p1/s" plus the common query.
			String[] picCode = groupInfo.ownerPicList.split(",");
			String url = Define.IMAGE_BASE_URL + picCode[0] + "/s";
			ownerImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(url)));
		}
		if (StringUtils.isNotEmpty(groupInfo.url))
			groupImage.setImageURI(Uri.parse(groupInfo.url));
		groupNameText.setText(groupInfo.title);
		// The VIP badge is hidden unless isVipOrAngel accepts the owner's value; its image is
		// loaded from the resource getSignResource picks, reusing the old controller.
		ownerVipIcon
				.setVisibility(Userinfo.isVipOrAngel(groupInfo.ownerIsVIp) ? View.VISIBLE
						: View.GONE);
		ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(
				Userinfo.getSignResource(groupInfo.ownerIsVIp)).build();
		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setOldController(this.ownerVipIcon.getController())
				.build();
		ownerVipIcon.setController(controller);
		if (groupInfo.hasInGroup) {
			extraSettingLayout.setVisibility(View.VISIBLE);
			joinGroupButton.setEnabled(true);
			setLayout.setVisibility(View.GONE);
			// The local open flag, not the server value, decides groupMsgType here: open gives 1,
			// closed gives 2, and the mute toggle shows the opposite of open.
			boolean isOpen = PrefUtils.getBoolean("group_msg_type_open_"
					+ groupInfo.hxGroupId, true);
			newsNoticeToggle.setChecked(!isOpen);
			noticeText.setText(groupInfo.notice.getMessage());
			if (isOpen) {
				groupInfo.groupMsgType = 1;
			} else {
				groupInfo.groupMsgType = 2;
			}
			joinGroupButton.setBackground(getResources().getDrawable(
					R.drawable.selector_exit_group));
			joinGroupButton.setText(getString(R.string.group_info_exit));
		} else {
			extraSettingLayout.setVisibility(View.GONE);
			nameArrow.setVisibility(View.GONE);
			groupNameLayout.setEnabled(false);
			introductionLayout.setEnabled(false);
			introductionArrow.setVisibility(View.GONE);
			if (groupInfo.hasApply) {
				joinGroupButton.setText(getString(R.string.group_info_cancle_application));
				joinGroupButton.setEnabled(true);
				joinGroupButton.setBackground(getResources().getDrawable(
						R.drawable.selector_single_chat_bottom_btn_1));
			} else {
				joinGroupButton.setEnabled(true);
				joinGroupButton.setText(getString(R.string.group_info_join_application));
				joinGroupButton.setBackground(getResources().getDrawable(
						R.drawable.selector_single_chat_bottom_btn_1));
			}
		}
		// Owner name goes through the remark manager, so a remark the user saved is shown in place
		// of the nickname.
		levelText.setText(groupInfo.groupLevel);
		ownerNameText.setText(NicknameRemarkManager.getInstance()
				.getRemarkName(groupInfo.groupOwner, groupInfo.ownerNickName));
		// Margin must be set before the count text so it matches the digit count.
		initCurrentNumberLocation();
		currentNumberText.setText("" + groupInfo.currentNumber);
		createTimeText.setText(getGroupCreateTime(groupInfo.createTime));
		if (groupInfo.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_MASTER || groupInfo.memberType == GroupMemberInfo.MEMBER_TYPE_GROUP_ADMIN) {
			pendMsgLayout.setVisibility(View.VISIBLE);
			noticeLineBelow.setVisibility(View.VISIBLE);
			if (groupInfo.pendMsgNumber > 0) {
				pendMsgNumberText.setText("" + groupInfo.pendMsgNumber);
			} else {
				// INVISIBLE rather than GONE keeps the row's layout when there are no pending
				// messages.
				pendMsgNumberText.setVisibility(View.INVISIBLE);
			}
			// 显示编辑入口，并可点击
			nameArrow.setVisibility(View.VISIBLE);
			// Owners and admins get the edit arrows and tappable name and description rows.
			groupNameLayout.setEnabled(true);
			introductionArrow.setVisibility(View.VISIBLE);
			introductionLayout.setEnabled(true);
		} else {
			nameArrow.setVisibility(View.GONE);
			groupNameLayout.setEnabled(false);
			introductionLayout.setEnabled(false);
			introductionArrow.setVisibility(View.GONE);
			pendMsgLayout.setVisibility(View.GONE);
			noticeLineBelow.setVisibility(View.GONE);
		}
		// 公告行控制
		if (groupInfo.hasInGroup) {
			// Only members see the notice row and its top divider.
			noticeLayout.setVisibility(View.VISIBLE);
			noticeLine.setVisibility(View.VISIBLE);
		} else {
			noticeLayout.setVisibility(View.GONE);
			noticeLine.setVisibility(View.GONE);
		}

		// Sizes are set before images load so all five slots share one width.
		resetMemberHeaderSize();
		// The loop covers every picture id, but setGroupMemberHeader draws only indexes 0 to 4;
		// listUserInfo is read at the same index for the VIP value.
		for (int i = 0; i < groupInfo.memberPicIdList.size(); i++) {
			setGroupMemberHeader(groupInfo.memberPicIdList.get(i), i);
		}
		// A member arriving from the group list sees a tip dialog that has no click listener.
		if (fromGroupList && groupInfo.hasInGroup) {
			ComDialog dialog = new ComDialog(GroupInfoActivity.this,
					"",
					getResources().getString(R.string.group_info_tip),
					0, false);
			if (!isFinished) {
				dialog.show();
			}
		}
	}

	/**
	 * Fits five square avatars in the space left after a 113 dp margin, with 5 dp gaps.
	 */
	private void resetMemberHeaderSize() {
		int screen_width = Tools.getScreenSize(this).x
				- Tools.dpToPx(this, 113);
		int avatarGap = Tools.dpToPx(this, 5);
		// Example: if 741 px remain and the gap is 15 px, oneWidth = (741 − 60) / 5 = 136 with
		// integer division, and each avatar is 121 px square.
		int oneWidth = (screen_width - 4 * avatarGap) / 5;
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) memberAvatar1
				.getLayoutParams();
		param.width = oneWidth - avatarGap;
		param.height = oneWidth - avatarGap;
		memberAvatar1.setLayoutParams(param);
		param = (RelativeLayout.LayoutParams) memberAvatar2
				.getLayoutParams();
		param.width = oneWidth - avatarGap;
		param.height = oneWidth - avatarGap;
		// From here avatars 2 to 5 all receive this one params object with the left gap; avatar 1
		// has no gap.
		param.leftMargin = avatarGap;
		memberAvatar2.setLayoutParams(param);
		memberAvatar3.setLayoutParams(param);
		memberAvatar4.setLayoutParams(param);
		memberAvatar5.setLayoutParams(param);
	}

	/**
	 * Maps index 0 to 4 onto avatar and badge pairs; any other index matches no case, leaves
	 * vipIcon null and draws nothing.
	 */
	private void setGroupMemberHeader(String memberUrl, int target) {
		XAADraweeView vipIcon = null;
		int isVip = 0;
		switch (target) {
		case 0:
			vipIcon = vipIcon1;
			isVip = groupInfo.listUserInfo.get(target).getIsVip();
			memberAvatar1.setVisibility(View.VISIBLE);
			memberAvatar1.setImageURI(Tools.getSmallImageUri(memberUrl));
			break;
		case 1:
			vipIcon = vipIcon2;
			isVip = groupInfo.listUserInfo.get(target).getIsVip();
			memberAvatar2.setVisibility(View.VISIBLE);
			memberAvatar2.setImageURI(Tools.getSmallImageUri(memberUrl));
			break;
		case 2:
			vipIcon = vipIcon3;
			isVip = groupInfo.listUserInfo.get(target).getIsVip();
			memberAvatar3.setVisibility(View.VISIBLE);
			memberAvatar3.setImageURI(Tools.getSmallImageUri(memberUrl));
			break;
		case 3:
			vipIcon = vipIcon4;
			isVip = groupInfo.listUserInfo.get(target).getIsVip();
			memberAvatar4.setVisibility(View.VISIBLE);
			memberAvatar4.setImageURI(Tools.getSmallImageUri(memberUrl));
			break;
		case 4:
			vipIcon = vipIcon5;
			isVip = groupInfo.listUserInfo.get(target).getIsVip();
			memberAvatar5.setVisibility(View.VISIBLE);
			memberAvatar5.setImageURI(Tools.getSmallImageUri(memberUrl));
			break;
		}
		// The badge shows only for values isVipOrAngel accepts, with the image chosen by
		// getSignResource.
		if (vipIcon != null) {
			vipIcon.setVisibility(Userinfo.isVipOrAngel(isVip) ? View.VISIBLE
					: View.GONE);
			ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(
					Userinfo.getSignResource(isVip)).build();
			AbstractDraweeController controller = Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(vipIcon.getController())
					.build();
			vipIcon.setController(controller);
		}
	}

	/**
	 * Button-only part of perfectGroupInfo, used after a join, exit or cancel reply so the rest of
	 * the screen is not redrawn.
	 */
	private void setBottomBtn() {
		if (groupInfo.hasInGroup) {
			joinGroupButton.setEnabled(true);
			joinGroupButton.setBackground(getResources().getDrawable(
					R.drawable.selector_exit_group));
			joinGroupButton.setText(getString(R.string.group_info_exit));
		} else {
			if (groupInfo.hasApply) {
				joinGroupButton.setText(getString(R.string.group_info_cancle_application));
				joinGroupButton.setEnabled(true);
				joinGroupButton.setBackground(getResources().getDrawable(
						R.drawable.selector_single_chat_bottom_btn_1));
			} else {
				joinGroupButton.setEnabled(true);
				joinGroupButton.setText(getString(R.string.group_info_join_application));
				joinGroupButton.setBackground(getResources().getDrawable(
						R.drawable.selector_single_chat_bottom_btn_1));
			}
		}
	}

	/**
	 * Keeps the text before the first space; for "d t" it returns "d". When StringUtils.isNotEmpty
	 * rejects the input, the fixed default string is returned.
	 */
	private String getGroupCreateTime(String time) {
		String date = "2016-01-11";
		if (StringUtils.isNotEmpty(time)) {
			String[] times = time.split(" ");
			date = times[0];
		}
		return date;
	}

	/**
	 * Left margin shrinks as the count grows: below 10 it is 17 dp, below 100 it is 15 dp,
	 * otherwise 13 dp. For example 42 gives 15 dp.
	 */
	private void initCurrentNumberLocation() {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) currentNumberText
				.getLayoutParams();
		if (groupInfo.currentNumber < 10) {
			param.leftMargin = Tools.dpToPx(this, 17);
		} else if (groupInfo.currentNumber < 100) {
			param.leftMargin = Tools.dpToPx(this, 15);
		} else {
			param.leftMargin = Tools.dpToPx(this, 13);
		}
		currentNumberText.setLayoutParams(param);
	}

	/**
	 * Reply to the detail request; on success it replaces groupInfo with the parsed result and
	 * redraws.
	 */
	class GetGroupInfoHandler extends NativeJsonHttpResponseHandler {

		public GetGroupInfoHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				// ret 0 means success. A missing ret makes getInt throw, and the catch block shows
				// the same failure toast.
				if (response.getInt("ret") == 0) {
					groupInfo = GroupInfo.parseGroups(
							response.optJSONObject("result"), true);
					perfectGroupInfo();
				} else {
					ToastUtil.showThrottledToast(
							GroupInfoActivity.this,
							getString(R.string.group_info_get_info_fail),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showThrottledToast(
						GroupInfoActivity.this,
						getString(R.string.group_info_get_info_fail),
						Toast.LENGTH_SHORT);
			}
		}

		/**
		 * Network or HTTP failure leaves the current view and model unchanged and only shows a
		 * throttled toast.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			ToastUtil
					.showThrottledToast(GroupInfoActivity.this,
							getString(R.string.group_info_get_info_fail),
							Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shared reply handler for the three membership requests; operationType is 1 for apply, 2 for
	 * exit and 3 for cancel.
	 */
	class JoinGroupHandler extends NativeJsonHttpResponseHandler {

		// 1 申请加入群组, 2 退群, 3 取消申请加群
		int operationType = 1;

		public JoinGroupHandler(Context context, int operationType) {
			super(context);
			this.operationType = operationType;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// Dismissed first on every reply, including apply, which never showed it.
			loadingDialog.dismiss();
			String message;
			try {
				if (response.getInt("ret") == 0) {
					// 1.修改并设置底部按钮
					// 2.弹出dialog提示
					// 3.处理可编辑框
					if (operationType == 1) {
						// Type 1 gets the apply text, types 2 and 3 the exit text; type 3 replaces
						// it just below.
						message = getString(R.string.group_info_join_apply_tip);
					} else {
						message = getString(R.string.group_info_exit_tip);
					}
					// Exit resets the flags, clears memberType, posts GroupExitEvent and fully
					// redraws, but only when a listener has been registered.
					if (operationType == 2
							&& exitGroupListener != null) {
						exitGroupListener.onExit();
						groupInfo.hasApply = false;
						groupInfo.hasInGroup = false;
						groupInfo.memberType = 0;
						EventBus.getDefault().post(new GroupExitEvent(groupInfo));
						perfectGroupInfo();
					}
					// Cancel clears both flags and tells the group-guide subscribers.
					if (operationType == 3) {
						message = getString(R.string.group_info_cancle_apply_tip);
						groupInfo.hasApply = false;
						groupInfo.hasInGroup = false;
						EventBus.getDefault().post(
								new GroupStatusChangeForGroupGuideEvent(
										groupInfo));
					}
					// Apply marks the request pending but not yet a member.
					if (operationType == 1) {
						groupInfo.hasApply = true;
						groupInfo.hasInGroup = false;
						EventBus.getDefault().post(
								new GroupStatusChangeForGroupGuideEvent(
										groupInfo));
					}
					// The button follows the flags just set: exit for members, cancel for
					// applicants, apply otherwise.
					setBottomBtn();
				} else {
					// With a non-zero ret the flags stay unchanged and the server's error text is
					// shown in the dialog.
					message = ErrorProcessor.getErrorMessage(
							GroupInfoActivity.this, response);
				}
				// Posted for success and error replies alike, carrying groupInfo as it is now.
				EventBus.getDefault().post(new GroupStatusChangeEvent(groupInfo));
				ComDialog dialog = new ComDialog(
						GroupInfoActivity.this, "", message,
						0, false);
				// Every value operationType takes here matches this test; the listener's two
				// callbacks do nothing.
				if (operationType == 2
						|| operationType == 3
						|| operationType == 1) {
					dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {

						@Override
						public void onConfirmClick() {

						}

						@Override
						public void onCancelClick() {
						}
					});
				}
				if (!isFinished) {
					dialog.show();
				}
			} catch (JSONException e) {
				// A reply without ret falls back to a throttled toast with the error text taken
				// from the response.
				e.printStackTrace();
				message = ErrorProcessor.getErrorMessage(
						GroupInfoActivity.this, response);
				ToastUtil.showThrottledToast(GroupInfoActivity.this, message,
						Toast.LENGTH_SHORT);
			}
		}

		/**
		 * Transport failure shows an error built from the status, cause and body; flags and button
		 * stay as they were.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			loadingDialog.dismiss();
			String message = ErrorProcessor.getErrorMessage(
					GroupInfoActivity.this, statusCode, throwable,
					errorResponse);
			ToastUtil.showThrottledToast(GroupInfoActivity.this, message,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Replaces the single static exit listener shared by all instances.
	 */
	public static void SetOnExitGroupInitiativeListener(
			OnExitGroupInitiativeListener listener) {
		exitGroupListener = listener;
	}

	/**
	 * Called once after a successful exit reply.
	 */
	public interface OnExitGroupInitiativeListener {
		void onExit();
	}

	public interface OnJoinApplyGroupInitiativeListener {

	}

	/**
	 * Undoes both registrations from onCreate; the receiver must be unregistered before the
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		unregisterReceiver(updateReceiver);
	}

	/**
	 * Keeps currentBg up to date so the next launch of the background screen starts from the new
	 * path.
	 */
	@Subscribe
	public void onBgChangeEvent(ChatBgChangeEvent event) {
		currentBg = event.backgroundPath;
	}

	/**
	 * Handles the app-local group update action registered in onCreate.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateGroupInfo(intent);
		}
	};

	/**
	 * Only replaces the model from the "groupInfo" extra; views change on the next refreshUi or
	 * perfectGroupInfo.
	 */
	private void updateGroupInfo(Intent intent) {
		groupInfo = intent.getParcelableExtra("groupInfo");
	}

	/**
	 * isFinished is set before super.finish() so dialogs raised by late network replies are
	 * skipped.
	 */
	@Override
	public void finish() {
		isFinished = true;
		super.finish();
	}

	// 消息置顶
	public void setMsgShowTop() {
		// The pinned list is a string like "_a_b"; checking appends "_" plus the id, unchecking
		// removes it.
		if (groupInfo != null) {
			String topStr = PrefUtils.getString("msg_top_list", "");
			String topId = "_" + groupInfo.hxGroupId;
			// The toggle has already flipped when the click arrives, so isChecked() is the new
			// state.
			if (newsTopToggle.isChecked()) {
				topStr = topStr + topId;
			} else {
				// The lookahead removes the id only when it is followed by "_" or the end: from
				// "_a_ab", removing "_a" leaves "_ab", because the "_a" at the start of "_ab" is
				// followed by "b".
				topStr = topStr.replaceAll(Pattern.quote(topId) + "(?=_|$)", "");
			}
			PrefUtils.putString("msg_top_list", topStr);
		}
	}
}
