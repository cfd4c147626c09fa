/*
 * Robolectric end-to-end tests of the SM-side screens: registration with a code read back from
 * StubServer, log-in, the nearby tab, call price settings, certification with a generated album
 * photo, extraction and VIP payment refusals, my videos, call permissions and the pager indicator.
 * Servers start once per class and are bound before each test, and tests that sign in use phone
 * numbers no other test here uses. waitFor and click advance the main looper between steps. held
 * reads the account back from the server with the current token, and routed reads screens that
 * were started from the application rather than from an activity.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvatix.forever.connect.LongConnectionManager;
import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.GenderChoseActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.PhotoChoiceActivity;
import com.lanririo.guimi.ui.sm.SmDeleteMyVideoActivity;
import com.lanririo.guimi.ui.sm.SmExtractActivity;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.sm.SmMyVideoActivity;
import com.lanririo.guimi.ui.sm.SmPerCertificationActivity;
import com.lanririo.guimi.ui.sm.SmPerfectInformationActivity;
import com.lanririo.guimi.ui.sm.SmRegisterActivity;
import com.lanririo.guimi.ui.sm.SmVideoListPlayActivity;
import com.lanririo.guimi.ui.sm.SmVipKindActivity;
import com.lanririo.guimi.ui.sm.SmVoiceSettingActivity;
import com.lanririo.guimi.ui.sm.widget.SmPagerIndicator;
import com.lanririo.guimi.ui.sm.widget.SmPerfectInfoItem;
import com.lanririo.guimi.ui.sm.widget.SmStartCertificationActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/** Job 22: the SM side's own register and log-in screens and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SmSideTest {

	/**
	 * Runs once for the whole class, before any per-test binding.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Before
	public void bind() throws Exception {
		// Binds the services again before each test.
		Host.bindServices();
	}

	/** Runs the main looper until the supplier gives a value, for at most 15 s. */
	static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		// Looper time is capped at 150 × 100 ms = 15 s, but the 100 ms sleeps can stretch the real
		// wait to about 30 s.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = what.get();
			// Boolean.FALSE is treated as not ready, the same as null, so boolean conditions can
			// be polled.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(100);
		}
		// null once every round has failed, so callers must assert on it.
		return null;
	}

	/**
	 * Sets the text only, without moving focus.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A tap, then the main looper runs (as between a user's taps). */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// idle() runs only tasks due at the current looper time. Delayed tasks stay queued until a
		// later idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a phone through SmRegisterActivity: code asked for, read from the message, typed in. */
	static Intent register(String phone, String password) throws InterruptedException {
		SmRegisterActivity reg = Robolectric.buildActivity(SmRegisterActivity.class).setup().get();
		type(reg, R.id.tel_edit_txt, phone);
		click(reg, R.id.get_verification_btn);
		// Polls until the stub server has recorded a code for this phone, which happens only after
		// the code request reaches it.
		String code = waitFor(() -> StubServer.captchaOf(phone));
		assertNotNull("no code was sent", code);
		type(reg, R.id.password_edit_text, password);
		type(reg, R.id.verification_code_edit_txt, code);
		// The agreement box must be ticked. The enabled check then confirms that the screen
		// accepts all the typed fields.
		click(reg, R.id.m_check_box);
		assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
		click(reg, R.id.btn_register);
		// null if registering starts no screen within the wait, and the caller asserts on that.
		Intent next = waitFor(() -> shadowOf(reg).getNextStartedActivity());
		return next;
	}

	@Test
	public void registerThenLogInOpensMainScreen() throws Exception {
		Intent next = register("13712340201", "secret12");
		assertNotNull("registering opened no screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Registering leaves the new user signed in locally.
		assertEquals("13712340201", AccountHandler.getInstance().getLoginUser().getPhoneNum());

		SmLoginActivity login = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
		type(login, R.id.tel_edit_txt, "13712340201");
		type(login, R.id.password_edit_text, "secret12");
		click(login, R.id.login_btn);
		next = waitFor(() -> shadowOf(login).getNextStartedActivity());
		assertNotNull("logging in opened no screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void nearbyTabListsAnotherUser() throws Exception {
		Host.signIn("13712340208", "secret12");
		String other = AccountHandler.getInstance().getAccessToken();
		// Sets the first user's nickname through its own token. The second sign-in then makes
		// 13712340209 current, so the nickname can only come from the other account.
		Host.api("api/update_account_info", "token", other, "nickname", "附近一");
		Host.signIn("13712340209", "secret12");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The accost fragment is found by its tag, and its pager holds the nearby list on page 1.
		android.support.v4.view.ViewPager pager = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ACCOST).getView().findViewById(R.id.accost_viewpager);
		pager.setCurrentItem(1);
		assertEquals("附近", pager.getAdapter().getPageTitle(1));
		RecyclerView list = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.list_view);
		// Waits for the adapter to hold items before layout, because layout creates the row views
		// that shows searches.
		assertTrue("no user listed", waitFor(() -> list.getAdapter().getItemCount() > 0));
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		// This shows also matches hidden views, unlike a check that tests visibility.
		assertTrue(shows(list, "附近一"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		register("13712340202", "secret12");
		SmLoginActivity login = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
		type(login, R.id.tel_edit_txt, "13712340202");
		type(login, R.id.password_edit_text, "wrong123");
		click(login, R.id.login_btn);
		// The refusal is seen only as a toast whose text must be exactly 密码错误.
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	/** The account as the server holds it now, fetched through the app's own request. */
	static JSONObject held() {
		String token = AccountHandler.getInstance().getAccessToken();
		// Builds a fresh AccountProcessor on every call and keeps only the reply's result object.
		return Host.post(h -> new AccountProcessor(RuntimeEnvironment.getApplication()).loadAccountInfo(h, token)).optJSONObject("result");
	}

	/** The next screen an ARouter route opened (it starts them from the application). */
	static Intent routed() throws InterruptedException {
		// Reads the application's queue, not an activity's, and removes the intent it returns.
		return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** True when the view or one inside it shows the text. */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (shows(((android.view.ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void completedInformationLetsCallSettingsBeSavedOnServer() throws Exception {
		// The inviter's number becomes the invite code typed later. The second sign-in makes
		// 13712340203 the current user.
		String inviter = Host.signIn("13712340207", "secret12").getAiaiNum();
		Host.signIn("13712340203", "secret12");
		// a woman (0) without certification is refused
		GenderChoseActivity gender = Robolectric.buildActivity(GenderChoseActivity.class).setup().get();
		gender.findViewById(R.id.female).performClick();
		// The title bar's right button saves the chosen gender, and the screen finishes once it is
		// saved.
		gender.getTitleBar().getRightButton().performClick();
		assertTrue("the gender was not saved", waitFor(gender::isFinishing));
		SmVoiceSettingActivity refused = Robolectric.buildActivity(SmVoiceSettingActivity.class).setup().get();
		// Each setting layout holds its own swicth_layout, so the lookup goes through the video
		// layout first.
		refused.findViewById(R.id.video_switch_setting_layout).findViewById(R.id.swicth_layout).performClick();
		click(refused, R.id.right_txt);
		// The refusal text reads 仅支持认证用户修改配置 and appears in a dialog, not a toast.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "仅支持认证用户修改配置"));
		// The refused save must leave video_switch at 0 on the server.
		assertEquals(0, held().getInt("video_switch"));

		SmPerfectInformationActivity info = Robolectric.buildActivity(SmPerfectInformationActivity.class).setup().get();
		// The man option is tapped, and gender 1 is then expected on the server.
		click(info, R.id.choose_man_sex_layout);
		((SmPerfectInfoItem) info.findViewById(R.id.invite_code_input_txt)).getInputEditText().setText(inviter);
		click(info, R.id.go_btn);
		assertTrue("the information was not sent", waitFor(info::isFinishing));
		// Gender moves from 0 to 1 once the completed information is sent.
		assertEquals(1, held().getInt("gender"));

		// voice 28 and video 150 a minute, each within its own range from the config (video up to 200)
		SmVoiceSettingActivity settings = Robolectric.buildActivity(SmVoiceSettingActivity.class).setup().get();
		settings.findViewById(R.id.video_switch_setting_layout).findViewById(R.id.swicth_layout).performClick();
		settings.findViewById(R.id.voice_switch_setting_layout).findViewById(R.id.swicth_layout).performClick();
		// The video price field shows only once the video switch is on.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.video_price_edit_txt).getVisibility());
		type(settings, R.id.video_price_edit_txt, "150");
		type(settings, R.id.voice_price_edit_txt, "28");
		click(settings, R.id.right_txt);
		assertTrue("the settings were not saved", waitFor(settings::isFinishing));
		JSONObject held = held();
		// The typed prices 150 and 28 come back as numbers, and both switches read 1.
		assertEquals(150, held.getInt("video_call_price"));
		assertEquals(28, held.getInt("voice_call_price"));
		assertEquals(1, held.getInt("video_switch"));
		assertEquals(1, held.getInt("voice_switch"));

		// the inviter sees the invite on the extract screen: one first-level invite, not yet a member
		Host.signIn("13712340207", "secret12");
		SmExtractActivity extract = Robolectric.buildActivity(SmExtractActivity.class).setup().get();
		assertTrue(waitFor(() -> "1会员".equals(((TextView) extract.findViewById(R.id.one_level_num_txt)).getText().toString())));
		assertEquals("还有1个未成为会员", ((TextView) extract.findViewById(R.id.one_level_undo_txt)).getText().toString());
	}

	@Test
	public void callPriceThatIsNoNumberIsRefusedOnSave() throws Exception {
		Host.signIn("13712340211", "secret12");
		SmVoiceSettingActivity settings = Robolectric.buildActivity(SmVoiceSettingActivity.class).setup().get();
		settings.findViewById(R.id.voice_switch_setting_layout).findViewById(R.id.swicth_layout).performClick();
		// A lone "." is not a number, so the save must stop with the voice price prompt.
		type(settings, R.id.voice_price_edit_txt, ".");
		click(settings, R.id.right_txt);
		assertEquals("请输入语音通话单价", ShadowToast.getTextOfLatestToast());
		assertTrue(!settings.isFinishing());
		// The failed save must leave voice_switch at 0 on the server.
		assertEquals(0, held().getInt("voice_switch"));
	}

	@Test
	public void certificationSubmitsDescriptionAndPhotos() throws Exception {
		Host.signIn("13712340204", "secret12");
		// Storage permissions are granted before the screens open, so the album path is not
		// blocked by a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SmPerCertificationActivity pre = Robolectric.buildActivity(SmPerCertificationActivity.class).setup().get();
		click(pre, R.id.certification_btn);
		// The certification button opens the next screen through ARouter, which starts it from the
		// application.
		Intent next = routed();
		assertEquals(SmStartCertificationActivity.class.getName(), next.getComponent().getClassName());

		SmStartCertificationActivity start = certificationWithPhoto(next);
		click(start, R.id.right_txt);

		// The server's certify_status turns 1 once the request is stored. The screen then shows
		// 审核中 and disables the button.
		assertTrue("the request was not sent", waitFor(() -> held().optInt("certify_status") == 1));
		assertEquals(1, AccountHandler.getInstance().getLoginUser().getCertificteStatue());
		SmPerCertificationActivity again = Robolectric.buildActivity(SmPerCertificationActivity.class).setup().get();
		assertEquals("审核中", ((TextView) again.findViewById(R.id.certification_btn)).getText().toString());
		assertTrue(!again.findViewById(R.id.certification_btn).isEnabled());
	}

	/** The certification screen opened with the intent, a description typed and one photo chosen from the album. */
	static SmStartCertificationActivity certificationWithPhoto(Intent open) throws Exception {
		// open may be null when no routed intent is at hand.
		SmStartCertificationActivity start = Robolectric.buildActivity(SmStartCertificationActivity.class, open).setup().get();
		type(start, R.id.desc_input_edit_txt, "本人照片");
		RecyclerView photos = start.findViewById(R.id.photo_list_view);
		photos.measure(0, 0);
		photos.layout(0, 0, 1080, 1920);
		// With no photos yet, the first child is the add slot.
		photos.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album).performClick();
		// The album choice is started for a result, and its intent is kept so the reply can be
		// matched to it.
		Intent choose = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(PhotoChoiceActivity.class.getName(), choose.getComponent().getClassName());
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			// A real 40 × 40 PNG is written to the cache directory, so the screen has a readable
			// file behind the URI.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
		// that type.
		ArrayList<Uri> uris = new ArrayList<>(List.of(Uri.fromFile(pic)));
		// Delivers the reply as if PhotoChoiceActivity had returned one chosen URI under "uris".
		shadowOf(start).receiveResult(choose, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", uris));
		return start;
	}

	@Test
	public void certificationWhosePhotoUploadIsRefusedShowsTheRefusal() throws Exception {
		Host.signIn("13712340215", "secret12");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SmStartCertificationActivity start = certificationWithPhoto(null);
		// the account logs in on another phone, so the server refuses this phone's upload
		DiDiTest.token("13712340215");
		click(start, R.id.right_txt);
		assertTrue("the refusal is not shown", waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账号已在其他设备登录")));
	}

	@Test
	public void cancelledCameraAddsNoCertificationPhoto() throws Exception {
		Host.signIn("13712340212", "secret12");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		SmStartCertificationActivity start = Robolectric.buildActivity(SmStartCertificationActivity.class).setup().get();
		RecyclerView photos = start.findViewById(R.id.photo_list_view);
		photos.measure(0, 0);
		photos.layout(0, 0, 1080, 1920);
		photos.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_camera).performClick();
		// The camera is started for a result with ACTION_IMAGE_CAPTURE, and the intent is kept to
		// match the reply.
		Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(start).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// only the add slot is left
		assertEquals(1, photos.getAdapter().getItemCount());
	}

	@Test
	public void extractingAndVipFromBalanceOrRewardStayRefusedWithoutBalance() throws Exception {
		Host.signIn("13712340205", "secret12");
		SmExtractActivity extract = Robolectric.buildActivity(SmExtractActivity.class).setup().get();
		// Waits until the server's balance has been loaded into the screen, shown as 可提余额0.
		assertTrue(waitFor(() -> "可提余额0".equals(((TextView) extract.findViewById(R.id.can_get_num_txt)).getText().toString())));
		assertEquals("0元", ((TextView) extract.findViewById(R.id.cash_num_txt)).getText().toString());
		assertEquals(View.GONE, extract.findViewById(R.id.bottom_group).getVisibility());
		type(extract, R.id.input_edit_text, "5");
		// Typing 5 leaves "0" in the field, so the input cannot exceed the available balance of 0.
		assertEquals("0", ((EditText) extract.findViewById(R.id.input_edit_text)).getText().toString());
		assertTrue(!extract.findViewById(R.id.extract_btn).isEnabled());
		// The server returns invite_reward_total as a string, hence getString.
		assertEquals("0", held().getString("invite_reward_total"));

		// VIP paid from the balance or the invite reward: both empty, so both refused and nothing granted
		SmVipKindActivity vip = firstVipKind();
		for (int way : new int[] {R.id.layout_balance_pay, R.id.layout_reward_pay}) {
			// Clears earlier toasts, so each round's wait sees only that payment's reply.
			ShadowToast.reset();
			click(vip, R.id.btn);
			ShadowDialog.getLatestDialog().findViewById(way).performClick();
			assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
			// Both refusals must contain 不足.
			assertTrue(ShadowToast.getTextOfLatestToast().contains("不足"));
		}
		assertTrue(!vip.isFinishing());
		// vipType stays 0 after both refused payments.
		assertEquals(0, held().getInt("vipType"));
	}

	/** The VIP screen with its first kind picked, once the server's three kinds are listed. */
	static SmVipKindActivity firstVipKind() throws InterruptedException {
		SmVipKindActivity vip = Robolectric.buildActivity(SmVipKindActivity.class).setup().get();
		RecyclerView kinds = vip.findViewById(R.id.list_view);
		// The list must hold exactly three kinds before layout.
		assertTrue(waitFor(() -> kinds.getAdapter().getItemCount() == 3));
		kinds.measure(0, 0);
		kinds.layout(0, 0, 1080, 1920);
		kinds.getChildAt(0).performClick();
		return vip;
	}

	/** The signed-in user's uploaded video, as the cloud store tells the server after the recorder's upload, opened from my videos. */
	static Intent myVideo() throws Exception {
		// Builds the same data the cloud store would send, with the current token and loopback
		// video and thumbnail URLs.
		JSONObject sent = new JSONObject().put("token", AccountHandler.getInstance().getAccessToken())
				.put("video_url", "http://127.0.0.1/v/1.mp4").put("video_thumb_img", "http://127.0.0.1/v/1.png")
				.put("video_width", "720").put("video_height", "1280");
		// The guimi.server property is the base URL, and the path is appended directly to it.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("guimi.server") + "api/v1/user/video_update").openConnection();
		c.setDoOutput(true);
		// setDoOutput makes the connection a POST, and the body is one form field "data" holding
		// the URL-encoded JSON.
		c.getOutputStream().write(("data=" + URLEncoder.encode(sent.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// Reading the reply completes the request. The server's video_id is kept to compare with
		// the routed screen.
		String videoId = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result").getString("video_id");

		SmMyVideoActivity mine = Robolectric.buildActivity(SmMyVideoActivity.class).setup().get();
		RecyclerView grid = mine.findViewById(R.id.list_view);
		// Exactly one video must be listed, the one just sent.
		assertTrue("no video listed", waitFor(() -> grid.getAdapter().getItemCount() == 1));
		grid.measure(0, 0);
		grid.layout(0, 0, 1080, 1920);
		grid.getChildAt(0).performClick();
		Intent next = routed();
		assertEquals(SmDeleteMyVideoActivity.class.getName(), next.getComponent().getClassName());
		// The delete screen must be opened for the video the server just created.
		assertEquals(videoId, next.getStringExtra("videoId"));
		return next;
	}

	@Test
	public void myVideosListUploadsAndDeletingStaysForVip() throws Exception {
		Host.signIn("13712340206", "secret12");
		SmDeleteMyVideoActivity play = Robolectric.buildActivity(SmDeleteMyVideoActivity.class, myVideo()).setup().get();
		click(play, R.id.delete_btn);
		Dialog vip = ShadowDialog.getLatestDialog();
		assertTrue("no VIP notice", vip.isShowing() && shows(vip.getWindow().getDecorView(), "会员专属"));
		// One extra second of looper time catches any delayed finish after the notice.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(!play.isFinishing());
		SmMyVideoActivity after = Robolectric.buildActivity(SmMyVideoActivity.class).setup().get();
		RecyclerView still = after.findViewById(R.id.list_view);
		// A fresh list still holds the video, so nothing was deleted.
		assertTrue("the video is gone", waitFor(() -> still.getAdapter().getItemCount() == 1));
	}

	@Test
	public void vipBoughtFromBalanceLetsMyVideoBeDeleted() throws Exception {
		Host.signIn("13712340210", "secret12");
		// 300 coins are given. A balance of 0 afterwards shows that the first kind took all of
		// them.
		StubServer.giveCoins("13712340210", 300);
		SmVipKindActivity vip = firstVipKind();
		click(vip, R.id.btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_balance_pay).performClick();
		assertTrue("the VIP was not bought", waitFor(vip::isFinishing));
		// The local user's SM VIP type must become 1 once the purchase is stored.
		assertTrue(waitFor(() -> AccountHandler.getInstance().getLoginUser().getSmVipType() == 1));
		assertEquals(0, held().getInt("balance_coin"));

		SmDeleteMyVideoActivity play = Robolectric.buildActivity(SmDeleteMyVideoActivity.class, myVideo()).setup().get();
		click(play, R.id.delete_btn);
		assertTrue("the video was not deleted", waitFor(play::isFinishing));
		// The toast must read 删除成功 after the deletion.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** The signed-in user's own uploaded video, opened in the video list once it is listed there and calls can be applied for. */
	static SmVideoListPlayActivity myVideoList() throws Exception {
		// MainActivity is built before waiting for the long connection.
		Robolectric.buildActivity(MainActivity.class).setup();
		// a first connect that fails is tried again after 10 s
		Host.idleUntil(() -> LongConnectionManager.getInstance().isConnected(), "the long connection", 600);
		myVideo();
		// The video list opens for the user's own number.
		Intent open = new Intent().putExtra("uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
		SmVideoListPlayActivity play = Robolectric.buildActivity(SmVideoListPlayActivity.class, open).setup().get();
		assertTrue("no video listed", waitFor(() -> !play.getMList().isEmpty()));
		// One more second lets the screen finish setting up the listed video.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return play;
	}

	@Test
	public void callFromVideoListWaitsForItsPermissionsToBeGranted() throws Exception {
		Host.signIn("13712340213", "secret12");
		SmVideoListPlayActivity play = myVideoList();
		click(play, R.id.voice_call_layout);
		ShadowActivity.PermissionsRequest asked = shadowOf(play).getLastRequestedPermission();
		// One answer is needed for each permission asked for.
		int[] answers = new int[asked.requestedPermissions.length];
		// Counts the dialogs shown before the answers, so a call attempt shows up as exactly one
		// more.
		int shown = ShadowDialog.getShownDialogs().size();
		Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
		// Denied answers must not start the call.
		play.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
		assertEquals("a call was placed without its permissions", shown, ShadowDialog.getShownDialogs().size());
		Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
		// The same request is answered again, this time with every permission granted.
		play.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
		// the call goes ahead as far as the VIP check, which stops a user without VIP
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void voiceCallFromVideoListNeedsOnlyTheMicrophone() throws Exception {
		Host.signIn("13712340214", "secret12");
		// Only the microphone is granted before the screen opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		SmVideoListPlayActivity play = myVideoList();
		int shown = ShadowDialog.getShownDialogs().size();
		// A plain tap, without idling the looper, must already show the call's dialog.
		play.findViewById(R.id.voice_call_layout).performClick();
		assertEquals("the voice call was not placed", shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void pagerIndicatorRedrawsOnPageChange() {
		SmPagerIndicator dots = new SmPagerIndicator(RuntimeEnvironment.getApplication());
		// Three dots, so position 1 is a valid page to select.
		dots.setBoxAcount(3);
		dots.measure(0, 0);
		// Laid out at its own measured size, so it can be invalidated.
		dots.layout(0, 0, dots.getMeasuredWidth(), dots.getMeasuredHeight());
		// Clears the flag, so only the selection change can set it again.
		shadowOf(dots).clearWasInvalidated();
		dots.setSelectedPosition(1);
		assertTrue("the old dot stays highlighted", shadowOf(dots).wasInvalidated());
	}
}
