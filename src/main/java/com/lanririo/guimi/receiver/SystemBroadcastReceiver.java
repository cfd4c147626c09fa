/*
 * Posts a notification with a fixed title and text on any broadcast it receives, without looking
 * at the Intent. Tapping the notification opens MainActivity and dismisses it.
 */
package com.lanririo.guimi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.MainActivity;

public class SystemBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context, "小爱爱", "做爱做的事，撩喜欢的人！");
    }

    private void showNotification(Context context, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);

        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 1 while updating its
        // extras, and FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_logo_white)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(pIntent)
                        .build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed id 17 makes each new broadcast replace the earlier notification rather than
        // add another.
        notificationManager.notify(17, notification);
    }
}
