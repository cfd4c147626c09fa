/*
 * An Android service, not bindable since onBind returns null, that drives the long connection:
 * each start command sends an empty Packet through LongConnectionManager and then starts the
 * connection. Returning START_STICKY asks the system to recreate the service after it is killed.
 * showForegroundNotification builds a low-importance notification, creates its channel on Android
 * O and later, and promotes the given service to the foreground. handleMessage reaches it through
 * restartForeground.
 */
package com.garvatix.forever.connect.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.garvatix.forever.connect.LongConnectConstructor;
import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.R;
import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

public class LongConnectService extends Service implements Handler.Callback {


    private final static String LOG_TAG = LongConnectService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logDebug(LOG_TAG, "心跳包服务启动");
    }

    private void restartForeground() {
        LongConnectService.showForegroundNotification(this);
        Intent intent = new Intent(this, InnerService.class);
        intent.setAction("inner");
    }

    /**
     * Reused for every startForeground call, so repeated calls update the same notification;
     * startForeground rejects an id of 0.
     */
    final static int NOTIFICATION_ID = 119;
    final static String PACKAGE_NAME = "garvatix";
    final static String NOTIFICATION_TITLE = "sampleapp";

    static void showForegroundNotification(Service context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            Notification notification;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //初始化NotificationChannel
                NotificationChannel mChannel = new NotificationChannel(PACKAGE_NAME, NOTIFICATION_TITLE + "_channel", NotificationManager.IMPORTANCE_LOW);
                manager.createNotificationChannel(mChannel);
                notification = new NotificationCompat.Builder(context, PACKAGE_NAME)
                        .setContentTitle(NOTIFICATION_TITLE)
                        .setContentText(NOTIFICATION_TITLE)
                        .setSmallIcon(R.drawable.ic_notify_logo)
                        .build();

            } else {
                notification = new NotificationCompat.Builder(context, PACKAGE_NAME)
                        .setChannelId(PACKAGE_NAME)
                        .setContentTitle(NOTIFICATION_TITLE)
                        .setContentText(NOTIFICATION_TITLE)
                        .setSmallIcon(R.drawable.ic_notify_logo)
                        .build();
            }
            // Skipped entirely when the NotificationManager is unavailable, which leaves the
            // service in the background.
            context.startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logDebug(LOG_TAG, "开始发送心跳包");
        // The empty Packet goes out before startConnection on every start command, including the
        // restart that START_STICKY triggers.
        LongConnectionManager.getInstance().sendPacket(new Packet());
        LongConnectionManager.getInstance().startConnection();
        return START_STICKY;
    }

    @Override
    public boolean handleMessage(Message msg) {
        restartForeground();
        return true;
    }

}
