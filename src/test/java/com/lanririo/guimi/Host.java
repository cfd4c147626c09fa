/*
 * Sets up what the app's tests run against and drives the app from them. startServers starts
 * StubServer once on two free ports and points the guimi.* system properties at it, so it must run
 * before the app reads those properties. bindServices wires ARouter's static context and the
 * FileDownloader services to the current test's Application, so it is called at the start of each
 * test. signIn, post and idleUntil drive real screens and processor requests by stepping the main
 * looper until a condition holds. api sends a request to the server directly, without going
 * through the app.
 */
package com.lanririo.guimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.AccountProcessor;
import com.lanririo.guimi.ui.LoginActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.lanririo.guimi.stubserver.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What Android does for the app and Robolectric leaves to the caller: binding the services it binds to. */
final class Host {

	private Host() {
	}

	/**
	 * Zero means the servers are not started yet. This makes startServers run only once in this
	 * class loader, however many test classes call it.
	 */
	private static int tcpPort;

	/**
	 * Starts the stand-in servers once for the whole run, on free ports of this machine, and points
	 * the app's settings (guimi.server, guimi.wxApiUrl, guimi.uploadUrl, guimi.jpushUrl, guimi.modelUrl, guimi.tcpPort) at them before the app reads them.
	 */
	static synchronized void startServers() throws java.io.IOException {
		if (tcpPort != 0)
			return;
		// freePort closes its socket before returning, so StubServer can bind the port afterwards.
		int httpPort = freePort();
		tcpPort = freePort();
		// Every HTTP setting names the same port with a trailing slash. Only guimi.modelUrl names
		// a file path on it.
		System.setProperty("guimi.server", "http://127.0.0.1:" + httpPort + "/");
		System.setProperty("guimi.wxApiUrl", "http://127.0.0.1:" + httpPort + "/");
		System.setProperty("guimi.uploadUrl", "http://127.0.0.1:" + httpPort + "/");
		System.setProperty("guimi.jpushUrl", "http://127.0.0.1:" + httpPort + "/");
		System.setProperty("guimi.modelUrl", "http://127.0.0.1:" + httpPort + "/KW_Track.bin");
		System.setProperty("guimi.tcpPort", String.valueOf(tcpPort));
		StubServer.start(httpPort, tcpPort);
	}

	/** The long connection's port, which the server's TCP config hands out. */
	static int tcpPort() {
		return tcpPort;
	}

	private static int freePort() throws java.io.IOException {
		// Port 0 lets the system pick any free port. try-with-resources closes the socket again
		// before the caller uses the number.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/**
	 * Binds the services the app binds to, and points ARouter, which a process sets up once, at this test's
	 * Application (a device has one a process, Robolectric makes one a test).
	 */
	static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Both ARouter classes keep a static mContext field. Passing null as the target to
		// Field.set writes the static field itself.
		for (String name : new String[]{"launcher._ARouter", "core.LogisticsCenter"}) {
			try {
				java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter." + name).getDeclaredField("mContext");
				context.setAccessible(true);
				context.set(null, app);
			} catch (ReflectiveOperationException e) {
				// A missing class or field fails the test at once instead of leaving ARouter
				// pointed at an earlier test's Application.
				throw new AssertionError(e);
			}
		}
		// Each FileDownloader service is created through Robolectric and its binder is registered.
		// A bindService for an intent naming that class then connects to it.
		for (Class<? extends Service> type : java.util.List.of(FileDownloadService.SeparateProcessService.class,
				FileDownloadService.SharedMainProcessService.class)) {
			Intent intent = new Intent(app, type);
			Service service = Robolectric.buildService(type, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
		}
	}

	/**
	 * Registers the phone on the server as RegisterByPhoneActivity does (a code by text message, then the
	 * register request; an account already there is kept), then logs in on LoginActivity as the user does,
	 * up to the main screen. Returns the logged-in account; its token is in AccountHandler and the database.
	 */
	static AccountInfo signIn(String phone, String password) {
		AccountProcessor accounts = new AccountProcessor(RuntimeEnvironment.getApplication());
		// The reply's ret is read with -1 as the fallback, so only an explicit 0 leads to
		// registration. Any other answer goes straight to logging in.
		JSONObject sent = post(h -> accounts.sendCaptcha(h, phone, 1));
		if (sent.optInt("ret", -1) == 0) {
			// StubServer.captchaOf returns the code the server issued for this phone, standing in
			// for the text message.
			JSONObject made = post(h -> accounts.registerByPhone(h, phone, StubServer.captchaOf(phone), password, -1));
			if (made.optInt("ret", -1) != 0)
				throw new AssertionError("register " + phone + ": " + made);
		}
		// setup runs create, start and resume, so the screen's views exist before the fields are
		// filled.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_username)).setText(phone);
		((EditText) login.findViewById(R.id.input_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so it is kept in next[0] the
		// moment it appears.
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, "the main screen after logging in " + phone);
		if (!MainActivity.class.getName().equals(next[0].getComponent().getClassName()))
			throw new AssertionError("logging in opened " + next[0]);
		// The account is read from the AccountHandler singleton, which the login flow filled.
		return com.lanririo.guimi.AccountHandler.getInstance().getLoginUser();
	}

	/** Sends one request through the app's processor and runs the main looper until its answer came. */
	static JSONObject post(java.util.function.Consumer<JsonHttpResponseHandler> request) {
		// A one-element array lets the handler set the answer from inside the callback. null means
		// no answer has come yet.
		JSONObject[] answer = new JSONObject[1];
		request.accept(new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				answer[0] = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
				// A failure that carries a JSON body returns that body, so callers can still read
				// its ret. Without a body an empty object is returned, for which optInt("ret", -1)
				// gives -1.
				answer[0] = response != null ? response : new JSONObject();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
				// A non-JSON failure also yields an empty object, never null, so the wait always
				// ends once any answer arrives.
				answer[0] = new JSONObject();
			}
		});
		idleUntil(() -> answer[0] != null, "the server's answer");
		return answer[0];
	}

	/** Runs the main looper until the condition holds, for at most 20 s. */
	static void idleUntil(BooleanSupplier done, String what) {
		// 200 rounds of 100 ms give the 20 s of looper time. The 50 ms real sleeps per round add
		// up to about 10 s more of wall time.
		idleUntil(done, what, 200);
	}

	/** The same for the given number of 100 ms rounds. */
	static void idleUntil(BooleanSupplier done, String what, int rounds) {
		for (int i = 0; i < rounds; i++) {
			// idleFor advances the paused main looper's clock by 100 ms and runs the tasks that
			// fall due. The real sleep that follows gives the HTTP client's background threads
			// time to post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean())
				return;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Reached only after every round has passed without the condition holding.
		throw new AssertionError("waited in vain for " + what);
	}

	/** A form POST to the stand-in server's API, as another device or user would send it; returns "result". */
	static JSONObject api(String path, String... keysAndValues) throws Exception {
		// The arguments alternate key and value. Values are URL-encoded and keys are not, so
		// api("p", "a", "1", "b", "x y") sends a=1&b=x+y. An odd count throws on the missing
		// value.
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2)
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=').append(java.net.URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.lanririo.guimi.Define.host + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST with the form as its body.
		c.setDoOutput(true);
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		// getInputStream throws for an error status, so only a 2xx body gets parsed here.
		JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
		// The whole answer is the failure message, so a refused request shows what the server
		// said.
		org.junit.Assert.assertEquals(answer.toString(), 0, answer.getInt("ret"));
		// Returns null when the answer has no "result" object.
		return answer.optJSONObject("result");
	}
}
