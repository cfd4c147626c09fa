/*
 * Renders the current user's profile page: nickname, a fixed prompt line, VIP title and expiry,
 * coin balance, avatar and VIP badge, plus a set of navigation entries. Profile text is filled
 * once in onActivityCreated. initBalance refreshes the balance, avatar and VIP title on creation,
 * on every resume and whenever the account-modified broadcast arrives. The receiver is registered
 * in onActivityCreated and unregistered in onDestroyView, and clicks on all ten entries arrive
 * through onViewClicked, which opens the matching screen or route.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.AboutActivity;
import com.lanririo.guimi.ui.CommonSetActivity;
import com.lanririo.guimi.ui.FeedBackNavigationActivity;
import com.lanririo.guimi.ui.H5Activity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmItemMyFragmentVipOrBalanceView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.Tools;

public class SmMyfragment extends BaseFragment {

    public static SmMyfragment newInstance(){
        return new SmMyfragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.avatar_layout)
    XAADraweeView avatarLayout;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.signature_txt)
    TextView signatureTxt;
    @BindView(R.id.vip_layout)
    SmItemMyFragmentVipOrBalanceView vipLayout;
    @BindView(R.id.balance_layout)
    SmItemMyFragmentVipOrBalanceView balanceLayout;
    /**
     * Read once when the fragment is constructed; later refreshes read from this same object
     * rather than asking AccountHandler again.
     */
    private AccountInfo loginUser = AccountHandler.getInstance().getLoginUser();
    /**
     * Created with the fragment so the same instance can be both registered and unregistered.
     */
    private InnerReceiver receiver= new InnerReceiver();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_my_fragment,container,false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the views bound in onCreateView. Nickname and VIP expiry are set only here and are
        // not refreshed on resume.
        nickName.setText(loginUser.getNickName());
        signatureTxt.setText("查看或编辑个人资料");
        vipLayout.setTitle(loginUser.getAppellationName());
        vipLayout.setDesc(loginUser.getVipEndTime());
        initBalance();
        registerBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        initBalance();
    }

    /**
     * Writes to bound views, so it must only run while views are bound; registering in
     * onActivityCreated and unregistering in onDestroyView keeps broadcast-driven calls inside
     * that span.
     */
    private void initBalance() {
        balanceLayout.setTitle(String.valueOf(loginUser.getAiaiCoins()));
        SmCertificationUtil.setSmVip(avatarLayout,loginUser.getSmVipType());
        avatarLayout.setImageURI(Uri.parse(loginUser.getAvartarUrl()));
        SmCertificationUtil.setSmVip(avatarLayout,loginUser.getSmVipType());
        vipLayout.setTitle(loginUser.getAppellationName());
    }

    private void registerBroadCast(){
        // Any exception from registering is swallowed, leaving the page without broadcast-driven
        // balance updates.
        try{
            getActivity().registerReceiver(receiver,new IntentFilter("com.lanririo.guimi.sm.quanquanaccount_modify"));
        }catch (Exception e){
        }
    }

    private void unRegisterBroadCast(){
        // Exceptions here are swallowed too, so unregistering a receiver that never registered
        // does not end teardown early.
        try{
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e){
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where onCreateView never ran and unbinder is still unset.
        if(unbinder!=null){
            unbinder.unbind();
        }
        unRegisterBroadCast();
    }

    @OnClick({R.id.signature_txt, R.id.avatar_layout, R.id.nick_name, R.id.vip_layout, R.id.balance_layout, R.id.layout_invite, R.id.layout_setting, R.id.layout_help, R.id.layout_feedback, R.id.layout_about})
    public void onViewClicked(View view) {
        Intent intent;
        // Profile text, avatar and nickname share one branch to the user-info screen, while VIP
        // and invite go through ARoutUtil paths instead of explicit intents.
        switch (view.getId()) {
            case R.id.signature_txt:
            case R.id.avatar_layout:
            case R.id.nick_name:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.vip_layout:
                ARoutUtil.navigate("/sm/vip_kind");
                break;
            case R.id.balance_layout:
                intent = new Intent(getActivity(), RechargeCenterActivity.class);
                // Tells the recharge screen which page opened it through the source extra, and
                // starts it from the fragment rather than from its activity.
                intent.putExtra("source","我");
                startActivity(intent);
                break;
            case R.id.layout_invite:
                ARoutUtil.navigate("/sm/invite");
                break;
            case R.id.layout_setting:
                intent = new Intent(getActivity(), CommonSetActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.layout_help:
                // Passes the help title and the URL from Tools.getHelpUrl as extras to H5Activity.
                intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("to_url", Tools.getHelpUrl());
                getActivity().startActivity(intent);
                break;
            case R.id.layout_feedback:
                intent = new Intent(getActivity(), FeedBackNavigationActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.layout_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Ignores the intent's contents; any broadcast on the registered action just re-reads the
     * balance, avatar and VIP title.
     */
    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initBalance();
        }
    }
}
