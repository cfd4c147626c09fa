/*
 * Singleton entry point for the long connection. start stores the context in a static field, asks
 * LongConnectionManager to connect, starts LongConnectService with the "send_heart_packet" action,
 * and registers a receiver for login and logout broadcasts. That receiver keeps the static token,
 * which LongConnectionManager.onConnected reads. The static context also backs isNetworkAvailable
 * and EssentialInfoListener's receiver registration, so start has to run before either is used.
 */
package com.garvatix.forever.connect;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.garvatix.forever.connect.service.LongConnectService;

public class LongConnectConstructor {
    /**
     * Assigned only by start. isNetworkAvailable and EssentialInfoListener dereference it
     * directly, so calling them earlier throws NullPointerException.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;

    /**
     * 是否已经退出APP
     */
    public static boolean appExited = false;


    /**
     * 通行证
     */

    public static String token;
     private LongConnectConstructor() {

    }


    public static LongConnectConstructor getInstance() {
        return Holder.instance;
    }


    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization makes
     * that single construction thread-safe.
     */
    private static class Holder {
        @SuppressLint("StaticFieldLeak")
        static LongConnectConstructor instance = new LongConnectConstructor();
    }


    public void start(Context context, String ip, int port) {
        // Writes the static field through this. It is set before connect because connect starts
        // EssentialInfoListener, which registers its receivers on this context.
        this.context = context;
        //启动链接机制
        LongConnectionManager.getInstance().connect(ip,port);
        //开启定时任务
        Intent startServIntent = new Intent(this.context, LongConnectService.class);
        // LongConnectionManager.startHeartbeatAlarm builds its PendingIntent with the same action
        // string.
        startServIntent.setAction("send_heart_packet");
        this.context.startService(startServIntent);

        //注册登录通知
        registerLoginReceiver();
    }


    private LoginBroadcastReciever loginReceiver;


    private void registerLoginReceiver() {

        // The receiver is created and registered only once, so repeated start calls do not
        // register it again.
        if (loginReceiver == null) {

            loginReceiver = new LoginBroadcastReciever();

            IntentFilter filter = new IntentFilter();
            filter.addAction("login");
            filter.addAction("login_out");

            // Android 13 (TIRAMISU) and later require receivers of non-system broadcasts to
            // declare whether they are exported. RECEIVER_NOT_EXPORTED limits this one to
            // broadcasts from this app; before that, the app's own signature permission does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(loginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(loginReceiver, filter,
                        this.context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }

    }


    private class LoginBroadcastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored, and actions other than the two cases fall through the
            // switch unchanged.
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "login":
                        // LongConnectionManager.onConnected sends an AuthPacket only when this
                        // token is non-empty. The logout case clears the token.
                        token = intent.getStringExtra("token");
                        break;
                    case "login_out":
                        token = null;
                        break;
                }
            }
        }
    }




    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A null ConnectivityManager or a missing active network gives false.
     */
    static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity
                    .getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
