/*
 * Lets a group admin edit and publish the group notice. onCreate fills the editor from the
 * GroupInfo in the Intent, and a text watcher caps the text at 1000 characters and keeps the
 * counter current. The title bar's right button asks for confirmation before postNotice sends the
 * trimmed text through GroupsProcessor. NoticeDataHandler marks the request as in flight through
 * the posting flag and hands the result to doOnSuccess or doOnFailure. On success the new notice
 * is spread three ways: an EventBus event, the static UpdateGroupNoticeListener, and the
 * UPDATA_GROUPINFO broadcast that GroupNoticeActivity listens for.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.SendToAllMessageEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 群公告编辑界面
 *
 */
public class GroupNoticeEditActivity extends BaseActionBarActivity {

    private XAADraweeView noticeImage; //群组公告 用户头像
    private TextView noticeName; // 群主公告 用户名称
    private TextView noticeTime; // 群组公告 发布时间
    private TextView contentLength; // 字数统计
    private EditText noticeContent; // 群组公告内容
    private RelativeLayout loadingLayout; // 加载布局
    private TextView loadingTitle;
    private ImageView errorImage;
    private ProgressBar progressBar;
    private LinearLayout noticeInfoLayout;
    private GroupsProcessor groupsProcessor;
    private XAADraweeView vipImage; // VIP等级标识
    private GroupInfo groupInfo; // 群组信息
    private boolean editing = false;
    /**
     * Set by NoticeDataHandler from onStart to onFinish; postNotice does not send again while it
     * is true.
     */
    private boolean posting = false;
    /**
     * The exact text that was sent, kept so the success path reports that text rather than
     * whatever the field holds later.
     */
    private String postedMessage;
    /**
     * Static, so one listener set through setListener serves every instance and stays set until
     * replaced; it may be null.
     */
    static UpdateGroupNoticeListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        initTitleBar();
        // initView must precede initData: the watcher added there reacts to the setText calls in
        // initData and so shows the starting character count.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getRightText().setText(getString(R.string.group_notice_edit_confirm));
        getTitleBar().getTitleText().setText(getString(R.string.group_notice));
    }

    private void initView() {
        noticeImage = (XAADraweeView) findViewById(R.id.agn_image);
        noticeImage.setHierarchy(FrescoUtils.createHeaderHierarchyDp(this, 3));
        noticeImage.setImageURI(Uri.parse("res://com.lanririo.guimi/2130838046"));
        vipImage = (XAADraweeView) findViewById(R.id.agn_vip_image);
        vipImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        vipImage.setVisibility(View.GONE);
        noticeName = (TextView) findViewById(R.id.agn_notice_name);
        noticeTime = (TextView) findViewById(R.id.agn_notice_time);
        contentLength = (TextView) findViewById(R.id.agn_notice_content_length);
        contentLength.setVisibility(View.VISIBLE);
        noticeContent = (EditText) findViewById(R.id.agn_notice_content);
        noticeContent.setEnabled(true);
        noticeContent.addTextChangedListener(new NoticeTextWatcher());
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        loadingTitle = (TextView) loadingLayout.findViewById(R.id.title);
        errorImage = (ImageView) loadingLayout.findViewById(R.id.iv_net_error);
        progressBar = (ProgressBar) loadingLayout.findViewById(R.id.dialog_progressbar);
        noticeInfoLayout = (LinearLayout) findViewById(R.id.agn_notice_info_layout);
    }

    private void initEvent() {
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Posting goes through a confirm dialog; only its confirm button calls postNotice.
                showNoticeAllDialog();

            }
        });
    }

    /**
     * 弹出群发公告对话框
     */
    private void showNoticeAllDialog() {
        ComDialog dialog = new ComDialog(this, "", getString(R.string.wl_notice_to_all), 0, getString(R.string.cancel),
                getString(R.string.release), true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onConfirmClick() {
                postNotice();
            }
            @Override
            public void onCancelClick() {
            }
        });
        dialog.show();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The processor is created here, so initData must run before any post.
        groupsProcessor = new GroupsProcessor(this);
        groupInfo = getIntent().getParcelableExtra("group_info");
        // With no existing notice, the editor starts from the default message, while the avatar,
        // name, time and badge keep their initial state.
        if (groupInfo.notice == null) {
            LogUtils.debug("BaseActivity", "群组公告信息为空");
            noticeContent.setText(getString(R.string.group_notice_default_message));
            return;
        } else {
            LogUtils.debug("BaseActivity", "群组公告:" + groupInfo.notice.getMessage());
        }
        if (StringUtils.isNotEmpty(groupInfo.notice.getImgUrl())) {
            String[] paths = groupInfo.notice.getImgUrl().split(",");
            // Only the first of the comma-separated image paths is used, with /s appended.
            noticeImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + paths[0] + "/s")));
        }
        if (groupInfo.notice.getUserName() != null) {
            noticeName.setText(groupInfo.notice.getUserName());
        } else {
            noticeName.setText("*");
        }
        if (groupInfo.notice.getTime() != null) {
            noticeTime.setText(groupInfo.notice.getTime());
        } else {
            noticeTime.setText("-:-:-");
        }
        if (groupInfo.notice.getMessage() != null) {
            noticeContent.setText(groupInfo.notice.getMessage());
            // Puts the cursor at the end of the loaded text so typing appends to it.
            noticeContent.setSelection(groupInfo.notice.getMessage().length());
        } else {
            noticeContent.setText(getString(R.string.group_notice_default_message));
        }
        setVipImg(groupInfo.notice.getIsVip(), vipImage);
    }

    /**
     * 上传群公告
     */
    private void postNotice() {
        // The loading overlay is shown on every confirmed tap, even when a request is already in
        // flight; that request's callbacks then hide it.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingTitle.setText(getResources().getString(R.string.is_postting));
        errorImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (!posting) {
            // Trimmed, so leading and trailing whitespace is never sent.
            postedMessage = noticeContent.getText().toString().trim();
            groupsProcessor.sendGroupMessage(new NoticeDataHandler(this),
                    AccountHandler.getInstance().getAccessToken(), groupInfo.groupId, postedMessage);
        }
    }

    /**
     * 上传失败
     * @param message 错误信息
     */
    private void showFail(String message) {
        // The overlay is hidden before the dialog; the editor stays open with its text, so the
        // user can post again.
        loadingLayout.setVisibility(View.GONE);
        ComDialog dialog = new ComDialog(this, getString(R.string.group_notice_edit_upload_failure), message,
                0, "", getString(R.string.known), false);
        dialog.show();
    }

    /**
     * Callbacks for one post request: onStart and onFinish bracket it by setting posting, and both
     * outcome methods hide the overlay before delegating.
     */
    class NoticeDataHandler extends NativeJsonHttpResponseHandler {

        public NoticeDataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            posting =true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            posting =false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            LogUtils.info("BaseActivity", "onSuccess");
            loadingLayout.setVisibility(View.GONE);
            doOnSuccess(statusCode, headers, response);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            LogUtils.info("BaseActivity", "onFailure");
            loadingLayout.setVisibility(View.GONE);
            doOnFailure(statusCode, headers, throwable, errorResponse);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled;
        // On each touch-down outside the notice field, the keyboard is hidden first; the event is
        // then dispatched normally, so the touch still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            EditText view = noticeContent;
            if (Tools.isTouchOutsideEditText(view, ev)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (inputManager != null) {

                    inputManager.hideSoftInputFromWindow(
                            view.getWindowToken(),
                            0);
                }
            }
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Other events go straight to the window and then, if unhandled, to onTouchEvent.
            handled = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return handled;
    }

    protected void doOnSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            JSONObject object;
            // 提取incdicate
            String indicate;
            // ret 0 means success; any other value shows the message ErrorProcessor builds from
            // the response, and nothing is broadcast.
            if (response.getInt("ret") == 0) {
                // 上传成功
                EventBus.getDefault().post(new SendToAllMessageEvent(postedMessage));
                // The result object is parsed into a new local GroupInfo, which shadows the field;
                // that copy is what the broadcast carries.
                object = response.optJSONObject("result");
                // 更新群公告信息并发送广播
                indicate = getString(R.string.post_success);
                Intent mIntent = new Intent("com.lanririo.guimi.action.UPDATA_GROUPINFO");
                GroupInfo groupInfo = GroupInfo.parseGroups(object, true);
                // The listener gets the text that was posted, not the parsed result.
                if (listener != null)
                    listener.ongroupNoticeChange(postedMessage);
                mIntent.putExtra("groupInfo", groupInfo);
                // GroupNoticeActivity's receiver stores this GroupInfo and redraws it at its next
                // onResume.
                sendBroadcast(mIntent);
            } else {
                indicate = ErrorProcessor.getErrorMessage(this, response);
            }
            // Shown for both outcomes; confirming it finishes the editor in either case.
            ComDialog dialog = new ComDialog(this, "", indicate, 0, false);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }
                @Override
                public void onCancelClick() {
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A missing ret or any other error in this block is only printed; the overlay is
            // already hidden and no dialog appears.
            e.printStackTrace();
        }
    }

    protected void doOnFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // ErrorProcessor turns the status, exception and optional error body into a message for
        // showFail.
        String indicate = ErrorProcessor.getErrorMessage(this, statusCode, throwable, errorResponse);
        showFail(indicate);
    }

    /**
     * Same badge logic as GroupNoticeActivity: shown only for VIP or angel levels, with the sign
     * resource loaded either way.
     */
    private void setVipImg(int vip, XAADraweeView draweeView) {
        draweeView.setVisibility(Userinfo.isVipOrAngel(vip) ? View.VISIBLE: View.GONE);
        ImageRequest iconRequest = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(vip)).build();
        PipelineDraweeControllerBuilder iconController = Fresco.newDraweeControllerBuilder().setImageRequest(iconRequest);
        iconController.setOldController(draweeView.getController());
        DraweeController mIconController = iconController.build();
        draweeView.setController(mIconController);
    }

    /**
     * Caps the notice at 1000 characters by cutting the excess just before the cursor, which is
     * where the latest typed or pasted text ends.
     */
    class NoticeTextWatcher implements TextWatcher {
        private int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            selectionEnd = noticeContent.getSelectionEnd();
            String content = editable.toString();
            int length = content.length();
            if (length > 1000) {
                ToastUtil.showThrottledToast(GroupNoticeEditActivity.this, getString(R.string.group_notice_edit_limit_tip), Toast.LENGTH_SHORT);
                // Example: 1005 characters with the cursor at 600 deletes positions 595 to 600,
                // leaving 1000. The delete and the setText below each call this method again;
                // those calls see 1000 characters and take the else branch, which updates the
                // counter.
                editable.delete(selectionEnd - (length - 1000), selectionEnd);
                noticeContent.setText(editable.toString());
                // setText resets the cursor, so it is placed at the end of the trimmed text.
                noticeContent.setSelection(editable.toString().length());
            } else {
                // The counter shows the current length followed by the limit text resource.
                contentLength.setText(length + getString(R.string.group_notice_edit_limit));
            }
        }
    }

    /**
     * Registered through setListener; called with the posted text after each successful post.
     */
    public interface UpdateGroupNoticeListener{
        public void ongroupNoticeChange(String message);
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public static void setListener(UpdateGroupNoticeListener listener1) {
        listener = listener1;
    }
}
