// Stand-in for JPush (cn.jpush.android): keeps a local registration id, alias and tags, and fetches from JPush's push server
// (the setting guimi.jpushUrl) the custom messages pushed to them, which it hands to the app's receiver as JPush does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";

    /** The app this process runs, whose pushes the connection fetches. */
    private static volatile Context app;
    private static Thread connection;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            // With no stored id, this stub makes a 19-character id from a random UUID; JPush gets
            // the id from its server and returns an empty string until registration succeeds.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).commit();
        }
        connect(context);
        return id;
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        prefs(context).edit().putString("alias", alias).putStringSet("tags", new HashSet<>(tags)).commit();
        if (callback != null) {
            // The callback always gets code 0 after saving alias and tags only locally; JPush
            // sends them to its server and reports that server's result code.
            new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
        }
    }

    public static void onResume(Context context) {
        // Here onResume registers and starts polling for pushes, whereas in JPush it only reports
        // usage statistics.
        getRegistrationID(context);
    }

    public static void onPause(Context context) {
        prefs(context).edit().putLong("paused_at", System.currentTimeMillis()).apply();
    }

    /** The push connection: every half second it fetches what was pushed to this registration id or alias. */
    private static synchronized void connect(Context context) {
        app = context.getApplicationContext();
        if (connection != null) {
            return;
        }
        connection = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(500);
                    fetch(app);
                } catch (Exception e) {
                    // no push server reached: tried again
                }
            }
        }, "jpush");
        connection.setDaemon(true);
        connection.start();
    }

    private static void fetch(final Context context) throws Exception {
        SharedPreferences sp = prefs(context);
        if (sp.getBoolean("stopped", false)) {
            return;
        }
        String form = "registration_id=" + URLEncoder.encode(sp.getString("registration_id", ""), "UTF-8")
                + "&alias=" + URLEncoder.encode(sp.getString("alias", ""), "UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("guimi.jpushUrl", "http://127.0.0.1:18088/") + "jpush/pull").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        JSONArray messages = new JSONObject(new String(readAll(c), StandardCharsets.UTF_8)).getJSONArray("result");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName()).addCategory(context.getPackageName())
                    .putExtra(EXTRA_MESSAGE, m.optString("message")).putExtra(EXTRA_CONTENT_TYPE, m.optString("content_type"));
            new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
        }
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
