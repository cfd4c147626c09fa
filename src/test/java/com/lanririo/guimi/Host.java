package com.lanririo.guimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.lanririo.guimi.stubserver.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What Android does for the app and Robolectric leaves to the caller: binding the services it binds to. */
final class Host {

	private Host() {
	}

	/** Starts the stand-in servers once for the whole run (the app's settings point at these ports). */
	static synchronized void startServers() throws java.io.IOException {
		try {
			StubServer.start(18088, 18089);
		} catch (java.net.BindException alreadyRunning) {
			// started by an earlier test class of this run
		}
	}

	static void bindServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Service> type : java.util.List.of(FileDownloadService.SeparateProcessService.class,
				FileDownloadService.SharedMainProcessService.class)) {
			Intent intent = new Intent(app, type);
			Service service = Robolectric.buildService(type, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
		}
	}
}
