/*
 * AsyncTask that yields a Bitmap for chat messages and relays the task lifecycle to a
 * DownloadFileCallback. onStart runs before the work, onProgress gets the first progress value,
 * and onComplete gets the result. loadBitmap returns null here, so overriding it is what supplies
 * a bitmap.
 */
package com.lanririo.guimi.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.hyphenate.chat.EMMessage;

public class DownloadImageTask extends AsyncTask<EMMessage, Integer, Bitmap> {
	
	private DownloadFileCallback callback;
	protected Bitmap doInBackground(EMMessage... urls) {
		return loadBitmap(urls);
	}
	protected void onPostExecute(Bitmap result) {
		notifyComplete(result);
	}
	protected void onProgressUpdate(Integer... progress) {
		notifyProgress(progress);
	}

	protected Bitmap loadBitmap(EMMessage... urls) {
		return null;
	}

	protected void notifyComplete(Bitmap bitmap) {
		callback.onComplete(bitmap);
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	protected void notifyProgress(Integer... progress) {
		// Only the first element of each publishProgress call is forwarded.
		callback.onProgress(progress[0]);
	}

	public static interface DownloadFileCallback {
		public void onStart();
		public void onComplete(Bitmap bitmap);
        public void onProgress(int progress);
    }
}
