/*
 * Shows a tabbed pager of play modes whose tab icon set follows the connected Bluetooth device
 * type, and replays the last control packet when the same device reports a model again.
 * onCreateView registers for EventBus events, builds the adapter and pager, and rebuilds the tabs
 * at once if the local controller is already connected. onDeviceModel compares the controller's
 * device with the MAC and name remembered from the previous event. A match replays the stored
 * packet; a mismatch clears it and rebuilds the tabs through setDeviceModel.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.event.BlutoothDeviceModelEvent;
import com.lanririo.guimi.event.SelfModelChangeEvent;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.ui.widget.PagerSlidingTabStrip;
import com.lanririo.guimi.util.BluetoothUtils;
import com.lanririo.guimi.vo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeLoveSelfNewFragment extends BaseFragment {
	/**
	 * The adapter reads icons from this array by page index. setDeviceModel swaps this reference
	 * to one of the three sets below, so the page count must not exceed its length.
	 */
	private int[] tabIcons = {R.drawable.play_music_tab, R.drawable.play_self,R.drawable.play_senor};
	private int[] tabIconsShort = {R.drawable.play_music_tab, R.drawable.play_self};
	private int[] tabIconsFull = {R.drawable.play_music_tab, R.drawable.play_self,R.drawable.play_senor};
	private int[] tabIconsSelfOnly = {R.drawable.play_self};

	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private List<Fragment> fragments;
	private ViewPageAdapter pageAdapter;
	public static boolean flagRunning= false;
	/**
	 * MAC and name of the device seen by the previous model event. They are nulled in
	 * onCreateView, so the next event is compared against nulls.
	 */
	public DeviceInfo deviceInfo = new DeviceInfo();
	/**
	 * Static, so every instance shares one stored packet and it outlives the fragment.
	 * onDeviceModel replays it, and drops it when the device changes.
	 */
	public static CrlPacket lastPacket = null;
	public static MakeLoveSelfNewFragment newInstance() {
		return new MakeLoveSelfNewFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_makelove_self_new, null);
		// initData must run first because initView hands pageAdapter to the pager.
		initData();
		initView(view);
		// A connect state of 1 is the only case that builds the tabs here; otherwise they wait for
		// a model event.
		if(BluetoothContext.getInstance().getLocalController().getDeviceInfo().getConnectState()==1){
			setDeviceModel();
		}
		deviceInfo.setMacAddress(null);
		deviceInfo.setName(null);
		return view;
	}

	private void initView(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.fmsn_viewpager);
		tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.fmsn_tab);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorHeight(7);
		tabStrip.setIndicatorColorResource(R.color.pink_3);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setUnderlineColor(R.color.white);
	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		pageAdapter = new ViewPageAdapter();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceModel(BlutoothDeviceModelEvent event) {
		DeviceInfo deviceInfo1=BluetoothContext.getInstance().getLocalController().getDeviceInfo();
		// The MAC is matched first; when MACs differ, the name is tried before the device is
		// treated as another one. Example: right after onCreateView both remembered fields are
		// null, so a device with a non-null MAC and name reaches the final branch, drops
		// lastPacket and rebuilds the tabs.
		if(deviceInfo1.getMacAddress().equals(deviceInfo.getMacAddress())){
			if(lastPacket!=null){
				// The device is put in stop first, and the stored packet follows 100 ms later on
				// the view's message queue.
				BluetoothContext.getInstance().setModel(CrlPacket.Model.stop);
				if(lastPacket.getModel()!= CrlPacket.Model.aiai_senor){
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							BluetoothContext.getInstance().sendPacket(lastPacket);

						}
					}, 100);

				}else{
					// An aiai_senor packet is not replayed as is. A fresh aiai_self_senor packet
					// goes out at 100 ms and a fresh aiai_senor 200 ms after that, about 300 ms
					// after the stop.
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							CrlPacket p = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_self_senor);
							BluetoothContext.getInstance().sendPacket(p);
							getView().postDelayed(new Runnable() {
								@Override
								public void run() {
									CrlPacket p = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_senor);
									BluetoothContext.getInstance().sendPacket(p);
								}
							}, 200);
						}
					}, 100);
				}
			}
		}else{
			// As in the MAC branch, nothing is resent when no packet has been stored.
			if(deviceInfo1.getName().equals(deviceInfo.getName())){
				if(lastPacket!=null){
				BluetoothContext.getInstance().setModel(CrlPacket.Model.stop);
				if(lastPacket.getModel()!= CrlPacket.Model.aiai_senor){
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							BluetoothContext.getInstance().sendPacket(lastPacket);

						}
					}, 100);

				}else{
					getView().postDelayed(new Runnable() {
						@Override
						public void run() {
							CrlPacket p = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_self_senor);
							BluetoothContext.getInstance().sendPacket(p);
							getView().postDelayed(new Runnable() {
								@Override
								public void run() {
									CrlPacket p = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_senor);
									BluetoothContext.getInstance().sendPacket(p);
								}
							}, 200);
						}
					}, 100);
				}
				}
			}else{
				lastPacket=null;
				setDeviceModel();
			}
		}
		// Remembered after every event, so the next event is compared against this device.
		deviceInfo.setMacAddress(deviceInfo1.getMacAddress());
		deviceInfo.setName(deviceInfo1.getName());
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSelfModelChange(SelfModelChangeEvent event) {
		// No mode is handled here.
		switch (event.mode) {
			default:
				return;
		}
	}

	/**
	 * Serves pages from fragments and icons from tabIcons at the same index.
	 */
	class ViewPageAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
		protected ViewPageAdapter() {
			super(null);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}


		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getPageIconResId(int index) {
			return  tabIcons[index];
		}

		/**
		 * POSITION_NONE makes the pager drop and recreate every page on each notifyDataSetChanged,
		 * which setDeviceModel relies on after swapping the list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Clears the page list and the pager's views, then picks the icon set by device type. Type 1
	 * gives two icons, 2 gives three, 3 gives self only, and any other value keeps the current
	 * set. It then appends fs, notifies the adapter, rebinds the tab strip at position 0 and shows
	 * the first page.
	 */
	void setDeviceModel(){
		fragments.clear();
		pageAdapter.notifyDataSetChanged();
		viewPager.removeAllViewsInLayout();
		List<Fragment> fs = null;
		int deviceType = BluetoothUtils.getDeviceType();
		fs = new ArrayList<Fragment>();

		switch (deviceType) {
			case 1:
				fragments.clear();
				tabIcons = tabIconsShort;
				break;
			case 2:
				tabIcons = tabIconsFull;
				break;
			case 3:
				tabIcons = tabIconsSelfOnly;
				break;
			default:
				break;
		}
		viewPager.removeAllViews();
		fragments.addAll(fs);
		// Reset directly so the indicator is not left on a tab index the new icon set may lack.
		tabStrip.currentPosition = 0;
		pageAdapter.notifyDataSetChanged();
		tabStrip.setViewPager(viewPager);
		tabStrip.invalidate();
		viewPager.setCurrentItem(0);
	}
}
