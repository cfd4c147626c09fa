// Stands in for JPush's push server: the custom messages the app's server pushes to a device's registration id or to an
// alias, kept until the device with that id or alias fetches them (jpush/pull), as the JPush client does.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.str;

class JPush {
	static void register() {
		StubServer.on("jpush/pull", r -> {
			JsonArray out = new JsonArray();
			for (String key : new String[]{"jpush:reg:" + r.s("registration_id", ""), "jpush:alias:" + r.s("alias", "")}) {
				// Queued messages never expire here, unlike JPush, where offline messages lapse
				// after their time to live.
				Store.list(key).forEach(out::add);
				Store.list(key).clear();
			}
			return out;
		});
	}

	/** A custom message to the user: to the registration id his app sent (api/jpush_relation), else to his alias, his number. */
	static void push(JsonObject user, String contentType, String message) {
		String reg = str(user, "register_id");
		Store.list(reg.isEmpty() ? "jpush:alias:" + str(user, "uid") : "jpush:reg:" + reg)
				.add(o("content_type", contentType, "message", message));
	}
}
