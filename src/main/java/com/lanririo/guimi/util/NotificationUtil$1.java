package com.lanririo.guimi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

final class NotificationUtil$1 extends AsyncTask {
    Context context;
    String title;
    String content;

    @Override
    protected Object doInBackground(Object[] objArr) {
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
            connection.setConnectTimeout(6000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.connect();
            if (connection.getResponseCode() == 200) {
                bmp = BitmapFactory.decodeStream(connection.getInputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    protected void onBitmapDownloaded(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap!=null){
            NotificationUtil.showNotification(context,title,content,bitmap);
        }
    }
}
