/*
 * Loads the thumbnail of a chat video message. The background step decodes the local thumbnail
 * file, and the main-thread step shows it, caches it and wires a tap that opens ShowVideoActivity.
 * With no local thumbnail and a message that failed or was received, a second AsyncTask downloads
 * the thumbnail on Wi-Fi and then refreshes the list adapter.
 */
package com.lanririo.guimi.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.NetUtils;
import com.lanririo.guimi.ui.ShowVideoActivity;
import com.lanririo.guimi.util.ImageCache;

import java.io.File;

public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView thumbView = null;
	Activity activity;
	String localPath = null;
	String remoteUrl = null;
	EMMessage message;
	BaseAdapter adapter;

	@Override
	protected Bitmap doInBackground(Object[] params) {
		return decodeThumbnail(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showThumbnail(result);
	}

	/**
	 * The order is local path, remote URL, thumbnail view, activity, message, adapter, and
	 * decodeThumbnail keeps them in fields for showThumbnail.
	 */
	protected Bitmap decodeThumbnail(Object... params) {
		localPath = (String) params[0];
		remoteUrl = (String) params[1];
		thumbView = (ImageView) params[2];
		activity = (Activity) params[3];
		message = (EMMessage) params[4];
		adapter = (BaseAdapter) params[5];
		Bitmap bitmap = null;
		File file = new File(localPath);
		// A missing file yields null, which sends showThumbnail into the download branch.
		if (!file.exists()) {
			return bitmap;
		}
		// The local file is decoded with 120 by 120 as the target size.
		bitmap = ImageUtils.decodeScaleImage(localPath, 120, 120);
		return bitmap;
	}

	protected void showThumbnail(Bitmap originbitmap) {
		super.onPostExecute(originbitmap);
		if (originbitmap != null) {
			Bitmap bitmap=originbitmap;

			thumbView.setImageBitmap(bitmap);
			ImageCache.getInstance().putBitmap(localPath, bitmap);
			thumbView.setClickable(true);
			thumbView.setTag(localPath);
			thumbView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localPath != null) {
						// The player gets the video's own local path, secret and remote URL from
						// the message body, not the thumbnail path.
						EMVideoMessageBody videoBody = (EMVideoMessageBody) message
								.getBody();
						Intent intent = new Intent(activity,
								ShowVideoActivity.class);
						intent.putExtra("localpath",
								videoBody.getLocalUrl());
						intent.putExtra("secret", videoBody.getSecret());
						intent.putExtra("remotepath",
								videoBody.getRemoteUrl());
						// A received, unacknowledged video is marked acked and a read
						// acknowledgement is sent; errors are printed and the player still opens.
						if (message != null
								&& message.direct() == EMMessage.Direct.RECEIVE
								&& !message.isAcked()) {
							message.setAcked(true);
							try {
								EMClient.getInstance().chatManager()
										.ackMessageRead(message.getFrom(),
												message.getMsgId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);

					}

				}
			});
		} else {
			// Unlike the image task, received messages download here as well as failed ones.
			if (message.status() == EMMessage.Status.FAIL
					|| message.direct() == EMMessage.Direct.RECEIVE) {
				if (NetUtils.isWifiConnection(activity)) {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... voids) {
							return downloadThumbnail(voids);
						}

						@Override
						protected void onPostExecute(Void result) {
							notifyAdapterChanged(result);
						}

						protected Void downloadThumbnail(Void... voids) {
							EMClient.getInstance().chatManager()
									.downloadThumbnail(message);
							return null;
						}

						// Runs on the main thread after the download so that the list rebinds its
						// rows.
						protected void notifyAdapterChanged(Void result) {
							adapter.notifyDataSetChanged();

						}
					}.execute(new Void[0]);
				}

			}
		}
	}
}
