/*
 * Posts a custom-layout notification with a title, text, a photo and the current time; tapping it
 * opens MainActivity. NotificationImageTask fetches the photo on a background thread and, back on
 * the main thread, posts the notification only if a bitmap was decoded. The task's context, title
 * and content fields are never assigned in this class, so callers must set them before the task
 * runs.
 */
package com.lanririo.guimi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;

public class NotificationUtil {
    public static void showNotification(Context ctx, String title, String content ,Bitmap bitmap) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setSmallIcon(R.drawable.ic_logo_white);

            RemoteViews view = new RemoteViews(ctx.getPackageName(), R.layout.notification_photo_text);
            // DateUtils.minuteTimestamp supplies the time text shown in the layout.
            view.setTextViewText(R.id.npt_time, DateUtils.minuteTimestamp());

            view.setTextViewText(R.id.npt_title, title);
            view.setTextViewText(R.id.npt_content, content);

            view.setImageViewBitmap(R.id.npt_photo, bitmap);

            builder.setCustomBigContentView(view);

            Intent intent = new Intent(ctx, MainActivity.class);
            // The intent is immutable, and request code 0 means every call reuses the same
            // PendingIntent for MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Because the notification id is fixed, each new notification replaces the previous
            // one instead of stacking.
            nm.notify(17, notification);
    }

    static final class NotificationImageTask extends AsyncTask {
        Context context;
        String title;
        String content;

        @Override
        protected Object doInBackground(Object[] objArr) {
            // Only the first element of the parameters is used, as the image URL.
            return downloadBitmap((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onBitmapDownloaded((Bitmap) obj);
        }

        protected Bitmap downloadBitmap(String... urls) {
            Bitmap bmp = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                // Connecting is capped at 6000 ms; any failure, including a malformed URL, is
                // caught and yields null.
                connection.setConnectTimeout(6000);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.connect();
                // Any response other than 200 leaves bmp null, and the notification is then
                // skipped.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bmp = BitmapFactory.decodeStream(connection.getInputStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        protected void onBitmapDownloaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Without a bitmap nothing is posted, so a failed download silently drops the
            // notification.
            if (bitmap!=null){
                NotificationUtil.showNotification(context,title,content,bitmap);
            }
        }
    }
}
