/*
 * Lists nearby Bluetooth devices, lets the user connect to or disconnect from one, and registers
 * the connected device with the user's account. Once the location permission is granted, init
 * wires a scan listener into the shared LocalBluetoothController from BluetoothContext and adopts
 * that controller's device list as the adapter's data. Scan callbacks, connection broadcasts and
 * row taps all end in notifyDataSetChanged, so connection state is re-read from the controller's
 * DeviceInfo every time rows are redrawn. Rendering a connected row has side effects: it can send
 * a connection packet, record the device type, and start a server bind whose success updates the
 * stored login user.
 */
package com.lanririo.guimi.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.bluetooth.LocalBluetoothController;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.BlutoothDeviceModelEvent;
import com.lanririo.guimi.processor.IDeviceProcessor;
import com.lanririo.guimi.processor.impl.DeviceProcessor;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.ui.widget.ChangeBlueDeviceNameDialog;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.vo.DeviceInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements both click interfaces itself: onClick serves the retry and cancel buttons of the
 * failure panel, and onItemClick serves taps on device rows.
 */
public class DeviceScanActivity extends BaseActionBarActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.list_device)
	private PullToRefreshListView deviceListView;

	@ViewInject(R.id.dialog_ble_start)
	private LinearLayout scanningLayout;

	@ViewInject(R.id.dialog_ble_faild)
	private RelativeLayout failedLayout;

	@ViewInject(R.id.dialog_btn_rescan)
	private Button rescanButton;

	@ViewInject(R.id.dialog_btn_cancel)
	private Button cancelButton;

	@ViewInject(R.id.dialog_text_title)
	private TextView titleText;

	@ViewInject(R.id.dialog_text_content)
	private TextView contentText;

	private DeviceAdapter deviceAdapter;

	private List<BluetoothDevice> devices;

	private BroadcastReceiver bleConnectReceiver;

	private LocalBluetoothController bluetoothController;
	/**
	 * Returns RESULT_OK to the caller on back navigation when true; nothing shown here sets it to
	 * true.
	 */
	private boolean shouldSetResult = false;

	ComDialog restartDialog;
	/**
	 * Set when the user taps the connected or connecting device to disconnect it; while true,
	 * rendering a connected row skips the account bind.
	 */
	private boolean userStopped = false;

	/**
	 * Captured before any scan so a device that was already connected when the screen opened is
	 * not sent a second connection packet on its first redraw.
	 */
	private boolean wasConnectedOnStart = false;

	private IDeviceProcessor deviceProcessor;

	@Override
	@SuppressLint("NewApi")
	@TargetApi(23)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_device_scan);
		getTitleBar().display(2);
		getTitleBar().getLeftButton().setOnClickListener(backClickListener);
		getTitleBar().getTitleText().setText(getString(R.string.device));
		// Reads state 1, which the row rendering treats as connected, from the shared controller
		// before this screen changes anything.
		wasConnectedOnStart = BluetoothContext.getInstance().getLocalController().getDeviceInfo().getConnectState() == 1;

		ViewUtils.inject(this);
		// the location permission is needed for scanning on Android M and above
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == 0) {
			// When the permission is already held, the result callback is called directly with a
			// granted result so that both paths reach init() through the same code; the shared
			// request code ties the request to its result.
			this.onRequestPermissionsResult(0x01000008, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01000008);
			}
		}
		// Registered in onCreate and unregistered in onDestroy, so this happens even when
		// permission is refused and the activity finishes.
		bleConnectReceiver = new BleConnectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanririo.guimi.action.BLE_CONNECT");
		filter.addAction("com.lanririo.guimi.action.BLE_DISCONNECT");
		filter.addAction("com.lanririo.guimi.action.BLE_GATT_FAILURE");
		registerReceiver(bleConnectReceiver, filter);
	}

	/**
	 * Runs only after the location permission is granted, and builds everything that depends on
	 * it: dialogs, list, scan listener and the first scan.
	 */
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean networkLocation = false;
			try {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// If either provider is enabled, scanning proceeds; an exception leaves the flag
				// false, so the prompt is shown.
				networkLocation = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
						|| lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!networkLocation) {
				ComDialog dialog = new ComDialog(this, null,
						getString(R.string.bluetooth_mac_add_need_location), 0,
						getString(R.string.cancel), getString(R.string.ok), true);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					@Override
					public void onCancelClick() {
						// Either choice closes this screen, so the scan below still starts but the
						// activity is finishing.
						finish();
					}

					@Override
					public void onConfirmClick() {
						Intent locationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(locationSettings);
						finish();
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}
		restartDialog = new ComDialog(this, null, getString(R.string.bluetooth_got_exception_and_restart),
				0, getString(R.string.cancel), getString(R.string.ok), true);
		restartDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
			@Override
			public void onCancelClick() {
			}

			@Override
			public void onConfirmClick() {
				// Both are null before init completes and the adapter is nulled in onDestroy, so a
				// late confirm does nothing.
				if (bluetoothController != null && deviceAdapter != null) {

					bluetoothController.clearDevices();
					deviceAdapter.notifyDataSetChanged();
					// autoRefresh shows the pull-to-refresh spinner; the scan listener's finish
					// callback later calls onRefreshComplete to hide it.
					deviceListView.autoRefresh();
					bluetoothController.restartScan();
				}
			}
		});
		initRescanDialog();
		// Must run before devices is reassigned below: it creates a placeholder list, and the
		// adapter reads the devices field on every call, so it ends up showing the controller's
		// list.
		initListView();
		deviceProcessor = new DeviceProcessor(this);
		LocalBluetoothController.BluetoothScanListener scanListener = new LocalBluetoothController.BluetoothScanListener() {
			@Override
			public void result(BluetoothDevice device) {

				// The found device is already in the controller's list the adapter reads, so only
				// a redraw is needed here.
				deviceAdapter.notifyDataSetChanged();
				scanningLayout.setVisibility(View.GONE);
				failedLayout.setVisibility(View.GONE);
			}

			@Override
			public void prepare() {
				// The spinner overlay is shown only when there is nothing yet to display, so a
				// rescan over an existing list stays quiet.
				if (devices.size() > 0) {
					scanningLayout.setVisibility(View.GONE);
				} else {
					scanningLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void finish() {
				deviceListView.onRefreshComplete();
				scanningLayout.setVisibility(View.GONE);
				// The failure panel appears only if the whole scan found nothing; with one or more
				// devices the list alone is shown.
				if (devices.size() == 0) {
					failedLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void adapterOff() {
				ComDialog dialog = new ComDialog(DeviceScanActivity.this, null,
						getString(R.string.ble_not_enable_open_and_retry), 0, true);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					@Override
					public void onCancelClick() {
						DeviceScanActivity.this.finish();
					}

					@Override
					public void onConfirmClick() {
						openBluetoothSettings();
						DeviceScanActivity.this.finish();
					}
				});
				dialog.show();
			}

		};
		bluetoothController = BluetoothContext.getInstance().getLocalController();
		bluetoothController.setScanListener(scanListener);
		devices = bluetoothController.getDevices();
		// A previous scan's results are reused instead of rescanning; if Bluetooth has since been
		// turned off, the user is sent to settings and this screen closes.
		if (bluetoothController.hasScanned()) {
			if (!bluetoothController.isBluetoothEnabled()) {
				ComDialog dialog = new ComDialog(DeviceScanActivity.this, null,
						getString(R.string.ble_not_enable_open_and_retry), 0, true);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					@Override
					public void onCancelClick() {
						finish();
					}

					@Override
					public void onConfirmClick() {
						openBluetoothSettings();
						finish();
					}
				});
				dialog.show();
			} else {
				deviceAdapter.notifyDataSetChanged();
			}
		} else {

			bluetoothController.startScan();
		}
	}

	private void openBluetoothSettings() {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Targets the system settings app's Bluetooth screen by explicit component; if it
			// cannot be resolved or started, the catch below shows a toast instead.
			ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(DeviceScanActivity.this, R.string.ble_not_enable_open_and_retry, Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the coarse-location entry for this request code matters; a denial closes the screen
		// because scanning needs that permission.
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
				if (requestCode == 0x01000008) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						init();
					} else {
						Toast.makeText(this, getString(R.string.jurisdiction_bluetooth_error), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			}
		}
	}

	void initRescanDialog() {
		rescanButton.setText(getResources().getString(R.string.try_again));
		cancelButton.setText(getResources().getString(R.string.cancel));
		titleText.setText(getResources().getString(R.string.search_device_fail));
		contentText.setText(getResources().getString(R.string.connect_by_ble_scan_fail_msg));

		rescanButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	void initListView() {
		// Placeholder list so the adapter has data before init replaces the field with the
		// controller's list.
		devices = new ArrayList<BluetoothDevice>();
		deviceAdapter = new DeviceAdapter();
		deviceListView.setAdapter(deviceAdapter);

		deviceListView.setOnItemClickListener(this);
		deviceListView.setRefreshable(true);
		deviceListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull while a scan is running only dismisses the spinner; otherwise the old
				// results are cleared and a fresh scan starts.
				if (!BluetoothContext.getInstance().getLocalController().isScanning()) {
					BluetoothContext.getInstance().getLocalController().clearDevices();
					deviceAdapter.notifyDataSetChanged();
					bluetoothController.startScan();
				} else {
					deviceListView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(bleConnectReceiver);
		// The controller outlives this activity, so the scan is stopped and the listener detached
		// to keep callbacks from reaching destroyed views.
		BluetoothContext.getInstance().getLocalController().stopScan();
		BluetoothContext.getInstance().getLocalController().setScanListener((LocalBluetoothController.BluetoothScanListener) null);
		deviceAdapter = null;
	}

	@Override
	public void onClick(View v) {
		if (v == rescanButton) {
			scanningLayout.setVisibility(View.VISIBLE);
			failedLayout.setVisibility(View.GONE);
			bluetoothController.restartScan();
		} else if (v.getId() == R.id.dialog_btn_cancel) {
			failedLayout.setVisibility(View.GONE);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the row through the list view, which passes the position through its own adapter
		// wrapping, rather than indexing devices directly.
		BluetoothDevice device = (BluetoothDevice) deviceListView.getItemAtPosition(position);
		DeviceInfo deviceInfo = bluetoothController.getDeviceInfo();
		// Tapping the current device toggles it: connected (1) or connecting (2) sends a stop
		// packet and disconnects; any other state reconnects. Tapping a different device drops the
		// current link and connects to the new one.
		if (device.getAddress().equals(deviceInfo.getMacAddress())) {
			if (deviceInfo.getConnectState() == 1 || deviceInfo.getConnectState() == 2) {
				userStopped = true;
				deviceInfo.setReconnected(false);
				bluetoothController.sendPacket(BluetoothContext.createControlPacket(CrlPacket.Model.stop));
				bluetoothController.disconnect();
			} else {
				userStopped = false;
				deviceInfo.setReconnected(true);
				connectDevice(device.getAddress(), device.getName());
			}
		} else {
			bluetoothController.disconnect();
			deviceInfo.setReconnected(true);
			connectDevice(device.getAddress(), device.getName());
			userStopped = false;
		}
		deviceAdapter.notifyDataSetChanged();
	}

	/**
	 * The address and name are saved to preferences before connecting, so they are the last
	 * connected device even if the connection then fails.
	 */
	void connectDevice(String macAddress, String name) {
		DeviceInfo deviceInfo = bluetoothController.getDeviceInfo();
		deviceInfo.setMacAddress(macAddress);
		deviceInfo.setName(name);
		PrefUtils.putString("last_connect_device_address", macAddress);
		PrefUtils.putString("last_connect_device_name", name);
		bluetoothController.connect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& shouldSetResult) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == getTitleBar().getLeftButton()) {
				if (shouldSetResult) {
					setResult(RESULT_OK);
				}
				finish();
			}
		}
	};

	class BleConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.lanririo.guimi.action.BLE_GATT_FAILURE".equals(intent.getAction())) {
				// The restart prompt is shown at most once at a time, even if several GATT
				// failures arrive.
				if (restartDialog != null && !restartDialog.isShowing()) {
					restartDialog.show();
				}
			} else {
				// Connect and disconnect broadcasts only trigger a redraw, which re-reads
				// connection state; the null checks cover broadcasts arriving before init or after
				// onDestroy.
				if (devices != null && deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
					if (BluetoothContext.getInstance().getLocalController().getDeviceInfo().getConnectState() == 1) {

						EventBus.getDefault().post(new BlutoothDeviceModelEvent());
					}
				}
			}
		}
	}

	/**
	 * A name the user set, looked up by MAC, takes precedence over the advertised one; null or
	 * empty falls back to defaultName.
	 */
	private String getDeviceName(String mac, String defaultName) {
		String name = GuimiApplication
				.getInstance().getUpdatedDeviceName(mac);
		if (name != null && !"".equals(name)) {
			return name;
		}
		return defaultName;
	}

	private class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list_item_device, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			updateData(position, holder);

			return convertView;
		}

		/**
		 * The type comes from the advertised name. Example: "XAIAIF01" gives type 1 and
		 * sendConnection true; "XAIAIX7" gives type 2 and sendConnection true; "AIAI-9" gives type
		 * 4 and sendConnection false. A name without "AIAI" keeps type -1 and an empty label, so
		 * the row reads " - " plus the not-connected text.
		 */
		void updateData(final int position, final ViewHolder holder) {
			BluetoothDevice device = (BluetoothDevice) getItem(position);
			if (device != null) {
				int deviceType = -1;
				String name = device.getName();
				String displayName = "";
				boolean sendConnection = false;
				if (!TextUtils.isEmpty(name) && name.contains("AIAI")) {
					if (name.startsWith("XAIAIF")) {
						deviceType = 1;
						sendConnection = true;
						displayName = getString(R.string.fjb) + getDeviceName(device.getAddress(), name);
					} else {
						// Names with the "AIAI-" or "XAIAI-" prefix never get the connection
						// packet; all other AIAI names do.
						if (!name.startsWith("AIAI-")
								&& !name.startsWith("XAIAI-")) {
							sendConnection = true;
						}

						if (name.startsWith("XAIAIX")) {
							deviceType = 2;
							displayName = getString(R.string.perfume_bottle) + getDeviceName(device.getAddress(), name);
						} else if (name.startsWith("XAIAIB")) {
							deviceType = 3;
							displayName = getString(R.string.heater) + getDeviceName(device.getAddress(), name);
						} else {
							deviceType = 4;
							displayName = getString(R.string.love_egg) + getDeviceName(device.getAddress(), name);
						}
					}
				}
				if (name == null || name.length() <= 0) {
					displayName = getString(R.string.unknown_device);
					holder.nameText.setText(displayName);
				} else {
					holder.nameText.setText(displayName + " - " + getString(R.string.no_connect));
					// Reset before the connection check because rows are recycled and may still
					// show icons from another device.
					holder.indicatorImage.setVisibility(View.GONE);
					holder.editNameImage.setVisibility(View.GONE);
				}
				holder.addressText.setText(device.getAddress());
				DeviceInfo deviceInfo = bluetoothController.getDeviceInfo();
				// Compares against the controller's current target MAC, so only one row can show
				// connected or connecting.
				if (deviceInfo.getMacAddress().equals(device.getAddress())) {
					if (deviceInfo.getConnectState() == 1) {

						holder.indicatorImage.setVisibility(View.VISIBLE);
						holder.nameText.setText(displayName + " - " + getString(R.string.connected));
						deviceInfo.setCurrentDeviceType(deviceType);
						if (BluetoothContext.getInstance().getLocalController().bluetoothGatt != null) {
							holder.editNameImage.setVisibility(View.VISIBLE);
						}
						// Sent on every redraw of a connected row, except the first redraw after
						// the screen opened with the device already connected; that redraw clears
						// the flag instead.
						if (sendConnection
								&& !wasConnectedOnStart) {
							bluetoothController.sendPacket(BluetoothContext
									.createControlPacket(CrlPacket.Model.connection));
						}

						if (wasConnectedOnStart) {
							wasConnectedOnStart = false;
						}

						BluetoothContext.getInstance().getLocalController().setDeviceType(deviceType);

						if (!userStopped) {
							// Devices named with "AIAI-" are bound under their name, all others
							// under their MAC address; the device type is sent as a string.
							if (name != null && name.startsWith("AIAI-")) {
								GuimiApplication.getInstance().setLastConnectedDeviceInfo(
										name, deviceType, displayName);

								deviceProcessor.bindDevice(
										new BindDeviceHandler(),
										AccountHandler.getInstance().getAccessToken(),
										name, "" + deviceType, displayName);
							} else {
								GuimiApplication.getInstance().setLastConnectedDeviceInfo(
										deviceInfo.getMacAddress(), deviceType, displayName);

								deviceProcessor.bindDevice(
										new BindDeviceHandler(),
										AccountHandler.getInstance().getAccessToken(),
										deviceInfo.getMacAddress(), "" + deviceType, displayName);
							}
						}
					} else if (deviceInfo.getConnectState() == 2) {
						holder.nameText.setText(displayName + " - " + getString(R.string.connecting));
						holder.indicatorImage.setVisibility(View.VISIBLE);
						holder.editNameImage.setVisibility(View.GONE);
					}
				} else {
					holder.indicatorImage.setVisibility(View.GONE);
					holder.editNameImage.setVisibility(View.GONE);
				}
				// Re-fetches the device by position when tapped so a recycled row renames the
				// device it currently shows; the icon is visible only on the connected row when a
				// GATT link exists.
				holder.editNameImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						final BluetoothDevice device = (BluetoothDevice) getItem(position);
						ChangeBlueDeviceNameDialog dialog = new ChangeBlueDeviceNameDialog(DeviceScanActivity.this, getDeviceName(device.getAddress(), device.getName()));
						dialog.setChangeBlueDeviceNameListener(new ChangeBlueDeviceNameDialog.ChangeBlueDeviceNameListener() {
							@Override
							public void onConfirm(String device_name) {
								bluetoothController.renameDevice(device_name);
								deviceAdapter.notifyDataSetChanged();
							}
						});
						dialog.show();
					}
				});
				// Hides the divider under the last row only.
				holder.bottomLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			}
		}

	}

	/**
	 * Caches the row's child views, looked up once per inflated view, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		TextView nameText;
		TextView addressText;
		ImageView indicatorImage;
		ImageView editNameImage;
		View bottomLine;

		public ViewHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.txt_name);
			addressText = (TextView) view.findViewById(R.id.txt_address);
			indicatorImage = (ImageView) view.findViewById(R.id.iv_indicator);
			editNameImage = (ImageView) view.findViewById(R.id.iv_edit_name);
			bottomLine = view.findViewById(R.id.bottom_line);
		}
	}

	class BindDeviceHandler extends JsonHttpResponseHandler {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject result) {
			super.onSuccess(statusCode, headers, result);
			// Only a response with ret 0 and a result object updates the login user's last device
			// and status and saves the account; every response is logged.
			if (result.has("ret") && result.optInt("ret") == 0) {
				JSONObject device = result.optJSONObject("result");
				if (device != null) {
					AccountHandler.getInstance().getLoginUser()
					.setUserLastDev(device.optString("mac"));
					AccountHandler.getInstance().getLoginUser().setUserStatus(3);
					AccountDao.resetAccount(DeviceScanActivity.this);
				}
			}
			Log.d("DeviceScanAcitivity", "DeviceScanAcitivity : onSuccess -- " + result.toString());
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	}

}
