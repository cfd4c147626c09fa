/*
 * Decodes a chat image message in the background, then on the main thread sizes the ImageView and
 * optional border, caches the bitmap and makes a tap open the gallery. execute takes eight
 * arguments in a fixed order, and decodeImage stores them in fields that showImage and the click
 * handler read later. With no bitmap and a failed message, a thumbnail download starts on Wi-Fi.
 */
package com.lanririo.guimi.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.NetUtils;
import com.lanririo.guimi.ui.DraweeGalleryActivity;
import com.lanririo.guimi.util.IamgeSizeUtils;
import com.lanririo.guimi.util.ImageCache;
import com.lanririo.guimi.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	Activity activity;
	EMMessage message;
	private ImageView imageView = null;
	private ImageView borderView = null;
	String sendPath = null;
	String localPath = null;
	String remoteUrl = null;
	EMMessage.ChatType chatType;

	@Override
	protected Bitmap doInBackground(Object[] params) {
		return decodeImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showImage(result);
	}

	/**
	 * The order is local path, send path, remote URL, chat type, image view, activity, message,
	 * border view. A shorter array or a wrong type throws on the worker thread.
	 */
	protected Bitmap decodeImage(Object... params) {
		localPath = (String) params[0];
		sendPath = (String) params[1];
		remoteUrl = (String) params[2];
		chatType = (EMMessage.ChatType) params[3];
		imageView = (ImageView) params[4];
		activity = (Activity) params[5];
		message = (EMMessage) params[6];
		borderView = (ImageView) params[7];
		Bitmap bitmap = null;
		File localFile = new File(localPath);
		if (localFile.exists()) {
			bitmap = ImageUtils.decodeScaleImage(localPath, 320, 320);
			return bitmap;
		}
		// A received message with no local file yields null; only messages sent from this device
		// fall back to the file at sendPath.
		if (message.direct() != EMMessage.Direct.SEND) {
			return bitmap;
		}
		bitmap = ImageUtils.decodeScaleImage(sendPath, 320, 320);
		return bitmap;
	}

	protected void showImage(Bitmap result) {
		if (result != null) {
			int[] size = IamgeSizeUtils.computeScaledSize(
					imageView.getContext(), result.getWidth(),
					result.getHeight());
			// The cast requires the image view's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
					.getLayoutParams();
			layoutParams.width = size[0];
			layoutParams.height = size[1];

			imageView.setLayoutParams(layoutParams);
			if (borderView != null) {
				RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) borderView
						.getLayoutParams();
				// The border is 4 pixels larger each way, so a 200 by 150 image gets a 204 by 154
				// border.
				borderParams.width = (4 + size[0]);
				borderParams.height = (4 + size[1]);

				borderView.setLayoutParams(borderParams);
			}
			imageView.setImageBitmap(result);
			LogUtils.info("sss", "chatpage iamge loaded width="
					+ result.getWidth() + " heigth="
					+ result.getHeight());
			ImageCache.getInstance().putBitmap(localPath, result);
			imageView.setClickable(true);
			imageView.setTag(localPath);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (localPath == null) {
						return;
					}
					Intent intent = new Intent(activity,
							DraweeGalleryActivity.class);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					// The gallery gets the sent file if it still exists, otherwise the remote URL.
					File file = new File(sendPath);
					if (file.exists()) {
						uris.add(Uri.fromFile(file));
					} else {
						uris.add(Uri.parse(remoteUrl));
					}
					if (message.getChatType() != EMMessage.ChatType.Chat) {
					}

					// Opening a received, unacknowledged image marks it acked and sends a read
					// acknowledgement; a failed acknowledgement is printed and the gallery still
					// opens.
					if ((message != null)
							&& (message.direct() == EMMessage.Direct.RECEIVE)
							&& (!message.isAcked())) {
						message.setAcked(true);
						try {
							EMClient.getInstance().chatManager()
									.ackMessageRead(message.getFrom(),
											message.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					intent.putParcelableArrayListExtra("uris",
							uris);
					activity.startActivity(intent);

				}

			});

		} else {
			// Only failed messages download, only on Wi-Fi, on a plain thread, and nothing here
			// redraws the view afterwards.
			if (message.status() == EMMessage.Status.FAIL) {
				if (NetUtils.isWifiConnection(activity)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							EMClient.getInstance().chatManager()
									.downloadThumbnail(message);
						}
					}).start();
				}
			}

		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
