/*
 * Shows a group's current notice read-only. The GroupInfo from the launching Intent supplies the
 * author avatar, name, time, text and VIP badge, and onResume refills these views each time the
 * screen returns. Admins get a title-bar button that opens GroupNoticeEditActivity with the same
 * GroupInfo. A receiver registered in onCreate and removed in onDestroy swaps in the GroupInfo
 * carried by the update broadcast, and the views pick it up at the next onResume, as when the edit
 * screen closes.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.Userinfo;

/**
 * 群组公告界面
 *
 */
public class GroupNoticeActivity extends BaseActionBarActivity {

    private XAADraweeView noticeImage; //群组公告 用户头像
    private TextView noticeName; // 群主公告 用户名称
    private TextView noticeTime; // 群组公告 发布时间
    private EditText noticeContent; // 群组公告内容
    private XAADraweeView vipImage; // VIP等级标识
    private GroupInfo groupInfo; // 群组信息
    /**
     * Comes from the is_group_admin extra; true switches the title bar to the mode with the edit
     * button.
     */
    private boolean isGroupAdmin = false; //判断是否为群主

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        // initTitleBar runs before getDataFromInten so that, for an admin, display(5) in
        // initAdminTitleBar replaces the display(2) set here instead of being overwritten by it.
        initTitleBar();
        getDataFromInten();
        initView();
        initEvent();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.lanririo.guimi.action.UPDATA_GROUPINFO");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the flag is passed so the receiver takes only broadcasts from this app;
            // older versions use the two-argument call.
            registerReceiver(updateReceiver, mIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, mIntentFilter);
        }
    }

    /**
     * 获取传递值
     */
    public void getDataFromInten()  {
        isGroupAdmin = getIntent().getBooleanExtra("is_group_admin", false);
        if (isGroupAdmin) {
            initAdminTitleBar();
        }
        // Read after initAdminTitleBar, which is fine because its click listener reads groupInfo
        // only when tapped.
        groupInfo = getIntent().getParcelableExtra("group_info");
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText(getString(R.string.group_notice));
    }

    private void initView() {
        noticeImage = (XAADraweeView) findViewById(R.id.agn_image);
        noticeImage.setHierarchy(FrescoUtils.createHeaderHierarchyDp(this, 3));
        vipImage = (XAADraweeView) findViewById(R.id.agn_vip_image);
        vipImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(this, 3));
        vipImage.setVisibility(View.GONE);
        // Placeholder avatar shown until initData loads the notice author's image.
        noticeImage.setImageURI(Uri.parse("res://com.lanririo.guimi/2130838046"));
        noticeName = (TextView) findViewById(R.id.agn_notice_name);
        noticeTime = (TextView) findViewById(R.id.agn_notice_time);
        noticeContent = (EditText) findViewById(R.id.agn_notice_content);
    }

    private void initEvent() {
        // 暂用不到
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on every resume is what makes a notice posted in GroupNoticeEditActivity
        // appear here once that screen closes.
        initData();
    }

    /**
     * 填充数据
     */
    private void initData() {
        // A null notice is logged and nothing else is filled in.
        if (groupInfo.notice == null) {
            LogUtils.debug("GroupNoticeActivity", "群组公告信息为空");
            return;
        } else {
            LogUtils.debug("GroupNoticeActivity", "群组公告:" + groupInfo.notice.getMessage());
        }
        if (StringUtils.isNotEmpty(groupInfo.notice.getImgUrl())) {
            // The image field may hold several comma-separated paths; only the first is shown,
            // with /s appended to the download path before ParamsUtils adds its query. For
            // example, "a,b" loads path "a".
            String[] paths = groupInfo.notice.getImgUrl().split(",");
            noticeImage.setImageURI(Uri.parse(ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + paths[0] + "/s")));
        }
        if (groupInfo.notice.getUserName() != null) {
            noticeName.setText(groupInfo.notice.getUserName());
        } else {
            // Each null field gets a fixed fallback so the view never keeps the layout's or an
            // older value.
            noticeName.setText("*");
        }
        if (groupInfo.notice.getTime() != null) {
            noticeTime.setText(groupInfo.notice.getTime());
        } else {
            noticeTime.setText("-:-:-");
        }
        if (groupInfo.notice.getMessage() != null) {
            noticeContent.setText(groupInfo.notice.getMessage());
        } else {
            noticeContent.setText(getString(R.string.group_notice_default_message));
        }
        setVipImg(groupInfo.notice.getIsVip(), vipImage);
    }

    /**
     * 初始化群主标题栏
     */
    public void initAdminTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupNoticeActivity.this, GroupNoticeEditActivity.class);
                intent.putExtra("group_info", groupInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    /**
     * 更新群信息广播接收
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGroupInfo(intent);
        }
    };

    /**
     * 更新群信息
     */
    private void updateGroupInfo (Intent intent) {
        // Only the field is replaced here; the views are redrawn by initData at the next onResume.
        // The extra key groupInfo matches the one GroupNoticeEditActivity puts in its broadcast.
        groupInfo = intent.getParcelableExtra("groupInfo");
    }

    /**
     * Shows the badge only for VIP or angel levels but loads the sign resource for every level;
     * setOldController lets Fresco reuse the view's existing controller.
     */
    private void setVipImg(int vip, XAADraweeView draweeView) {
        draweeView.setVisibility(Userinfo.isVipOrAngel(vip) ? View.VISIBLE: View.GONE);
        ImageRequest iconRequest = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(vip)).build();
        PipelineDraweeControllerBuilder iconController = Fresco.newDraweeControllerBuilder().setImageRequest(iconRequest);
        iconController.setOldController(draweeView.getController());
        DraweeController mIconController = iconController.build();
        draweeView.setController(mIconController);
    }
}
