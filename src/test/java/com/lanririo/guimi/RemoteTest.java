/*
 * Exercises the Bluetooth toy and the remote-control channel under Robolectric. connectToy drives
 * the scan screen with shadow Bluetooth objects until the toy reads as connected, then returns its
 * GATT link. Owner opens a real socket to the app's TCP host and plays another user's phone: it
 * reads newline-separated JSON packets on its own thread and hands them to the test through next.
 * The tests apply to drive a toy in both directions, refuse an offline owner, send controls (one
 * long enough to need several reads), list remote messages and radar cards, and destroy screens
 * before their answers arrive. After each test, disconnectAll runs.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.ChatActivity;
import com.lanririo.guimi.ui.DeviceScanActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.RemoteAuthActivity;
import com.lanririo.guimi.ui.RemoteMessageActivity;
import com.lanririo.guimi.ui.fragments.RemoteMessageFragment;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.vo.RemoteMessage;
import com.lanririo.guimi.vo.Userinfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 20: the Bluetooth toy near the phone, and driving another user's toy over the long connection. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/** The other user's phone on the remote-control channel (signed in with "access_token"); keeps the packets it gets. */
	static class Owner extends Thread implements AutoCloseable {
		/**
		 * Opened in the constructor to the TCP host and port from IPListUtils; closing it ends the
		 * reader thread.
		 */
		final Socket socket;
		/**
		 * The reader thread fills this list while next scans and trims it on the test thread, so a
		 * copy-on-write list is used to allow both at once.
		 */
		final List<JSONObject> got = new CopyOnWriteArrayList<>();

		Owner(String token) throws Exception {
			socket = new Socket(IPListUtils.getInstance().getTcpIp(), IPListUtils.getInstance().getTcpPort());
			// Set as a daemon so that a reader still blocked on the socket does not keep the JVM
			// alive.
			setDaemon(true);
			// The reader is started before the auth packet is sent, so the auth_status reply
			// cannot arrive before anything is reading.
			start();
			send(new JSONObject().put("action", "auth").put("tk", "1").put("access_token", token));
			assertEquals("ok", next("auth_status").getString("status"));
		}

		void send(JSONObject packet) throws Exception {
			// Each packet is one line of UTF-8 JSON, which matches the line-by-line reads in run.
			socket.getOutputStream().write((packet + "\n").getBytes(StandardCharsets.UTF_8));
		}

		@Override
		public void run() {
			// Reads until the stream ends. Any exception, such as the one raised when the socket
			// is closed, just ends the thread.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; )
					got.add(new JSONObject(line));
			} catch (Exception closed) {
			}
		}

		JSONObject next(String action) {
			JSONObject[] p = new JSONObject[1];
			// Polls until a packet of the wanted action is in got and removes it, so a second call
			// for the same action returns the next such packet. Packets of other actions stay for
			// their own calls.
			Host.idleUntil(() -> {
				for (JSONObject o : got)
					if (action.equals(o.optString("action")) && got.remove(o))
						return (p[0] = o) != null;
				return false;
			}, action + " on the owner's phone");
			return p[0];
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}

	@Test
	public void scannedToyConnectsAndGetsTheConnectionPacket() {
		Host.bindServices();
		AccountInfo me = Host.signIn("13800002001", "secret20");
		BluetoothGatt gatt = connectToy();
		// The first bytes the app writes to the toy are a single byte holding the connection
		// model's value.
		assertArrayEquals(new byte[]{(byte) CrlPacket.Model.connection.getValue()}, shadowOf(gatt).getLatestWrittenBytes());
		// The signed-in AccountInfo is polled until its user status is 3, and after that its last
		// device holds the toy's address.
		Host.idleUntil(() -> me.getUserStatus() == 3, "the toy reported to the server");
		assertEquals("00:11:22:33:44:55", me.getUserLastDev());
	}

	/** The user scans for the toy and connects it on the scan screen; returns the app's link to it. */
	static BluetoothGatt connectToy() {
		Application app = RuntimeEnvironment.getApplication();
		// Permission, network location and an enabled adapter are all set before the scan screen
		// is built, so they are in place when it starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);

		DeviceScanActivity screen = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
		// This fake toy is passed to every LE scan callback the screen registered, with RSSI -40
		// and an empty scan record.
		BluetoothDevice toy = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(toy).setName("XAIAIF-7");
		// the toy answers the scan; a later visit shows the devices of the first scan again
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks())
			scan.onLeScan(toy, -40, new byte[0]);
		ListView list = screen.findViewById(R.id.list_device);
		Host.idleUntil(() -> list.getChildCount() > 0, "the scanned toy");
		// Rows start after the list's header views, so the first device row is at index
		// getHeaderViewsCount().
		TextView row = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_name);
		// The label is the fjb string, then the device name, a dash and the not-connected string.
		assertEquals(screen.getString(R.string.fjb) + "XAIAIF-7 - " + screen.getString(R.string.no_connect), row.getText().toString());

		// The row is clicked with position equal to the header count and id 0, the same index as
		// the row view.
		list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
		// the link the app opened to the toy's address
		BluetoothGatt gatt = BluetoothContext.getInstance().getLocalController().bluetoothGatt;
		// The link is read from the local controller, so its device address must be the toy's.
		assertEquals("00:11:22:33:44:55", gatt.getDevice().getAddress());
		// A service with one writable characteristic is made discoverable before the connection
		// change, so it is there once the link reports connected.
		BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), 0);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		// A successful connected state is simulated, and the wait below expects the row label to
		// turn to the connected string.
		shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		Host.idleUntil(() -> ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.txt_name)).getText().toString()
				.endsWith(screen.getString(R.string.connected)), "the toy connected");
		return gatt;
	}

	@Test
	public void applyToDriveAnotherUsersToyOpensTheChatAndControlsReachTheOwner() throws Exception {
		// By its use below, the first element of the returned array is the user's number and the
		// second is the access token.
		String[] owner = CallsTest.account("toy-owner@x.cn");
		Host.bindServices();
		AccountInfo me = Host.signIn("13800002002", "secret20");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a new account is sent on to choose its gender first
		Host.idleUntil(() -> shadowOf(main).getNextStartedActivity() != null, "the information screen");
		// try-with-resources closes the owner's socket at the end, which also ends its reader
		// thread.
		try (Owner phone = new Owner(owner[1])) {
			Userinfo other = new Userinfo();
			other.setAiaiNum(owner[0]);
			other.setNickName("toy-owner");
			// The extras carry the other user's info, radar mode 1 and the name of the apply
			// action.
			Intent start = new Intent(RuntimeEnvironment.getApplication(), RemoteAuthActivity.class).putExtra("UserInfo", other)
					.putExtra("radarMode", 1).putExtra("action", Packet.Action.apply.name());
			RemoteAuthActivity screen = Robolectric.buildActivity(RemoteAuthActivity.class, start).setup().get();
			// The apply reaches the owner's phone as an invite from the signed-in user's number.
			// Its s_id is the session id used by every later packet.
			JSONObject invite = phone.next("invite");
			assertEquals(me.getAiaiNum(), invite.getString("from"));
			// the owner's phone checks the invite and lets it be driven, as RemoteInviteHandle does
			phone.send(new JSONObject().put("action", "check").put("tk", "2").put("access_token", owner[1])
					.put("s_id", invite.getString("s_id")).put("status", 1).put("flag", 0));
			assertEquals("ok", phone.next("check_status").getString("status"));
			Intent[] next = new Intent[1];
			// After the accepted check, the auth screen must start ChatActivity flagged as
			// control, and BluetoothContext must report remote controlling.
			Host.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, "the chat screen");
			assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
			assertTrue(next[0].getBooleanExtra("isControl", false));
			assertTrue(BluetoothContext.getInstance().isRemoteControlling());

			// A control built for the aiai_touch model must reach the owner as a control packet
			// for the same session, with that model in its body.
			BluetoothContext.getInstance().sendPacket(BluetoothContext.createControlPacket(CrlPacket.Model.aiai_touch));
			JSONObject control = phone.next("control");
			assertEquals(invite.getString("s_id"), control.getString("s_id"));
			assertEquals(CrlPacket.Model.aiai_touch.getValue(), control.getJSONObject("body").getInt("model"));
			// the controller ends the session with the Bluetooth button of the control screen, which an ad's play link opens
			main.navigateToFragment(MainActivity.TAG_CONTROL);
			// Idling runs the fragment transaction, so the control screen's views exist before
			// they are clicked.
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.fc_tv_makelove_self).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.fc_img_blue).performClick();
			// The Bluetooth button must send the owner a close packet for the session and turn
			// remote controlling off.
			assertEquals(invite.getString("s_id"), phone.next("close").getString("s_id"));
			assertFalse(BluetoothContext.getInstance().isRemoteControlling());
			// a tab of the bar leaves the control screen
			main.navigateToFragment(MainActivity.TAG_MESSAGE);
			shadowOf(Looper.getMainLooper()).idle();
			// Switching tabs hides the control fragment instead of removing it, so it is still
			// found by its tag.
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_CONTROL).isHidden());

			RemoteMessageActivity messages = Robolectric.buildActivity(RemoteMessageActivity.class).setup().get();
			ListView list = messages.findViewById(R.id.scroll);
			View loading = messages.findViewById(R.id.loading_layout);
			// The list is read only once the loading layout is gone.
			Host.idleUntil(() -> loading.getVisibility() == View.GONE, "the remote messages");
			// The first entry after the headers must carry the owner's number and the
			// remote-control text.
			RemoteMessage first = (RemoteMessage) list.getItemAtPosition(list.getHeaderViewsCount());
			assertEquals(owner[0], first.getAiaiNum());
			assertEquals("遥控了TA的玩具", first.getInfo());
		}
	}

	@Test
	public void remoteMessagesAnsweredAfterTheUserLeftAreDropped() throws Exception {
		// No services are bound here. The fragment is attached to a plain FragmentActivity with
		// commitNow, so it is running before the host is torn down.
		Host.signIn("13800002006", "secret20");
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RemoteMessageFragment()).commitNow();
		// the user leaves before the answer comes
		host.pause().stop().destroy();
		// This test has no assertion: it passes when idling after destroy raises nothing.
		ChatTest.idle(20);
	}

	@Test
	public void applyToAnOfflineOwnerIsRefusedOnTheScreen() throws Exception {
		String[] owner = CallsTest.account("toy-offline@x.cn");
		Host.bindServices();
		Host.signIn("13800002003", "secret20");
		Userinfo other = new Userinfo();
		other.setAiaiNum(owner[0]);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), RemoteAuthActivity.class).putExtra("UserInfo", other)
				.putExtra("radarMode", 1).putExtra("action", Packet.Action.apply.name());
		// frames come with the clock, as on a device, so the waiting circle's 60 s turn doesn't run at once
		ShadowChoreographer.setPaused(true);
		// setup runs with frames paused. Idling 50 ms then lets the frames due by then run, and
		// only after that is window focus given.
		ActivityController<RemoteAuthActivity> built = Robolectric.buildActivity(RemoteAuthActivity.class, start).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		RemoteAuthActivity screen = built.windowFocusChanged(true).get();
		Dialog[] refusal = new Dialog[1];
		// Each poll keeps the last showing ComDialog among the shown dialogs, and the wait ends
		// once one is found.
		Host.idleUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ComDialog && d.isShowing())
					refusal[0] = d;
			return refusal[0] != null;
		}, "the refusal");
		assertEquals(screen.getString(R.string.dialog_invitation_failed), ((TextView) refusal[0].findViewById(R.id.dc_dialog_txt_title)).getText().toString());
		assertEquals("对方不在线", ((TextView) refusal[0].findViewById(R.id.dc_dialog_txt_content)).getText().toString());
		// No activity was started, so the refusal did not lead on to the chat screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertFalse(BluetoothContext.getInstance().isRemoteControlling());
		// Pressing OK on the refusal must finish the auth screen.
		refusal[0].findViewById(R.id.dc_dialog_btn_ok).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anotherUserAppliesToDriveThisUsersToyAndItsAppAcceptsAndGetsTheControls() throws Exception {
		String[] applicant = CallsTest.account("toy-applicant@x.cn");
		// Here the signed-in user is the owner, and they connect the toy so that controls can be
		// written to it.
		AccountInfo me = CallsTest.signInToMain("13800002004");
		BluetoothGatt toy = connectToy();
		try (Owner phone = new Owner(applicant[1])) {
			// appliedTo keeps applying with tk 3 until the owner's app is on the channel and
			// returns a session id.
			String sid = appliedTo(phone, applicant[1], me, "3");
			// the owner's app takes the invitation and lets the toy be driven
			JSONObject accepted = phone.next("conn_status");
			assertEquals("ok", accepted.getString("status"));
			assertEquals(sid, accepted.getString("s_id"));
			// two controls, then stop, reach the owner's toy
			for (CrlPacket.Model model : new CrlPacket.Model[]{CrlPacket.Model.aiai_touch, CrlPacket.Model.aiai_standrad_3, CrlPacket.Model.stop}) {
				// Each control uses tk 4 and the session id. Delay and data are 0, so only the
				// model differs among the three.
				JSONObject control = new JSONObject().put("action", "control").put("tk", "4").put("access_token", applicant[1]).put("s_id", sid)
						.put("body", new JSONObject().put("model", model.getValue()).put("delay", 0).put("data", 0));
				untilOnToy(phone, control, toy, model + " on the owner's toy");
			}
		}
	}

	@Test
	public void controlWithALongPatternLongerThanOneReadReachesTheOwnersToy() throws Exception {
		String[] applicant = CallsTest.account("toy-pattern@x.cn");
		AccountInfo me = CallsTest.signInToMain("13800002005");
		BluetoothGatt toy = connectToy();
		try (Owner phone = new Owner(applicant[1])) {
			String sid = appliedTo(phone, applicant[1], me, "5");
			assertEquals("ok", phone.next("conn_status").getString("status"));
			// a pattern of 1200 steps: the packet takes more than one read of the owner's app
			JSONObject control = new JSONObject().put("action", "control").put("tk", "6").put("access_token", applicant[1]).put("s_id", sid)
					.put("body", new JSONObject().put("model", CrlPacket.Model.aiai_standrad_3.getValue()).put("delay", 0).put("data", 0)
							.put("list_data", String.join(",", java.util.Collections.nCopies(1200, "5"))).put("list_duration", 100));
			// list_data is 1200 copies of 5 joined by commas, which is 2399 characters, with
			// list_duration 100. The toy's latest write must still start with the model's value.
			untilOnToy(phone, control, toy, "the long control on the owner's toy");
		}
	}

	@Test
	public void usersWhoOpenedTheRadarAreCardsOnTheControlScreenWithTheConstellationOfTheirBirthday() throws Exception {
		// the first has no birthday yet; the second was born on March 5
		for (String name : new String[]{"radar-new", "radar-born"}) {
			// The second element of the account array is the token used for the API calls.
			String token = CallsTest.account(name + "@x.cn")[1];
			Host.api("api/update_account_info", "token", token, "nickname", name);
			if (name.equals("radar-born"))
				Host.api("api/update_account_info", "token", token, "birthday", "1990-3-5 00:00:00");
			Host.api("api/radar_open", "token", token);
		}
		Host.bindServices();
		Host.signIn("13800002006", "secret20");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.navigateToFragment(MainActivity.TAG_CONTROL);
		// Idling runs the navigation transaction before the pager is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager cards = main.findViewById(R.id.fig_view_pager);
		TextView[] born = new TextView[1];
		// Only cards that exist as ViewPager children are checked. The loop records the base-info
		// view of the card named radar-born.
		Host.idleUntil(() -> {
			for (int i = 0; i < cards.getChildCount(); i++)
				if ("radar-born".equals(((TextView) cards.getChildAt(i).findViewById(R.id.iipc_name)).getText().toString()))
					born[0] = cards.getChildAt(i).findViewById(R.id.iipc_base_info);
			return born[0] != null;
		}, "the radar cards");
		// The adapter must hold exactly two cards, the two radar users, whatever number of them
		// are laid out as children.
		assertEquals(2, cards.getAdapter().getCount());
		// A March 5 birthday falls in Pisces, so the base info ends with the pisces string after
		// the fixed leading text.
		assertEquals("男  0  " + main.getString(R.string.pisces), born[0].getText().toString());
	}

	/** Applies, as the applicant's phone, to drive the signed-in user's toy; returns the session id. */
	private static String appliedTo(Owner phone, String token, AccountInfo me, String tk) throws Exception {
		// The apply names the signed-in user's number as its target and is sent under the
		// applicant's token.
		JSONObject apply = new JSONObject().put("action", "apply").put("tk", tk).put("access_token", token).put("to", me.getAiaiNum());
		String[] sid = new String[1];
		// the owner's app opens its remote channel after logging in
		Host.idleUntil(() -> {
			try {
				// The apply is sent again on each poll, and next then waits for an apply_status
				// reply.
				phone.send(apply);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// optString gives an empty string when s_id is missing, which keeps the wait going. A
			// non-empty id is the session id returned.
			return !(sid[0] = phone.next("apply_status").optString("s_id")).isEmpty();
		}, "the owner on the remote channel");
		return sid[0];
	}

	/** Sends the control, again while the owner's phone hasn't acted on it, until the toy is written its model. */
	private static void untilOnToy(Owner phone, JSONObject control, BluetoothGatt toy, String what) {
		Host.idleUntil(() -> {
			try {
				// Each poll sends the control again and requires an ok control_status. It ends
				// once the first byte last written to the toy equals the model's value.
				phone.send(control);
				assertEquals("ok", phone.next("control_status").optString("status"));
				return shadowOf(toy).getLatestWrittenBytes()[0] == control.getJSONObject("body").getInt("model");
			} catch (Exception e) {
				// Checked exceptions from sending and from JSON access are rethrown as
				// AssertionError, which fails the test.
				throw new AssertionError(e);
			}
		}, what);
	}

	/** Signing out, as AccountHandler.logout does, ends the remote session of the test's user. */
	@After
	public void signOut() {
		// Runs after every test, so a link or session left by one test is disconnected before the
		// next test starts.
		BluetoothContext.getInstance().disconnectAll();
	}
}
