/*
 * Hosts two child tabs, "tag_radar" (InviteGuideFragment) and "tag_love_self"
 * (MakeLoveSelfNewFragment), in fc_container, plus a bluetooth button whose icon follows the local
 * controller's connection state. currentTag holds the selected tab; chooseTab styles both tab
 * labels and calls navigateToFragment, which adds the child on first use and hides the other one.
 * Bluetooth state is refreshed on resume, when the fragment is shown again, and on every BLE
 * connect or disconnect broadcast; the receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.ui.DeviceScanActivity;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.vo.DeviceInfo;

public class ControlFragment extends BaseFragment implements View.OnClickListener {
    private TextView messageText;
    private ImageView blueImage;
    /**
     * Index 0 is the radar tab and index 1 the love-self tab; chooseTab and navigateToFragment
     * both rely on this order and these exact strings.
     */
    private static final String[] tabTags = new String[]{"tag_radar", "tag_love_self"};
    private String currentTag;
    private TextView radarTab, loveSelfTab;
    private BroadcastReceiver blueConnectReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each new view starts on the radar tab, whatever was selected before.
        this.currentTag = "tag_radar";
        View v = inflater.inflate(R.layout.fragment_control, container, false);
        initView(v);
        initEvent();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hide and show transactions do not trigger onResume, so the icon is refreshed here
            // when the fragment becomes visible again.
            updateBlueState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            updateBlueState();
        }
        // Restyles the labels and shows the current child on every resume.
        chooseTab();
        registerBlueConnectListener();
    }

    private void initView(View v) {
        messageText = (TextView) v.findViewById(R.id.fc_img_message);
        blueImage = (ImageView) v.findViewById(R.id.fc_img_blue);
        radarTab = (TextView) v.findViewById(R.id.fc_tv_radar);
        loveSelfTab = (TextView) v.findViewById(R.id.fc_tv_makelove_self);
        // The radar child is shown before the tab labels are styled, which first happens in
        // onResume.
        navigateToFragment("tag_radar");
    }

    private void initEvent() {
        messageText.setOnClickListener(this);
        blueImage.setOnClickListener(this);
        loveSelfTab.setOnClickListener(this);
        radarTab.setOnClickListener(this);
    }

    private void chooseTab() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentTag.equals(tabTags[0])) {
            radarTab.setBackgroundResource(R.drawable.shape_message_fragment_table_selected_bg);
            loveSelfTab.setBackgroundResource(0);
            radarTab.setTextColor(getResources().getColor(R.color.white));
            loveSelfTab.setTextColor(getResources().getColor(R.color.text_level_2));
            currentTag = "tag_radar";
        } else if (currentTag.equals(tabTags[1])) {
            loveSelfTab.setBackgroundResource(R.drawable.shape_message_fragment_table_selected_bg);
            radarTab.setBackgroundResource(0);
            loveSelfTab.setTextColor(getResources().getColor(R.color.white));
            radarTab.setTextColor(getResources().getColor(R.color.text_level_2));
            currentTag = tabTags[1];
        }

        navigateToFragment(currentTag);
    }


    public void navigateToFragment(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        // Looking the child up by tag first keeps repeat calls from adding a second instance; the
        // add is committed in its own transaction, queued ahead of the hide and show below.
        if (fragment == null) {
            if ("tag_radar".equals(tag)) {
                // Any tag other than "tag_radar" creates the love-self child.
                fragment = InviteGuideFragment.newInstance();
            } else
                fragment = MakeLoveSelfNewFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fc_container, fragment, tag).commit();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Hides every known tab except the requested one; tabs not yet added are skipped.
        for (String s : tabTags) {
            if (!s.equals(tag)) {
                Fragment f = getChildFragmentManager().findFragmentByTag(s);
                if (f != null) {
                    transaction.hide(f);
                }
            }
        }
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * A new receiver is created and registered on each resume; onPause unregisters it, so the two
     * calls must stay paired.
     */
    private void registerBlueConnectListener() {
        this.blueConnectReceiver = new BleConnectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanririo.guimi.action.BLE_CONNECT");
        intentFilter.addAction("com.lanririo.guimi.action.BLE_DISCONNECT");
        getActivity().registerReceiver(blueConnectReceiver, intentFilter);
    }


    void updateBlueState() {
        LogUtils.info("sss", "update bluetooth state");
        // The icon changes only when the login user's status passes UserStateUtil.hasFlagSecond;
        // otherwise it is left as it is.
        if (UserStateUtil.hasFlagSecond(AccountHandler.getInstance().getLoginUser().getUserStatus())) {
            DeviceInfo localDeviceInfo = BluetoothContext.getInstance().getLocalController().getDeviceInfo();
            // Connect state 1 shows the on icon and sets user status 3, state 4 shows the off icon
            // and sets status 2, state 2 shows the in-progress icon, and any other state changes
            // nothing.
            if (localDeviceInfo.getConnectState() == 1) {
                blueImage.setImageResource(R.drawable.ic_state_on_selector);
                AccountHandler.getInstance().getLoginUser().setUserStatus(3);
            } else if (localDeviceInfo.getConnectState() == 4) {
                AccountHandler.getInstance().getLoginUser().setUserStatus(2);
                blueImage.setImageResource(R.drawable.ic_state_off_selector);
            } else if (localDeviceInfo.getConnectState() == 2) {
                blueImage.setImageResource(R.drawable.ic_state_ing_selector);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fc_img_blue:
                // When remote controlling, a close packet is sent and the icon refreshes at once;
                // the disconnect broadcast refreshes it again when it arrives.
                if (BluetoothContext.getInstance().isRemoteControlling()) {//已连接
                    //断开蓝牙
                    BluetoothContext.getInstance().sendPacket(
                            BluetoothContext.createClosePacket());
                    updateBlueState();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceScanActivity.class);
                    // Opens device scanning with request code 512.
                    startActivityForResult(intent, 512);//连接蓝牙
                }
                break;
            case R.id.fc_tv_radar:
                // Tapping the tab that is already selected does nothing.
                if (!currentTag.equals("tag_radar")) {
                    currentTag = "tag_radar";
                    chooseTab();
                }
                break;
            case R.id.fc_tv_makelove_self:
                if (!currentTag.equals("tag_love_self")) {
                    currentTag = "tag_love_self";
                    chooseTab();
                }
                break;

            default:
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The receiver is set in onResume, which always runs before onPause, so the one registered
        // there is unregistered here.
        if (this.blueConnectReceiver != null) {
            getActivity().unregisterReceiver(blueConnectReceiver);
        }
    }


    /**
     * Reacts the same way to both connect and disconnect broadcasts by re-reading the controller
     * state.
     */
    class BleConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBlueState();
        }
    }

}
