package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.sm.SmRegisterActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

/** Job 22: the SM side's own register and log-in screens and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SmSideTest {

	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Before
	public void bind() {
		Host.bindServices();
	}

	/** Runs the main looper until the supplier gives a value, for at most 15 s. */
	static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = what.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(100);
		}
		return null;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A tap, then the main looper runs (as between a user's taps). */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a phone through SmRegisterActivity: code asked for, read from the message, typed in. */
	static Intent register(String phone, String password) throws InterruptedException {
		SmRegisterActivity reg = Robolectric.buildActivity(SmRegisterActivity.class).setup().get();
		type(reg, R.id.tel_edit_txt, phone);
		click(reg, R.id.get_verification_btn);
		String code = waitFor(() -> StubServer.captchaOf(phone));
		assertNotNull("no code was sent", code);
		type(reg, R.id.password_edit_text, password);
		type(reg, R.id.verification_code_edit_txt, code);
		click(reg, R.id.m_check_box);
		assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
		click(reg, R.id.btn_register);
		Intent next = waitFor(() -> shadowOf(reg).getNextStartedActivity());
		return next;
	}

	@Test
	public void registerThenLogInOpensMainScreen() throws Exception {
		Intent next = register("13712340201", "secret12");
		assertNotNull("registering opened no screen", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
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
	public void wrongPasswordIsRefused() throws Exception {
		register("13712340202", "secret12");
		SmLoginActivity login = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
		type(login, R.id.tel_edit_txt, "13712340202");
		type(login, R.id.password_edit_text, "wrong123");
		click(login, R.id.login_btn);
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
