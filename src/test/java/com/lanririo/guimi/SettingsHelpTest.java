/*
 * Robolectric tests that drive the settings and help screens against servers that Host starts once
 * per class and binds before each test. Tests that need an account sign in with a phone number no
 * other test here uses, so server state does not leak between them. waitFor runs the main looper
 * until a condition holds. open, next and type move from screen to screen as a user would. shows
 * and findList walk view trees, and serverAccount reads back what the server stored through the
 * app's AccountProcessor.
 */
package com.lanririo.guimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.CommonSetActivity;
import com.lanririo.guimi.ui.FeedBackNavigationActivity;
import com.lanririo.guimi.ui.FeedBackRecordActivity;
import com.lanririo.guimi.ui.FeedbackDetailInfoActivity;
import com.lanririo.guimi.ui.GrowthCenterHelpActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.PostNewsGridActivity;
import com.lanririo.guimi.ui.fragments.HelpFragment;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.util.Utils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Supplier;

/** Job 21: settings and help (feedback and its replies, settings switches, radar, help pages). */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

	/**
	 * Runs once before any test in the class, so it always precedes the per-test binding below.
	 */
	@BeforeClass
	public static void startServers() throws Exception {
		Host.startServers();
	}

	@Before
	public void signIn() {
		// Runs before each test, after the class-level server start.
		Host.bindServices();
	}

	/** Runs the main looper until the supplier gives a value (not null, not false), for at most 15 s. */
	static <T> T waitFor(Supplier<T> what) throws InterruptedException {
		// The looper clock advances 150 × 100 ms = 15 s in all. The 50 ms sleeps add about 7.5 s
		// of real time for work that does not run on the looper.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T v = what.get();
			// A Boolean.FALSE counts as not ready, so boolean checks can be polled, and a true
			// result comes back as Boolean.TRUE.
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(50);
		}
		// Gives null only after all 150 rounds pass without a value.
		return null;
	}

	static <A extends Activity> A open(Class<A> type, Intent intent) {
		// A null intent means next timed out. Checking the target class before building makes a
		// wrong screen fail here with both names shown.
		assertNotNull("no screen was opened", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume and makes it visible, so its
		// views exist when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The user taps into the field and types (Robolectric's activity keeps its focus only when told). */
	static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		field.requestFocus();
		// Without this call the shadow activity reports no focused view, even though the field has
		// requested focus.
		shadowOf(a).setCurrentFocus(field);
		field.setText(text);
	}

	static Intent next(Activity from) throws InterruptedException {
		// getNextStartedActivity removes the intent it returns, so each call yields the next
		// start, and it is null until one happens.
		return waitFor(() -> shadowOf(from).getNextStartedActivity());
	}

	/** Whether a visible text view under the view shows the text. */
	static boolean shows(View view, String text) {
		// Checking only the view's own visibility is enough, because recursion stops at any hidden
		// parent and so never reaches its children.
		if (view.getVisibility() != View.VISIBLE)
			return false;
		// Matches the whole text exactly, so a text that only contains the wanted string does not
		// count.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	static boolean shows(Activity a, String text) {
		// The decor view holds the whole window, title bar included.
		return shows(a.getWindow().getDecorView(), text);
	}

	@Test
	public void feedbackIsSentListedAndAnswered() throws Exception {
		Host.signIn("13712340101", "secret12");
		Robolectric.buildActivity(MainActivity.class).setup();
		FeedBackNavigationActivity nav = Robolectric.buildActivity(FeedBackNavigationActivity.class).setup().get();
		RecyclerView kinds = nav.findViewById(R.id.afn_recyclerview);
		// A RecyclerView creates no child rows until it is measured and laid out. The 480 × 800
		// box makes room for at least the first row.
		kinds.measure(0, 0);
		kinds.layout(0, 0, 480, 800);
		kinds.getChildAt(0).findViewById(R.id.afbi_layout).performClick();
		PostNewsGridActivity post = open(PostNewsGridActivity.class, next(nav));
		type(post, R.id.apn_et_news, "聊天页面打不开");
		// The title bar's right text is the screen's send action.
		post.getTitleBar().getRightText().performClick();
		assertTrue("the feedback screen did not close", waitFor(post::isFinishing));

		nav.findViewById(R.id.right_view).performClick();
		FeedBackRecordActivity records = open(FeedBackRecordActivity.class, next(nav));
		assertTrue("the record list lacks the feedback", waitFor(() -> shows(records, "聊天页面打不开")));
		// Takes the first ListView found depth-first in the window.
		ListView list = (ListView) findList(records.getWindow().getDecorView());
		int row = 0;
		// Walks the list's child views, not its adapter positions, until the row showing the text
		// is reached.
		while (!shows(list.getChildAt(row), "聊天页面打不开"))
			row++;
		// The child index serves as the item position, which holds only while the list is scrolled
		// to its top.
		list.performItemClick(list.getChildAt(row), row, 0);
		FeedbackDetailInfoActivity detail = open(FeedbackDetailInfoActivity.class, next(records));
		type(detail, R.id.edit_text, "还是打不开");
		detail.findViewById(R.id.btn_send).performClick();
		assertTrue("the reply is not shown", waitFor(() -> shows(detail, "还是打不开")));
	}

	/** The account as the server now holds it, asked with the token given. */
	static org.json.JSONObject serverAccount(String token) {
		AccountProcessor accounts = new AccountProcessor(RuntimeEnvironment.getApplication());
		// A fresh processor is built on the test application, and its account request runs through
		// Host.post with the given token.
		return Host.post(h -> accounts.loadAccountInfo(h, token));
	}

	@Test
	public void invisibleModeIsKeptOnServerThenLogOut() throws Exception {
		Host.signIn("13712340102", "secret12");
		// Both the token and the display flag are read before the toggle. The server can then be
		// asked with the old token after logout, and the flip can be detected.
		String token = AccountHandler.getInstance().getAccessToken();
		boolean shown = AccountHandler.getInstance().getLoginUser().isDisPlay();
		CommonSetActivity set = Robolectric.buildActivity(CommonSetActivity.class).setup().get();
		set.findViewById(R.id.acs_tv_disturb).performClick();
		assertTrue(waitFor(() -> AccountHandler.getInstance().getLoginUser().isDisPlay() != shown));
		// The server keeps display as a string: a user who was shown becomes "0", otherwise "1".
		assertEquals(shown ? "0" : "1", serverAccount(token).optJSONObject("result").optString("display"));

		set.findViewById(R.id.comment_layout_logout).performClick();
		assertEquals(SmLoginActivity.class.getName(), next(set).getComponent().getClassName());
		// A non-zero ret means the server now refuses the token that was valid before logout.
		assertTrue("the old token still works", waitFor(() -> serverAccount(token).optInt("ret") != 0));
	}

	@Test
	public void noTraceVisitingIsRefusedWithoutVip() throws Exception {
		Host.signIn("13712340103", "secret12");
		String token = AccountHandler.getInstance().getAccessToken();
		CommonSetActivity set = Robolectric.buildActivity(CommonSetActivity.class).setup().get();
		ToggleButton noTrace = set.findViewById(R.id.tb_tracebility);
		noTrace.performClick();
		// One second of looper time lets the click's work and its dialog finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(noTrace.isChecked());
		assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The server's incognito_visit flag must still be 0 after the refusal.
		assertEquals(0, serverAccount(token).optJSONObject("result").optInt("incognito_visit"));
	}

	@Test
	public void settingsAlertShowsItsMessage() {
		Host.signIn("13712340104", "secret12");
		CommonSetActivity set = Robolectric.buildActivity(CommonSetActivity.class).setup().get();
		Utils.showAlertDialog(set, "设置失败");
		// The alert is searched in its own dialog window, not in the activity's window.
		assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设置失败"));
	}

	@Test
	public void helpPageOpensUnderItsHostsTitleBar() {
		GrowthCenterHelpActivity host = Robolectric.buildActivity(GrowthCenterHelpActivity.class).setup().get();
		// commitNow attaches the fragment at once, so the title is already set when it is checked.
		host.getSupportFragmentManager().beginTransaction().add(R.id.content_layout, new HelpFragment()).commitNow();
		assertEquals(host.getString(R.string.help), host.getTitleBar().getTitleText().getText().toString());
	}

	static View findList(View v) {
		if (v instanceof ListView)
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findList(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
