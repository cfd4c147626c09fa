/*
 * Reacts to system-dialog-closing broadcasts. When the reason is "homekey", it removes the
 * floating message window and stops consumption. It then posts events that hide both call float
 * windows and close activities, and during a voice call it hands off to HXHelper. A "recentapps"
 * reason is only logged.
 */
package com.lanririo.guimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanririo.guimi.event.CloseActivityEvent;
import com.lanririo.guimi.event.VideoCallFloatWindowEvent;
import com.lanririo.guimi.event.VoiceCallFloatWindowEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;

import org.greenrobot.eventbus.EventBus;

public class HomeKeyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		// The Runnable is called directly with run(), so all of this, including any sleep, happens
		// on the thread that called onReceive.
		new Runnable() {

			@Override
			public void run() {
				//视频通话悬浮窗已显示但尚未就绪时，稍等再处理
				if(VideoCallService.isVideoCall&&FloatWindowUtil.videoCallFloatShown&&!FloatWindowUtil.videoCallFloatReady){
					try {
						Thread.sleep(1500);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
					String reason = intent.getStringExtra("reason");
					// A missing reason extra means nothing is done.
					if (reason != null) {
						if (reason.equals("homekey")) {
							Log.d("HomeReceiver", "homekey pressed");
							FloatWindowUtil.removeMsgWindow();
							FloatWindowUtil.stopConsume();
							EventBus.getDefault().post(new VoiceCallFloatWindowEvent(false));
							EventBus.getDefault().post(new VideoCallFloatWindowEvent(false));
							EventBus.getDefault().post(new CloseActivityEvent());

							if(VoiceCallService.isVoiceCall){
								HXHelper.handleHomeKeyInVoiceCall();
							}
						} else if (reason.equals("recentapps")) {
							Log.d("HomeReceiver", "recentapps pressed");
						}
					}
				}
			}
		}.run();

	}
}
