/*
 * A service that lives for a single start. It calls LongConnectService.showForegroundNotification
 * on itself, then leaves the foreground with the notification removed and stops itself.
 */
package com.garvatix.forever.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

/**
 * 与 LongConnectService 用同一个通知 id 进入前台后立即退出，前台通知随之去掉
 */
public class InnerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LongConnectService.showForegroundNotification(this);
        stopForeground(true);
        stopSelf();
        // Not sticky: the system does not restart this service after it stops.
        return START_NOT_STICKY;
    }
}
