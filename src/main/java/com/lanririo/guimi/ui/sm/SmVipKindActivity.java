/*
 * Membership purchase screen, routed as "/sm/vip_kind", showing the logged-in user's name, tags
 * and membership end date above a three-column grid of plans and a promotional image.
 * VipKindPresenter loads the plans into handleResultData, and selecting one stores its index and
 * enables the button. The button opens an SmPayDialog whose listeners show a progress dialog,
 * create SmPayPresenter on first use and pay with a combo id taken at the selected index. Outcomes
 * come back through the IPayView and PayCallback methods, which hide the progress dialog, show a
 * toast or success dialog, and refresh account data.
 */
package com.lanririo.guimi.ui.sm;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.presenter.AccountPersenter;
import com.lanririo.guimi.presenter.ActivityImagePresenter;
import com.lanririo.guimi.presenter.IView.IActiveImageView;
import com.lanririo.guimi.presenter.IView.IPayView;
import com.lanririo.guimi.presenter.IView.IVipKindView;
import com.lanririo.guimi.presenter.SmPayPresenter;
import com.lanririo.guimi.presenter.VipKindPresenter;
import com.lanririo.guimi.processor.impl.PayProcessor;
import com.lanririo.guimi.ui.dialog.SmPayDialog;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmVipKindAdapter;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmActivityImageInfo;
import com.lanririo.guimi.vo.sm.SmVipKindInfo;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/sm/vip_kind")
public class SmVipKindActivity extends BaseSmActionBarActivity implements IActiveImageView, IPayView, IVipKindView, PayProcessor.PayCallback {


    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.tag_layout)
    SmPersonTagView tagLayout;
    @BindView(R.id.vip_desc_txt)
    TextView vipDescTxt;
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.active_view)
    XAADraweeView activeView;


    private SmVipKindAdapter adapter;
    private SmPayPresenter payPresenter;
    private SmPayDialog payDialog;
    /**
     * One index is applied to list, alipay_list and wx_list, so those lists must line up position
     * by position.
     */
    private int selectedIndex = 0;

    /**
     * These presenters are built while the activity is constructed, before onCreate.
     */
    private VipKindPresenter vipKindPresenter = new VipKindPresenter(this);
    private List<SmVipKindInfo.ResultBean.MemberListBean.ListBean> memberItems = new ArrayList<>();
    private SmVipKindInfo vipKindInfo;

    /**
     * The account is read once when the activity is constructed, so a later fetchAccountInfo
     * doesn't change what this screen shows.
     */
    private AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();

    private ActivityImagePresenter activityImagePresenter = new ActivityImagePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_vip_kind_instruciton);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected String setTitle() {
        return "会员";
    }

    private void init() {
        adapter = new SmVipKindAdapter(memberItems);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new InnerVipItemSpace());

        nickName.setText(accountInfo.getNickName());
        // The appellation id is parsed with Integer.valueOf, so it must be numeric text.
        tagLayout.setTagData(accountInfo.getSmVipType(), accountInfo.getGender(),
                Integer.valueOf(accountInfo.getAppellationId()));
        // Picking a plan enables the buy button; the button's first state comes from the layout.
        adapter.setOnVipItemSelectedLister(index -> {
            selectedIndex = index;
            btn.setEnabled(true);
        });

        // Shows appellation name and membership end time separated by two spaces.
        vipDescTxt.setText(String.format("%s  %s",accountInfo.getAppellationName(),accountInfo.getVipEndTime()));
        getData();
        showSmDialog();
        activityImagePresenter.loadActivityImage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vipKindPresenter.release();
    }

    private void getData() {
        showSmDialog();
        vipKindPresenter.loadVipKind();
    }

    /**
     * The dialog and its four payment listeners are created once and reused; the title is set
     * again on each show.
     */
    private void showPayDialog(String titel) {
        if (payDialog == null) {
            payDialog = new SmPayDialog(this);
            payDialog.setAliPayListener(() -> payByAlipay());
            payDialog.setBalancePayListenr(() -> payBayBalance());
            payDialog.setWxPayListener(() -> payByWX());
            payDialog.setRewardPayListener(() -> payByReward());
        }
        payDialog.show();
        payDialog.setTitel(titel);
    }

    private void payByAlipay() {
        showSmDialog();
        initPayPresenter();
        // Throws when vipKindInfo is null or selectedIndex is past the end of alipay_list.
        SmVipKindInfo.ResultBean.MemberListBean.AlipayListBean kindItems = vipKindInfo.getResult().
                getMember_list().getAlipay_list().get(selectedIndex);
        payPresenter.payByAlipay(kindItems.getCombo_id());

    }

    private void payByWX() {
        showSmDialog();
        initPayPresenter();
        // WeChat is the only channel that reads its combo id from wx_list.
        SmVipKindInfo.ResultBean.MemberListBean.WxListBean kindItems = vipKindInfo.getResult().
                getMember_list().getWx_list().get(selectedIndex);
        payPresenter.payByWechat(kindItems.getCombo_id());
    }

    private void payBayBalance() {
        showSmDialog();
        initPayPresenter();
        // Balance payment takes the combo id from the alipay_list entry at the selected index.
        SmVipKindInfo.ResultBean.MemberListBean.AlipayListBean kindItems = vipKindInfo.getResult().
                getMember_list().getAlipay_list().get(selectedIndex);
        payPresenter.payByBalance(kindItems.getCombo_id());
    }

    private void payByReward() {
        showSmDialog();
        initPayPresenter();
        // Reward payment also takes the combo id from alipay_list at the selected index.
        SmVipKindInfo.ResultBean.MemberListBean.AlipayListBean kindItems = vipKindInfo.getResult().
                getMember_list().getAlipay_list().get(selectedIndex);
        payPresenter.payByReward(kindItems.getCombo_id());
    }


    /**
     * Reads the plan title from vipKindInfo, which stays null until handleResultData has stored a
     * response.
     */
    @OnClick(R.id.btn)
    public void onViewClicked() {
        showPayDialog(vipKindInfo.getResult().getMember_list().getList().get(selectedIndex).getTitle());
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        hideDialog();
        ToastUtil.showToast(this, msg);
    }

    /**
     * memberItems is refilled in place, not replaced, so the list handed to the adapter in init is
     * the one updated before notifyDataSetChanged.
     */
    @Override
    public void handleResultData(SmVipKindInfo vipKindInfo) {
        this.vipKindInfo = vipKindInfo;
        memberItems.clear();
        memberItems.addAll(vipKindInfo.getResult().getMember_list().getList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Creates the pay presenter on first payment only and reuses it after that.
     */
    private void initPayPresenter() {
        if (payPresenter == null) {
            payPresenter = new SmPayPresenter(this, this);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Balance and reward purchases finish at once: toast, refresh account data, then close the
     * screen.
     */
    @Override
    public void doPaySuccessByBalanceOrRewaord() {
        ToastUtil.showToast(this, "购买成功");
        AccountPersenter.getInstance().fetchAccountInfo();
        finish();
    }

    /**
     * WeChat and Alipay success keeps the screen open and shows a dialog instead.
     */
    @Override
    public void success() {
        hideDialog();
        doWxAliPaySuccess();
    }

    private void doWxAliPaySuccess() {
        // The dialog is skipped once the activity is destroyed, but account data is refreshed
        // either way.
        if (!isDestroyed()) {
            new ComDialog(this, getString(R.string.pay_success),
                    getString(R.string.pay_success_warning), 0, false).show();
        }
        AccountPersenter.getInstance().fetchAccountInfo();
    }

    @Override
    public void cancel() {
        ToastUtil.showToast(this, "支付已取消");
        hideDialog();
    }

    @Override
    public void fail(int errorCode, String msg) {
        // An empty or null message shows no toast, but the progress dialog is still hidden.
        if (!TextUtils.isEmpty(msg))
            ToastUtil.showToast(this, msg);
        hideDialog();
    }

    @Override
    public void processing() {
        showSmDialog();
    }

    @Override
    public void handleRusultInfo(SmActivityImageInfo smActivityImageInfo) {
        activityImagePresenter.bindFirstAdImage(activeView, smActivityImageInfo);
    }

    @Override
    public int getType() {
        return 5;
    }

    /**
     * Adds 8 dp of space to the right and below every item, last column and last row included.
     */
    private class InnerVipItemSpace extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = Tools.dpToPx(parent.getContext(), 8.0F);
            outRect.bottom = Tools.dpToPx(parent.getContext(), 8.0F);
        }
    }
}
