/*
 * Drives the account screens under Robolectric against the local servers that Host starts once per
 * class, rebinding the app's services before each test. Each test builds a screen, types into its
 * fields and clicks, then waits with Host.idleUntil or nextScreen. It checks the screen that
 * follows, the AccountHandler login state and, through AccountProcessor, the profile the server
 * holds. Each test uses its own phone number, so accounts made by one test don't collide with
 * another's, while all of them read the same AccountHandler instance.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.BindPhoneActivity;
import com.lanririo.guimi.ui.CompleteUserInfoActivity;
import com.lanririo.guimi.ui.FillInfoDialogActivity;
import com.lanririo.guimi.ui.FindPwdByPhoneActivity;
import com.lanririo.guimi.ui.GenderChoseActivity;

import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.CommonSetActivity;
import com.lanririo.guimi.ui.LoginActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.ProtocolActivity;
import com.lanririo.guimi.ui.RegisterByPhoneActivity;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.sm.SmPerfectInformationActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: register by phone, complete the profile, log in and out, find the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Runs once for the whole class, so the tests share the servers and the accounts they hold.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	/**
	 * Runs before every test, since Robolectric gives each test a new application whose services
	 * must be bound again.
	 */
	@Before
	public void bind() {
		Host.bindServices();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The user reads a toast before going on (ToastUtil drops a toast shown too soon after another). */
	static void pause() throws InterruptedException {
		// Moves the main looper's clock on two seconds, running any delayed messages, and then
		// also lets 1.6 s of wall time pass, so the gap is there whichever clock the toast check
		// reads.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Thread.sleep(1600);
	}

	static String nextScreen(Activity screen) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each nextScreen call consumes
		// one started screen and a second call waits for the next.
		Host.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, "the next screen");
		return next[0].getComponent().getClassName();
	}

	@Test
	public void registerByPhoneWithTextedCodeOpensMainScreen() throws Exception {
		// A number no other test uses, so registering it makes a fresh account.
		String phone = "13900000002";
		RegisterByPhoneActivity reg = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		type(reg, R.id.input_username, phone);
		reg.findViewById(R.id.btn_send_captcha).performClick();
		// The stub server records the texted code per phone; polling it waits for the send request
		// to arrive.
		Host.idleUntil(() -> StubServer.captchaOf(phone) != null, "the text message");
		type(reg, R.id.captcha, StubServer.captchaOf(phone));
		type(reg, R.id.input_password, "abc123");
		reg.findViewById(R.id.btn_register).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(reg));
		assertTrue(AccountHandler.getInstance().isLogin());
		assertEquals(phone, AccountHandler.getInstance().getLoginUser().getPhoneNum());
		// no gender chosen yet: the main screen sends the new user on to complete the information
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity starts the information screen during its setup; the test then builds that
		// screen itself rather than from the started intent.
		assertEquals(SmPerfectInformationActivity.class.getName(), nextScreen(main));
		SmPerfectInformationActivity perfect = Robolectric.buildActivity(SmPerfectInformationActivity.class).setup().get();
		// Picking the man's option is what later shows as gender 1 on the server and on the local
		// account.
		perfect.findViewById(R.id.choose_man_sex_layout).performClick();
		// The returned file is kept so its bytes can be compared with the uploaded face picture
		// later.
		java.io.File photo = pickHeadPhoto(perfect, perfect.findViewById(R.id.set_avatar_view));
		perfect.findViewById(R.id.go_btn).performClick();
		// Saving ends only after the server round trips, so the wait needs both the screen
		// finishing and a non-empty picList on the logged-in account.
		Host.idleUntil(() -> perfect.isFinishing() && !android.text.TextUtils.isEmpty(AccountHandler.getInstance().getLoginUser().getPicList()), "the information saved");
		// no nickname yet: a chat asks for it, and the prompt opens the information screen
		assertFalse(AccountHandler.getInstance().checkInfoComplete(main));
		// checkInfoComplete both answers false and starts FillInfoDialogActivity from main, which
		// nextScreen then collects.
		assertEquals(FillInfoDialogActivity.class.getName(), nextScreen(main));
		FillInfoDialogActivity ask = Robolectric.buildActivity(FillInfoDialogActivity.class).setup().get();
		ask.findViewById(R.id.button).performClick();
		// Built from the intent the prompt's button started, so any extras it carries reach the
		// information screen.
		CompleteUserInfoActivity info = Robolectric.buildActivity(CompleteUserInfoActivity.class, shadowOf(ask).getNextStartedActivity()).setup().get();
		type(info, R.id.acu_et_nickname, "小新");
		type(info, R.id.acu_et_signature, "你好");
		info.getTitleBar().getRightButton().performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(info));

		// log out and in again: not asked again, the profile as entered
		CommonSetActivity set = Robolectric.buildActivity(CommonSetActivity.class).setup().get();
		set.findViewById(R.id.comment_layout_logout).performClick();
		// The intent to the login screen is only consumed here; the test builds LoginActivity
		// itself.
		nextScreen(set);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only the password is typed: the username field is expected to be filled in from the last
		// login, as the logout test asserts.
		type(login, R.id.input_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drains every screen MainActivity started on this second setup; none may be the
		// information screen now that gender and picture are set.
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			assertNotEquals(new android.content.ComponentName(main, SmPerfectInformationActivity.class), next.getComponent());
		}
		assertTrue(AccountHandler.getInstance().checkInfoComplete(main));
		AccountInfo me = AccountHandler.getInstance().getLoginUser();
		// Host.post runs the processor's request with a handler and returns the server's JSON
		// reply, so the checks below read the stored profile rather than the app's copy.
		JSONObject held = Host.post(h -> new AccountProcessor(info).loadAccountInfo(h, AccountHandler.getInstance().getAccessToken()))
				.getJSONObject("result");
		assertEquals(1, held.getInt("gender"));
		assertEquals("小新", held.getString("nickName"));
		// Downloads the stored faceUrl and compares it byte for byte with the file the album
		// returned, so the uploaded picture is the one picked.
		assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), new java.net.URL(held.getString("faceUrl")).openStream().readAllBytes());
		assertEquals(1, me.getGender());
		assertEquals("小新", me.getNickName());
		assertEquals(held.getString("picList"), me.getPicList());
	}

	/** The user taps the screen's head photo view (a moment after the last tap), picks the album's one picture and crops it square. */
	static java.io.File pickHeadPhoto(Activity screen, View headView) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		headView.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The head-photo tap shows a dialog; its album entry starts the picker for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.dchi_album).performClick();
		java.io.File photo = java.io.File.createTempFile("head", ".png");
		// Only a few bytes are written; they serve for the byte-for-byte check against the
		// uploaded picture.
		java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
		java.util.ArrayList<Uri> picked = new java.util.ArrayList<>(java.util.List.of(Uri.fromFile(photo)));
		// Answers the picker with OK and a "uris" list holding the one file.
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("uris", picked));
		// Receiving the picture makes the screen start a crop request whose EXTRA_OUTPUT names the
		// file it expects back.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copying the photo there does the cropper's part of writing the result, so the screen
		// finds the same bytes.
		java.nio.file.Files.copy(photo.toPath(), new java.io.File(cropped.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
		// Drops leftover starts so the caller's next nextScreen sees only screens opened after the
		// photo was set.
		shadowOf(screen).clearNextStartedActivities();
		return photo;
	}

	@Test
	public void logOutThenWrongPasswordRefusedAndRightOneLogsIn() {
		String phone = "13900000003";
		Host.signIn(phone, "right1");
		CommonSetActivity set = Robolectric.buildActivity(CommonSetActivity.class).setup().get();
		set.findViewById(R.id.comment_layout_logout).performClick();
		// Logging out opens SmLoginActivity and clears the login state.
		assertEquals(SmLoginActivity.class.getName(), nextScreen(set));
		assertFalse(AccountHandler.getInstance().isLogin());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The phone number stays filled in after logout, so only passwords are typed below.
		assertEquals(phone, ((EditText) login.findViewById(R.id.input_username)).getText().toString());
		type(login, R.id.input_password, "wrong1");
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null, "the refusal");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// The refusal must leave the user on the login screen with no screen started.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(AccountHandler.getInstance().isLogin());

		type(login, R.id.input_password, "right1");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		assertEquals(phone, AccountHandler.getInstance().getLoginUser().getPhoneNum());
	}

	@Test
	public void chooseGenderThenCompleteProfileWithNicknameAndHeadPhoto() throws Exception {
		AccountInfo me = Host.signIn("13900000004", "abc123");
		GenderChoseActivity gender = Robolectric.buildActivity(GenderChoseActivity.class).setup().get();
		gender.findViewById(R.id.male).performClick();
		gender.getTitleBar().getRightButton().performClick();
		// Saving goes over the network, so the test waits for the screen to finish before reading
		// the gender.
		Host.idleUntil(gender::isFinishing, "the gender saved");
		assertEquals(1, me.getGender());

		CompleteUserInfoActivity info = Robolectric.buildActivity(CompleteUserInfoActivity.class).setup().get();
		type(info, R.id.acu_et_nickname, "小米");
		type(info, R.id.acu_et_signature, "你好");
		ShadowToast.reset();
		info.getTitleBar().getRightButton().performClick();
		// Submitting before any head photo is picked is refused with this tip, read right after
		// the click with no wait.
		assertEquals(info.getString(R.string.complete_person_info_tips_1), ShadowToast.getTextOfLatestToast());

		pickHeadPhoto(info, info.findViewById(R.id.acu_img_header));

		info.getTitleBar().getRightButton().performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(info));
		JSONObject held = Host.post(h -> new AccountProcessor(info).loadAccountInfo(h, AccountHandler.getInstance().getAccessToken()))
				.getJSONObject("result");
		assertEquals("小米", held.getString("nickName"));
		assertEquals("你好", held.getString("signature"));
		assertEquals(1, held.getInt("gender"));
		assertFalse(held.getString("picList").isEmpty());
		assertEquals(held.getString("picList"), me.getPicList());
	}

	@Test
	public void findPasswordByTextedCodeThenLogInWithTheNewOne() {
		String phone = "13900000005";
		Host.signIn(phone, "old123");
		FindPwdByPhoneActivity find = Robolectric.buildActivity(FindPwdByPhoneActivity.class).setup().get();
		type(find, R.id.phone, phone);
		find.findViewById(R.id.btn_send_captcha).performClick();
		Host.idleUntil(() -> StubServer.captchaOf(phone) != null, "the text message");
		type(find, R.id.new_pwd, "new123");
		// The test expects this fixed code to be refused and the screen to stay open.
		type(find, R.id.captcha, "000000");
		ShadowToast.reset();
		find.findViewById(R.id.btn_change_pwd).performClick();
		Host.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), "the wrong code refused");
		assertFalse(find.isFinishing());
		type(find, R.id.captcha, StubServer.captchaOf(phone));
		find.findViewById(R.id.btn_change_pwd).performClick();
		Host.idleUntil(find::isFinishing, "the new password saved");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.input_username, phone);
		type(login, R.id.input_password, "new123");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(login));
	}

	@Test
	public void qqSignInMakesAnAccountAndLogsIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The QQ button leads straight to the main screen, with no form to fill.
		login.findViewById(R.id.btn_login_qq).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(login));
		AccountInfo me = AccountHandler.getInstance().getLoginUser();
		// platType 1 marks the QQ account here, against 2 for the WeChat one below.
		assertEquals(1, me.getPlatType());
		assertFalse(AccountHandler.getInstance().getAccessToken().isEmpty());
	}

	@Test
	public void weChatSignInMakesAnAccountAndTheNextSignInReturnsToIt() throws Exception {
		String[] accounts = new String[2];
		for (int i = 0; i < 2; i++) {
			org.robolectric.android.controller.ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
			LoginActivity login = screen.get();
			login.findViewById(R.id.btn_login_weixin).performClick();
			// Pausing the login screen stands for the user leaving the app for WeChat.
			screen.pause();
			// WeChat hands its answer to the app's entry screen, then the user is back on the login screen
			Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Builds whatever activity class the intent names; asSubclass throws if that class is
			// not an Activity.
			Robolectric.buildActivity(Class.forName(wechat.getComponent().getClassName()).asSubclass(android.app.Activity.class), wechat).setup();
			// Resuming brings the user back to the login screen, which must then open the main
			// screen.
			screen.resume();
			assertEquals(MainActivity.class.getName(), nextScreen(login));
			assertEquals(2, AccountHandler.getInstance().getLoginUser().getPlatType());
			accounts[i] = AccountHandler.getInstance().getLoginUser().getAiaiNum();
		}
		// The same aiaiNum both times: the second WeChat sign-in found the account instead of
		// making a new one.
		assertEquals(accounts[0], accounts[1]);
	}

	@Test
	public void bindNewPhoneNeedsThePasswordThenLogsInWithIt() throws Exception {
		// A number different from the signed-in one, so the bind changes the account's phone.
		String newPhone = "13900000016";
		Host.signIn("13900000006", "pwd123");
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		type(bind, R.id.abp_input_phone_number, newPhone);
		bind.findViewById(R.id.abp_btn_send_captcha).performClick();
		Host.idleUntil(() -> StubServer.captchaOf(newPhone) != null, "the text message");
		// Waits so the refusal toast below isn't dropped for coming too soon after an earlier
		// toast.
		pause();
		type(bind, R.id.abp_captcha, StubServer.captchaOf(newPhone));
		type(bind, R.id.abp_input_password, "bad123");
		ShadowToast.reset();
		bind.findViewById(R.id.abp_btn_confirm).performClick();
		Host.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), "the wrong password refused");
		// Another gap, so the success toast isn't dropped after the refusal toast.
		pause();
		type(bind, R.id.abp_input_password, "pwd123");
		bind.findViewById(R.id.abp_btn_confirm).performClick();
		String done = bind.getString(R.string.bind_new_phone_success);
		Host.idleUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), "the phone bound");
		// The local account must already carry the new phone number.
		assertEquals(newPhone, AccountHandler.getInstance().getLoginUser().getPhoneNum());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.input_username, newPhone);
		type(login, R.id.input_password, "pwd123");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(login));
	}

	/** The protocol links of the login and register screens open the clause and the policy, their actions resolved as on a device. */
	@Test
	public void protocolLinksOpenTheClauseAndThePolicy() {
		// With activity checking on, starting an intent that no manifest activity resolves throws,
		// so the links are tested as a device would resolve their actions.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txt_clause).performClick();
		ProtocolActivity clause = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(clause.getString(R.string.clause), clause.getTitleBar().getTitleText().getText().toString());
		RegisterByPhoneActivity reg = Robolectric.buildActivity(RegisterByPhoneActivity.class).setup().get();
		reg.findViewById(R.id.txt_policy).performClick();
		ProtocolActivity policy = Robolectric.buildActivity(ProtocolActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		assertEquals(policy.getString(R.string.policy), policy.getTitleBar().getTitleText().getText().toString());
	}
}
