/*
 * Drives the app from SplashScreen as a user would see it, following up to five screen changes and
 * printing each screen's visible text to standard output. It uses the fixed ports 18088 and 18089
 * rather than Host.startServers, and sets only guimi.modelUrl among the app's settings.
 */
package com.lanririo.guimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanririo.guimi.stubserver.StubServer;
import com.lanririo.guimi.ui.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app as Android would: the stand-in servers, then GuimiApplication and SplashScreen
 * from the manifest; follows each screen that the app opens and prints what it shows.
 * Run by the README's start command (mvn ... -Dtest=Launcher); not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		StubServer.start(18088, 18089);
		System.setProperty("guimi.modelUrl", "http://127.0.0.1:18088/KW_Track.bin");
		Host.bindServices();
		try {
			Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// At most five screens are followed, so a chain of screens that keeps opening new ones
			// still ends.
			for (int hop = 0; hop < 5 && screen != null; hop++) {
				print(screen);
				Intent next = null;
				// Waits up to 100 rounds of 100 ms of looper time, about 10 s, for the screen to
				// start another activity. If none starts, the walk ends.
				for (int i = 0; i < 100 && next == null; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					next = shadowOf(screen).getNextStartedActivity();
					if (next == null)
						Thread.sleep(50);
				}
				if (next == null)
					break;
				// The next screen is built from the class the intent names and receives that same
				// intent, so its extras reach it.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
			}
		} finally {
			// The server is stopped even when a screen throws, so the ports are released.
			StubServer.stop();
		}
	}

	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "   ");
	}

	static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with all its children, because the method
		// returns before recursing.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint instead, which is what the screen shows in that
			// field.
			CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
			if (shown != null && shown.length() > 0)
				System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
