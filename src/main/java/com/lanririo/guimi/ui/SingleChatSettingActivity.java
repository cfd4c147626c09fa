/*
 * Shows the chat settings for one partner, who is passed in as a Userinfo extra, and applies each
 * change either locally or through server requests. Pinning and muting are stored only in
 * preferences. Follow, unfollow, block and unblock go through UserProcessor with the inner
 * handlers, which on success update userInfo, the UserLoader cache and the buttons. Both handlers
 * share the progress dialog and the requesting flag while a request runs. Returning from the
 * profile screen reloads block and follow state from UserLoader, and ChatBgChangeEvent keeps
 * currentBackground ready for the background screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.ChatBgChangeEvent;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class SingleChatSettingActivity extends BaseActionBarActivity implements View.OnClickListener {
    RelativeLayout profileLayout;
    XAADraweeView avatarView;
    TextView nameText;

    private LinearLayout remarkLayout;
    private TextView remarkNameText;
    ToggleButton topToggle;
    ToggleButton noNoticeToggle;
    RelativeLayout backgroundLayout;
    ToggleButton blacklistToggle;
    RelativeLayout reportLayout;
    TextView attentionButton;
    /**
     * Partner shown on this screen; the handlers change its follow and block flags in place and
     * mirror them into the UserLoader cache.
     */
    Userinfo userInfo;
    XAAProgressDialog progressDialog;
    String noticeSettingKey;
    /**
     * Local copy of the stored mute flag; each tap flips it and writes it back.
     */
    boolean noticeOn = false;
    /**
     * True from a handler's onStart until its onFinish; only the blacklist toggle checks it, so
     * its taps are skipped while a request runs.
     */
    boolean requesting = false;
    /**
     * Set when the profile screen is opened, so the next onResume reloads block and follow state
     * once.
     */
    boolean needsRefresh = false;
    String currentBackground = "";
    /**
     * Created in fillData only when userInfo is non-null; every request below goes through it.
     */
    UserProcessor userProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_single_chat_setting);
        // Order matters: both the intent data and the views must exist before fillData reads
        // userInfo and sets the widgets.
        initTitleBar();
        // The user_info_key extra is required, since getDataForIntent calls getAiaiNum on it
        // without a null check.
        getDataForIntent();
        initView();
        fillData();
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so no more events reach this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    void fillData() {
        if (userInfo != null) {
            userProcessor = new UserProcessor(SingleChatSettingActivity.this);
            avatarView.setImageURI(Uri.parse(userInfo.getThumbnail()));
            nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(userInfo.getAiaiNum(), userInfo.getNickName()));
            // The list is "_"-joined, so only a whole "_<num>" entry counts as pinned.
            if ((PrefUtils.getString("msg_top_list", "") + "_").contains("_" + userInfo.getAiaiNum() + "_")) {
                topToggle.setChecked(true);
            } else {
                topToggle.setChecked(false);
            }
            // The toggle is checked only when the block flag is exactly 1.
            blacklistToggle.setChecked(userInfo.getIsBlock() == 1);
            noNoticeToggle.setChecked(noticeOn);
            setAttentionBtnSty();
        }
    }

    void initView() {
        profileLayout = (RelativeLayout) findViewById(R.id.ascs_personal_profile_layout);
        profileLayout.setOnClickListener(this);
        avatarView = (XAADraweeView) findViewById(R.id.ascs_avatar);
        avatarView.setHierarchy(FrescoUtils.createHeaderHierarchyDp(avatarView.getContext(), 3));
        nameText = (TextView) findViewById(R.id.ascs_name);

        remarkLayout = (LinearLayout) findViewById(R.id.ascs_layout_remark);
        remarkNameText = (TextView) findViewById(R.id.ascs_tv_remark_name);
        remarkLayout.setOnClickListener(this);

        topToggle = (ToggleButton) findViewById(R.id.ascs_news_top_btn);
        topToggle.setOnClickListener(this);
        noNoticeToggle = (ToggleButton) findViewById(R.id.ascs_news_no_notice_btn);
        noNoticeToggle.setOnClickListener(this);
        backgroundLayout = (RelativeLayout) findViewById(R.id.ascs_news_background_layout);
        backgroundLayout.setOnClickListener(this);
        blacklistToggle = (ToggleButton) findViewById(R.id.ascs_blacklist_btn);
        blacklistToggle.setOnClickListener(this);
        reportLayout = (RelativeLayout) findViewById(R.id.ascs_report_layout);
        reportLayout.setOnClickListener(this);
        attentionButton = (TextView) findViewById(R.id.ascs_about_attention_btn);
        attentionButton.setOnClickListener(this);
        // One progress dialog is shared by both request handlers, which show it in onStart and
        // dismiss it in onFinish.
        progressDialog = new XAAProgressDialog(this);
    }

    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("聊天设置");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }

    void getDataForIntent() {
        userInfo = getIntent().getParcelableExtra("user_info_key");
        // Mute is stored per partner, so num 100 gives the key "100NOTICE_SETTING"; it reads as
        // false when it was never set.
        noticeSettingKey = userInfo.getAiaiNum() + "NOTICE_SETTING";
        noticeOn = PrefUtils.getBoolean(noticeSettingKey, false);
        currentBackground = getIntent().getStringExtra("current_bg");
        if (currentBackground == null) {
            currentBackground = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first, so the reload happens once per visit to the profile screen;
        // nothing changes when UserLoader has no entry for this user.
        if (needsRefresh) {
            needsRefresh = false;
            if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                userInfo.setIsBlock(UserLoader.getInstance().getUser(userInfo.getAiaiNum()).getIsBlock());
                userInfo.setIsFollow(UserLoader.getInstance().getUser(userInfo.getAiaiNum()).getIsFollow());
                setAttentionBtnSty();
                setBlackListBtnStyle();
            }
        }

        if (this.userInfo != null) {
            // Runs on every resume, so a remark edited on the profile edit screen, or removed by
            // an unfollow, shows up here.
            this.remarkNameText.setText(NicknameRemarkManager.getInstance().getRemarkName(this.userInfo.getAiaiNum(), ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.ascs_news_top_btn:
                // ToggleButton flips its checked state before onClick runs, so setMsgShowTop reads
                // the state the user just chose.
                setMsgShowTop();
                break;
            case R.id.ascs_personal_profile_layout:
                if (userInfo != null) {
                    Intent intent = new Intent(SingleChatSettingActivity.this, UserInfoActivity.class);
                    intent.putExtra(UserInfoActivity.extraUserInfo, userInfo);
                    startActivity(intent);
                    needsRefresh = true;
                }
                break;
            case R.id.ascs_layout_remark:
                if (this.userInfo != null) {
                    // Remarks can be edited only for a followed partner; otherwise a notice dialog
                    // is shown instead.
                    if (this.userInfo.getIsFollow() == 1) {
                        startActivity(ProfileEditActivity.buildIntent(SingleChatSettingActivity.this, this.userInfo, 11));
                        return;
                    } else {
                        showNoticeFollowDialog();
                    }
                }
                break;
            case R.id.ascs_news_no_notice_btn:
                // The stored flag is the source of truth, not the toggle's own state: the flag is
                // flipped, saved, and then pushed back to the toggle.
                noticeOn = !noticeOn;
                PrefUtils.putBoolean(noticeSettingKey, noticeOn);
                noNoticeToggle.setChecked(noticeOn);
                break;
            case R.id.ascs_news_background_layout:
                AccountInfo account = AccountHandler.getInstance().getLoginUser();
                Intent intent = new Intent(this, SingleChatBgActivity.class);
                // The chat key is the partner's num followed by the login user's num, so "100" and
                // "200" give "100200", and the background screen appends "chat_background" to it.
                // A logged-in user is required here.
                intent.putExtra("chat_background", userInfo.getAiaiNum() + account.getAiaiNum());
                intent.putExtra("current_bg", currentBackground);
                startActivity(intent);
                break;
            case R.id.ascs_blacklist_btn:
                // Ignores the tap while any request is in flight, so a second block or unblock is
                // not sent until onFinish clears the flag.
                if (requesting) return;
                UserInfoActivity.needReload = true;
                // When the user is not blocked, blockUser is called. On success,
                // BlockReportHandler(true) flips the stored block state in whichever direction
                // applies.
                if (this.userInfo.getIsBlock() == 0) {
                    userProcessor.blockUser(new BlockReportHandler(true), AccountHandler.getInstance().getAccessToken(), this.userInfo.getAiaiNum());
                } else {
                    // Unblock also uses the block handler with true, so its success path flips the
                    // stored state back to 0.
                    userProcessor.unblockUser(new BlockReportHandler(true), AccountHandler.getInstance().getAccessToken(), this.userInfo.getAiaiNum());
                }
                break;
            case R.id.ascs_report_layout:
                // Reports from this screen open the feedback flow with the partner's num instead
                // of sending a request directly.
                startActivity(FeedBackNavigationActivity.buildReportIntent(this, userInfo.getAiaiNum()));
                break;
            case R.id.ascs_about_attention_btn:
                doAttentionOperation();
                break;
            default:
                break;
        }
    }

    void doAttentionOperation() {
        // While has_attention is unset and the partner is not followed, this shows the follow
        // guide once and sets the flag. The guide's button clicks the attention button again, and
        // that click now sends the follow because the flag is true.
        if (!Boolean.valueOf(PrefUtils.getBoolean("has_attention", false)) && userInfo.getIsFollow() == 0) {
            PrefUtils.putBoolean("has_attention", true);
            // 关注帮助弹窗
            String content = getString(R.string.follow_tip);
            GuideDialog dialog = new GuideDialog(SingleChatSettingActivity.this, content);
            dialog.show();
            dialog.setListener(new GuideDialog.onButtonClickListener() {
                @Override
                public void onButtonClick() {
                    attentionButton.performClick();
                }
            });
        } else if (userInfo.getIsFollow() == 0) {
            // followUser is sent with a follow handler and unfollowUser with an unfollow handler,
            // so the handler flag decides how the result is applied.
            userProcessor.followUser(new GuanZhuAboutHandler(true), AccountHandler.getInstance().getAccessToken(), userInfo.getAiaiNum());
        } else {
            userProcessor.unfollowUser(new GuanZhuAboutHandler(false), AccountHandler.getInstance().getAccessToken(), userInfo.getAiaiNum());
        }
    }

    void setBlackListBtnStyle() {
        blacklistToggle.setChecked(userInfo.getIsBlock() == 1);
    }

    void setAttentionBtnSty() {
        // A blocked partner gets a disabled button with the follow label, and its background is
        // left as it was; otherwise the text and background follow the follow flag.
        if (userInfo.getIsBlock() == 1) {
            attentionButton.setEnabled(false);
            attentionButton.setText("关注");
        } else {
            attentionButton.setEnabled(true);
            if (userInfo.getIsFollow() == 1) {
                attentionButton.setBackground(getResources().getDrawable(R.drawable.selector_single_chat_bottom_btn_2));
                attentionButton.setText("取消关注");
            } else {
                attentionButton.setBackground(getResources().getDrawable(R.drawable.selector_single_chat_bottom_btn_1));
                attentionButton.setText("关注");
            }
        }
    }

    public void setMsgShowTop() {
        if (userInfo != null) {
            String lists = PrefUtils.getString("msg_top_list", "");
            String item = "_" + userInfo.getAiaiNum();
            // Checked appends "_num"; unchecked removes every "_num" that is followed by "_" or
            // the end of the string. Example: removing 34 from "_12_345_34" matches only the final
            // "_34" and leaves "_12_345", because "_345" is followed by "5".
            PrefUtils.putString("msg_top_list", topToggle.isChecked() ? lists + item : lists.replaceAll(Pattern.quote(item) + "(?=_|$)", ""));
        }
    }

    private void showNoticeFollowDialog() {
        final ComDialog dialog = new ComDialog(SingleChatSettingActivity.this, getString(R.string.wl_no_follow),
                getString(R.string.wl_no_follow_to_remark), 0, false);
        dialog.show();
    }

    /**
     * Handles both follow and unfollow replies: isFollowAction picks the branch in onSuccess, and
     * onStart and onFinish wrap the request with the progress dialog and the requesting flag.
     */
    class GuanZhuAboutHandler extends JsonHttpResponseHandler {
        boolean isFollowAction;

        public GuanZhuAboutHandler(boolean followAction) {
            isFollowAction = followAction;
        }

        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
            requesting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
            requesting = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (isFollowAction) {
                try {
                    // A follow counts as done only with ret 0 and a result field; with ret 0 and
                    // no result, any errormsg is shown instead.
                    if (response.has("ret") && response.getInt("ret") == 0) {
                        if (response.has("result")) {
                            userInfo.setIsFollow(1);
                            UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(1);
                            // The false flag marks a follow; the unfollow and block paths post the
                            // same event with true.
                            EventBus.getDefault().post(new CancelFollowEvent(userInfo.getAiaiNum(), false));
                            // The success tip is shown once per logged-in account, tracked under
                            // that account's num plus "attention_tip".
                            if (!PrefUtils.getBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", false)) {
                                ToastUtil.showToast(SingleChatSettingActivity.this, getString(R.string.attention_success_tip));
                                PrefUtils.putBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum() + "attention_tip", true);
                            }
                        } else if (response.has("errormsg")) {
                            Utils.showToastOnUiThread(SingleChatSettingActivity.this, response.getString("errormsg"));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.warn("BaseActivity", "关注方法的json参数转换错误");
                }
            } else if (response.optInt("ret", -1) == 0) {
                // A successful unfollow (ret 0) drops the remark, because remarks need a follow.
                NicknameRemarkManager.getInstance().removeRemarkName(userInfo.getAiaiNum());
                remarkNameText.setText("");
                userInfo.setIsFollow(0);
                if (UserLoader.getInstance().getUser(userInfo.getAiaiNum()) != null) {
                    UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(0);
                }
                Toast.makeText(SingleChatSettingActivity.this, R.string.cancel_follow_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new CancelFollowEvent(userInfo.getAiaiNum(), true));
            }
            // Runs after every successful HTTP reply, even when ret reports an error, so the
            // button is restyled from the flags as they now stand.
            setAttentionBtnSty();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows the message that ErrorProcessor builds from the status code and exception,
            // then passes the failure on to the superclass.
            Toast.makeText(SingleChatSettingActivity.this, ErrorProcessor.getErrorMessage(SingleChatSettingActivity.this, statusCode, throwable, null), Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, throwable);
        }
    }

    /**
     * Serves block and unblock replies (flag true) and report replies (flag false, from
     * ReportReasonListener); it shares the progress dialog and the requesting flag with the follow
     * handler.
     */
    class BlockReportHandler extends JsonHttpResponseHandler {
        boolean isBlockAction;

        public BlockReportHandler(boolean blockAction) {
            isBlockAction = blockAction;
        }

        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
            requesting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
            requesting = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // On ret 0 with a result, the cached RemoteUser row for this num is deleted in
                // every case, reports included.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        DbUtil.getDbUtils().delete(RemoteUser.class, WhereBuilder.b("aiaiNum", "=", userInfo.getAiaiNum()));
                        // The direction comes from the local block flag, not from which request
                        // was sent: 1 becomes 0, and any other value becomes 1.
                        if (isBlockAction) {
                            if (userInfo.getIsBlock() == 1) {
                                userInfo.setIsBlock(0);
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(0);
                                blacklistToggle.setChecked(false);
                            } else {
                                // Blocking clears the remark and, if the partner was followed,
                                // also posts an unfollow event and clears the follow flag.
                                NicknameRemarkManager.getInstance().removeRemarkName(userInfo.getAiaiNum());
                                remarkNameText.setText("");
                                userInfo.setIsBlock(1);
                                UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsBlock(1);
                                if (userInfo.getIsFollow() == 1) {
                                    EventBus.getDefault().post(new CancelFollowEvent(userInfo.getAiaiNum(), true));
                                    userInfo.setIsFollow(0);
                                    UserLoader.getInstance().getUser(userInfo.getAiaiNum()).setIsFollow(0);
                                }
                                blacklistToggle.setChecked(true);
                            }
                            // Restyles the attention button, which stays disabled while the
                            // partner is blocked.
                            setAttentionBtnSty();
                        } else {
                            // A successful report only shows a throttled toast and leaves the
                            // block state alone.
                            ToastUtil.showThrottledToast(SingleChatSettingActivity.this, getString(R.string.report_success), Toast.LENGTH_SHORT);
                        }
                    }
                } else if (response.has("errormsg")) {
                    Utils.showToastOnUiThread(SingleChatSettingActivity.this, response.getString("errormsg"));
                }
            } catch (Exception e) {
                // Any JSON or other exception inside onSuccess is logged rather than thrown.
                LogUtils.warn("BaseActivity", "拉黑或举报方法的json参数转换错误");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Toast.makeText(SingleChatSettingActivity.this, ErrorProcessor.getErrorMessage(SingleChatSettingActivity.this, statusCode, throwable, null), Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, throwable);
        }
    }

    /**
     * Keeps currentBackground in step with every ChatBgChangeEvent, so the next trip to the
     * background screen passes the latest choice.
     */
    @Subscribe
    public void onBgChangeEvent(ChatBgChangeEvent event) {
        currentBackground = event.backgroundPath;
    }
}
