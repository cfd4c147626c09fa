/*
 * Shows a rating screen for one order, identified by the "didi_no" extra: it loads the other
 * user's profile and label choices from the server, lets the user pick labels and a star score,
 * and submits them. Loading starts in onCreate and fillData runs once the fetch succeeds, building
 * two label adapters (existing labels and extra labels) plus a collapsible panel for the extras.
 * Label taps reach onLabelSelectedChangeEvent over EventBus, which enables the submit button from
 * the adapters' shared static selectedCount. Back and title-bar exits ask for confirmation through
 * one shared dialog until commentSubmitted is set by a successful submit.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DIDIlabelCommentItemSelectedChangeEvent;
import com.lanririo.guimi.net.BaseInfoModel;
import com.lanririo.guimi.net.DIDICommentBean;
import com.lanririo.guimi.net.DIDIProcess;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.XaaStarListView;
import com.lanririo.guimi.ui.widget.adapter.DIDIComentSendAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.DIDICommnentInfo;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * 滴滴评语页面
 */
public class DIDICommentActivity extends BaseActionBarActivity {


    @BindView(R.id.avatar)
    XAADraweeView avatar;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.labelView)
    LabelView labelView;
    @BindView(R.id.expand_button)
    TextView expandButton;
    @BindView(R.id.labelView_expand)
    LabelView labelViewExpand;
    @BindView(R.id.comment_star_list)
    XaaStarListView commentStarList;
    @BindView(R.id.expand_label_layout)
    LinearLayout expandLabelLayout;
    @BindView(R.id.submit_btn)
    TextView submitBtn;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.label_tip_layout)
    LinearLayout labelTipLayout;
    @BindView(R.id.expand_layout)
    RelativeLayout expandLayout;

    /**
     * Created in initData and also used to unsubscribe pending requests in onDestroy.
     */
    DIDIProcess didiProcess;

    String didiNo;

    DIDIComentSendAdapter labelAdapter;
    DIDIComentSendAdapter expandLabelAdapter;
    DIDICommentBean commentBean;

    List<DIDICommnentInfo> likedLabelList;
    List<DIDICommnentInfo> moreLabelList;

    /**
     * These two maps are never read or written in this class.
     */
    Map<Integer, String> likedLabelNames = new HashMap<Integer, String>();
    Map<Integer, String> moreLabelNames = new HashMap<Integer, String>();

    boolean labelExpanded = false;


    ComDialog exitDialog;

    /**
     * Set only after a successful submit; while false, leaving the screen goes through the exit
     * dialog instead of finishing directly.
     */
    boolean commentSubmitted = false;

    /**
     * Builds the only intent shape this activity reads; getDataFromIntent looks up the same
     * "didi_no" key.
     */
    public static Intent buildIntent(Context context, String didiNo) {
        Intent intent = new Intent(context, DIDICommentActivity.class);
        intent.putExtra("didi_no", didiNo);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didi_comment_send);
        // Registered before the views are bound and unregistered in onDestroy, so label events can
        // arrive from the adapters as soon as they exist.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        // getDataFromIntent may call finish(), but onCreate still runs the remaining steps, which
        // is why initData checks didiNo again before going to the network.
        getDataFromIntent();
        initTitle();
        initView();
        initData();
    }


    void getDataFromIntent() {
        didiNo = getIntent().getStringExtra("didi_no");
        // An empty or missing order number closes the screen, since every request below needs it.
        if (!StringUtils.isNotEmpty(didiNo)) {
            finish();
        }
    }

    void initData() {
        // The counter is static and so shared by every adapter instance; resetting it here keeps a
        // count left over from an earlier screen from enabling submit.
        DIDIComentSendAdapter.selectedCount = 0;
        didiProcess = new DIDIProcess();
        if (StringUtils.isNotEmpty(didiNo)) {
            getDataFromNet();
        }
    }

    /**
     * 向服务器获取滴滴评语相关信息
     */
    void getDataFromNet() {
        // The same call serves the first load and every retry from the loading layout, and on
        // success it hands the bean to fillData.
        didiProcess.getDIDICommentInfo(AccountHandler.getInstance().getAccessToken(), didiNo, new NetSubscriber<DIDICommentBean>(loadingLayout) {
            @Override
            public void onFailed(String message) {
                // The server-message failure hides the loading state first and then shows the
                // message with the warning icon; the exception path shows a fixed error string
                // instead.
                loadingLayout.onHide();
                loadingLayout.onShow(message, R.drawable.ic_warning_gray, true);
            }

            @Override
            public void onFailed(Throwable e) {
                loadingLayout.onShow(getString(R.string.error_tip_comment), R.drawable.ic_warning_gray, true);
            }

            @Override
            public void onSuccess(DIDICommentBean bean) {
                commentBean = bean;
                fillData();
            }
        });
    }

    void initView() {
        avatar.setHierarchy(FrescoUtils.createHierarchy(getResources(), R.drawable.fs_header_default_img));
        commentStarList.setL(5.0F);
        likedLabelList = new ArrayList<DIDICommnentInfo>();
        moreLabelList = new ArrayList<DIDICommnentInfo>();
        // Tapping the loading layout after a failure re-runs the fetch.
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                getDataFromNet();
            }
        });
    }


    /**
     * 评语页面填充数据
     */
    void fillData() {
        avatar.setImageURI(Uri.parse(Userinfo.getAvatarUrl(commentBean.getResult().getPic_id())));
        nameTv.setText(commentBean.getResult().getNick_name());
        nameTv.setTextColor(Tools.getTextColor(
                nameTv.getContext(),
                Integer.valueOf(commentBean.getResult().getUser_type()),
                commentBean.getResult().getIs_vip() == 1));
        int sexType = Integer.valueOf(commentBean.getResult().getGender());
        // A gender of 0 selects the "she" string; every other value selects the other pronoun.
        tipTv.setText(String.format(getString(R.string.didi_comment_tip_2), sexType == 0 ? getString(R.string.she) : getString(R.string.hi)));
        //已选的标签数据
        for (DIDICommentBean.ResultBean.FinishLabelBean bean : commentBean.getResult().getFinish_label()) {
            DIDICommnentInfo info = new DIDICommnentInfo();
            info.code = bean.getLabel_id();
            info.isLiked = true;
            info.descprition = bean.getLabel_content();
            info.times = bean.getComment_total();
            likedLabelList.add(info);
        }
        //待选的标签数据
        for (DIDICommentBean.ResultBean.MoreLabelBean bean : commentBean.getResult().getMore_label()) {
            DIDICommnentInfo info = new DIDICommnentInfo();
            // Extra labels get a string code by appending an empty string to the id, so both lists
            // carry codes that submit later parses back with Integer.valueOf.
            info.code = bean.getLabel_id() + "";
            info.isLiked = false;
            info.descprition = bean.getLabel_content();
            moreLabelList.add(info);
        }

        // With no existing labels, the hint layout is shown in place of the first label view and
        // no labelAdapter is created, so submit skips that adapter.
        if (likedLabelList.size() > 0) {
            labelTipLayout.setVisibility(View.GONE);
            labelView.setVisibility(View.VISIBLE);
            labelAdapter = new DIDIComentSendAdapter(likedLabelList, this);
            labelView.setAdapterForDIDIComment(labelAdapter);
        } else {
            labelTipLayout.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.GONE);
        }

        // The extras panel starts collapsed; only the expand button row is visible until
        // switchExpandeLabelShowStatus opens it.
        if (moreLabelList.size() > 0) {
            expandLayout.setVisibility(View.VISIBLE);
            expandLabelLayout.setVisibility(View.GONE);
            expandLabelAdapter = new DIDIComentSendAdapter(moreLabelList, this);
            labelViewExpand.setAdapterForDIDIComment(expandLabelAdapter);
        } else {
            expandLayout.setVisibility(View.GONE);
            expandLabelLayout.setVisibility(View.GONE);
        }

        // When there are no existing labels, clicking the expand button in code routes through the
        // bound click listener to onViewClicked, so the extra labels open at once.
        if (likedLabelList.size() == 0) {
            expandButton.performClick();
        }
    }

    void showExitDilog() {
        // The dialog is built once and reused; the isShowing check below stops a second back press
        // from showing it twice.
        if (exitDialog == null) {
            exitDialog = new ComDialog(
                    this,
                    getString(R.string.tip),
                    getString(R.string.comment_tip_info_1),
                    0,
                    getString(R.string.exit),
                    getString(R.string.continue_comment),
                    true);
            exitDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    // The cancel callback leaves the screen, while the confirm callback only
                    // closes the dialog so the user can keep rating.
                    exitDialog.dismiss();
                    finish();
                }

                @Override
                public void onConfirmClick() {
                    exitDialog.dismiss();
                }
            });
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    void initTitle() {
        getTitleBar().display(2);
        // The title-bar back button follows the same rule as onBackPressed.
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentSubmitted) {
                    finish();
                } else {
                    showExitDilog();
                }
            }
        });
        getTitleBar().getTitleText().setText(R.string.didi_comment);
    }

    @Override
    public void onBackPressed() {
        if (commentSubmitted) {
            finish();
        } else {
            showExitDilog();
        }
    }


    @OnClick({R.id.expand_button, R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.expand_button:
                switchExpandeLabelShowStatus();
                break;
            case R.id.submit_btn:
                // Ids from both adapters are parsed with Integer.valueOf, so a code that is not a
                // number throws here.
                JSONArray labels = new JSONArray();
                List<Integer> labelIds = new ArrayList<>();
                if (labelAdapter != null) {
                    for (DIDICommnentInfo info : labelAdapter.getSelectedList()) {
                        labelIds.add(Integer.valueOf(info.code));
                    }
                }
                if (expandLabelAdapter != null) {
                    for (DIDICommnentInfo info : expandLabelAdapter.getSelectedList()) {
                        labelIds.add(Integer.valueOf(info.code));
                    }
                }
                // Sorts in descending order, for example selected ids 3, 12 and 7 become 12, 7, 3
                // before being copied into the JSON array.
                Collections.sort(labelIds, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o2 - o1;
                    }
                });

                for (Integer id : labelIds) {
                    labels.put(id);
                }
                // The score is the star position plus one, so position 3 sends "4"; the ids go out
                // both as the JSON array and as the list, with "label_ids" as the key.
                didiProcess.sendDIDIComment(AccountHandler.getInstance().getAccessToken(), didiNo, (commentStarList.getCurrentPosition() + 1) + "", labels, "label_ids", labelIds, new NetSubscriber<BaseInfoModel>(this) {
                    @Override
                    public void onFailed(String message) {
                        ToastUtil.showToast(DIDICommentActivity.this, message);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ToastUtil.showToast(DIDICommentActivity.this, getString(R.string.net_error_fail_comment_tip));
                    }

                    @Override
                    public void onSuccess(BaseInfoModel model) {
                        // Marked as submitted before the delay, so a back press during the 500 ms
                        // wait finishes directly without the exit dialog.
                        commentSubmitted = true;
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(DIDICommentActivity.this, getString(R.string.appraise_success));
                                finish();
                            }
                        }, 500);

                    }
                });
                break;
        }
    }


    /**
     * Each call flips labelExpanded, then shows or hides the extras and swaps the arrow and text
     * on the button.
     */
    void switchExpandeLabelShowStatus() {
        labelExpanded = !labelExpanded;
        if (labelExpanded) {
            expandLabelLayout.setVisibility(View.VISIBLE);
            Drawable topDrawable = expandButton.getResources().getDrawable(R.drawable.up_arrow);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first; the arrow goes in the right-hand slot.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            expandButton.setCompoundDrawables(null, null, topDrawable, null);
            expandButton.setText(R.string.label_hide);
        } else {
            expandLabelLayout.setVisibility(View.GONE);
            Drawable topDrawable = expandButton.getResources().getDrawable(R.drawable.bottom_arrow);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            expandButton.setCompoundDrawables(null, null, topDrawable, null);
            expandButton.setText(getString(R.string.label_expande_label));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any request still in flight so its callbacks do not touch views of a destroyed
        // activity.
        didiProcess.unSubscriber();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLabelSelectedChangeEvent(DIDIlabelCommentItemSelectedChangeEvent event) {
        // Submit is enabled when at least one label is selected in any adapter or a star is
        // chosen, with a position below 0 treated as no star.
        if ((DIDIComentSendAdapter.selectedCount > 0) || commentStarList.getCurrentPosition() >= 0) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }
}
