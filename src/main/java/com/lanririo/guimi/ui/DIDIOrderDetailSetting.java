/*
 * Shows the settings for one order mode, passed in as a parcelable under "DIDI_SETTING_MODEL", and
 * toggles that mode on or off with the server. onCreate must read the intent before building the
 * title bar and the switch, because both read guideInfo. A switch tap flips guideInfo locally
 * first, then sends the new status; a failure flips it back, and a success redraws the switch and
 * posts the mode on EventBus.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DIDISwitchStausChangeEvent;
import com.lanririo.guimi.net.BaseInfoModel;
import com.lanririo.guimi.net.DIDIProcess;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.XaaStarListView;
import com.lanririo.guimi.ui.widget.adapter.DIDICommentAdapter;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.DIDICommnentInfo;
import com.lanririo.guimi.vo.DIDIOrderGuideInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 滴滴接单模式设置页
 */
public class DIDIOrderDetailSetting extends BaseActionBarActivity {


    @BindView(R.id.tip)
    TextView tip;
    @BindView(R.id.swicth)
    ToggleButton swicthButton;
    @BindView(R.id.category_tv)
    TextView categoryTv;
    @BindView(R.id.times)
    TextView times;
    @BindView(R.id.labelView)
    LabelView labelView;
    @BindView(R.id.comment_star_list)
    XaaStarListView commentStarList;
    @BindView(R.id.detail_comment_layout)
    LinearLayout detailCommentLayout;
    @BindView(R.id.integrated_comment_layout)
    LinearLayout integratedCommentLayout;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;

    /**
     * Rebuilt on each switch tap by iniSubscriber.
     */
    NetSubscriber settingSubscriber;
    DIDIOrderGuideInfo guideInfo;
    DIDIProcess didiProcess;


    /**
     * Starts as an empty list so the adapter and the size check still work when the intent carries
     * no comment list.
     */
    List<DIDICommnentInfo> commentInfos = new ArrayList<>();
    DIDICommentAdapter commentAdapter;

    /**
     * This map is never read or written in this class.
     */
    Map<Integer, String> commentLabelNames = new HashMap<Integer, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didi_order_detail_setting);
        ButterKnife.bind(this);
        // Must run before initTitleBar and initView, which both read the guideInfo it loads.
        getDataFromIntent();
        initTitleBar();
        didiProcess = new DIDIProcess();
        initView();
    }

    void getDataFromIntent() {
        guideInfo = getIntent().getParcelableExtra("DIDI_SETTING_MODEL");
        commentStarList.setL(guideInfo.length);
        // A missing or empty times value shows as "0" in the count text.
        times.setText(String.format(getString(R.string.didi_comment_times), StringUtils.isNotEmpty(guideInfo.times) ? guideInfo.times : "0"));
        if (guideInfo.commnentInfoList != null) {
            commentInfos = guideInfo.commnentInfoList;
        }

        commentAdapter = new DIDICommentAdapter(commentInfos, this);
        labelView.setAdapterForDIDIComment(commentAdapter);
        // With no comment labels, the per-label section and the line above it are hidden.
        if (commentInfos.size() == 0) {
            line2.setVisibility(View.GONE);
            detailCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each failure path calls switchStatus() again to undo the flip made before the request, so
     * the local status matches the server's.
     */
    void iniSubscriber() {
        settingSubscriber = new NetSubscriber<BaseInfoModel>(this) {

            @Override
            public void onFailed(String message) {
                ToastUtil.showToast(DIDIOrderDetailSetting.this, message);
                guideInfo.switchStatus();
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtil.showToast(DIDIOrderDetailSetting.this, getString(R.string.net_error_fail_comment_tip));
                guideInfo.switchStatus();
            }

            @Override
            public void onSuccess(BaseInfoModel model) {
                // The switch image changes only here, once the server accepts the new status.
                setSwicthButtonStatus();
                // Posts the mode so other screens can react to its status change.
                EventBus.getDefault().post(new DIDISwitchStausChangeEvent(guideInfo.mode));
            }
        };
    }

    void initView() {
        setSwicthButtonStatus();
        swicthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless the account check passes.
                if (AccountHandler.getInstance().checkInfoComplete(v.getContext())) {
                    iniSubscriber();
                    // Flipped before sending so the request carries the new status; both mode and
                    // status go out as strings.
                    guideInfo.switchStatus();
                    didiProcess.setDIDISwicth(AccountHandler.getInstance().getAccessToken(), guideInfo.mode + "", guideInfo.switchStatus + "", settingSubscriber);
                }
            }
        });
    }

    void initTitleBar() {
        getTitleBar().display(2);
        String title = "";
        String categoryId = "";
        // The attention mode hides both comment sections and their lines; an unknown mode leaves
        // the title and category text empty.
        switch (guideInfo.mode) {
            case DIDIOrderGuideInfo.DIDI_MODEL_INTERACT_ATTENTION:
                title = getString(R.string.didi_switch_setting_attention);
                categoryId = getString(R.string.didi_model_1);
                integratedCommentLayout.setVisibility(View.GONE);
                detailCommentLayout.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                tip.setText(R.string.didi_swicth_flow_tip);
                break;
            case DIDIOrderGuideInfo.DIDI_MODEL_VOICE:
                title = getString(R.string.didi_switch_setting_voice);
                categoryId = getString(R.string.didi_model_2);
                tip.setText(R.string.didi_switch_voice_tip);
                break;
            case DIDIOrderGuideInfo.DIDI_MODEL_VIDEO:
                title = getString(R.string.didi_switch_setting_video);
                categoryId = getString(R.string.didi_model_3);
                tip.setText(R.string.didi_switch_video_tip);
                break;
            case DIDIOrderGuideInfo.DIDI_MODEL_INTERACTIVE:
                title = getString(R.string.didi_switch_setting_interactive);
                categoryId = getString(R.string.didi_model_4);
                tip.setText(R.string.didi_swicth_interactive_tip);
                break;
        }
        getTitleBar().getTitleText().setText(title);
        categoryTv.setText(categoryId);

        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void setSwicthButtonStatus() {
        // Only the ON constant shows the "on" image; any other value shows "off".
        if (guideInfo.switchStatus == DIDIOrderGuideInfo.DIDI_MODEL_SWITCH_ON) {
            swicthButton.setBackgroundResource(R.drawable.switch_on);
        } else {
            swicthButton.setBackgroundResource(R.drawable.switch_off);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Cancels a switch request still pending when the screen closes.
        didiProcess.unSubscriber();
    }
}
