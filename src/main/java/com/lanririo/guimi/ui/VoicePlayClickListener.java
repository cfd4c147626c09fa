/*
 * Plays one chat row's voice message when it is tapped, and keeps to one playback at a time across
 * all rows. Each row gets its own listener, but the playing flag, the playing message id and the
 * active listener are static, so a tap on any row first stops what another row is playing.
 * playVoice requests transient audio focus, routes sound by the static light mode, starts
 * MediaPlayer and the row's icon animation, and marks received messages read and listened.
 * stopPlayVoice runs on a tap or when playback completes; it releases the player and focus, clears
 * the shared state and refreshes the adapter.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BadgeView;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener, AudioManager.OnAudioFocusChangeListener {

    EMMessage message;
    EMVoiceMessageBody voiceBody;
    ImageView voiceIcon;
    private AnimationDrawable animation;

    private MessageAdapter adapter;

    private Context context;

    /**
     * Shared by all instances; set true only after playback has started and cleared by
     * stopPlayVoice.
     */
    public static boolean isPlaying = false;
    public static String playingMsgId;
    /**
     * The listener whose row is playing; onClick calls stopPlayVoice on it rather than on itself,
     * because the tapped row may be a different one.
     */
    public static VoicePlayClickListener currentListener = null;
    MediaPlayer mediaPlayer;

    private AudioManager audioManager;
    private EMMessage.ChatType chatType;
    BadgeView unreadBadge;

    /*当前处于播放状态的消息在adapter中的position*/
    public static int playIndex = 0;

    /**
     * Static, so the routing choice applies to every row: Light plays on the loudspeaker, Dark
     * through the earpiece.
     */
    private static LightMode lightMode = LightMode.Light;
    public enum LightMode {
        Dark,
        Light
    }

    public VoicePlayClickListener(EMMessage message, ImageView voiceIcon, BadgeView unreadBadge, MessageAdapter adapter, Context context) {
        this.message = message;
        voiceBody = (EMVoiceMessageBody) message.getBody();
        this.voiceIcon = voiceIcon;
        this.unreadBadge = unreadBadge;
        this.adapter = adapter;
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        chatType = message.getChatType();
    }

    /**
     * Needs showAnimation to have run first, since it stops the animation created there. The icon
     * goes back to the still drawable for the message direction, and notifyDataSetChanged makes
     * the rows rebind with the cleared state. When called from the completion callback,
     * mediaPlayer is already null, so stop and release are skipped.
     */
    public void stopPlayVoice() {
        animation.stop();
        if(message.direct() == EMMessage.Direct.RECEIVE){
            voiceIcon.setImageResource(R.drawable.chatfrom_voice_playing);
        }else{
            voiceIcon.setImageResource(R.drawable.chatto_voice_playing);
        }

        // stop play voice
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            audioManager.abandonAudioFocus(this);
        }
        isPlaying = false;
        playingMsgId = null;
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns before any shared state changes.
        if (!(new File(filePath).exists())) {
            return;
        }
        playingMsgId = message.getMsgId();

        //request the focus
        int ret = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i("audio focus", "AUDIOFOCUS_REQUEST_GRANTED");
            mediaPlayer = new MediaPlayer();
            // With a wired headset the speakerphone is turned off and the audio mode is left as it
            // is.
            if (audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                switch (lightMode) {
                    case Dark:
                        //如果不是连接Wired Headset,使用听筒播放，达到期望的播放效果
                        audioManager.setSpeakerphoneOn(false);
                        // In-call mode together with the voice-call stream sends playback to the
                        // earpiece.
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                        break;
                    case Light:
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        break;
                }

            }
            try {
                //播放本地语音文件
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled before stopPlayVoice, which then skips
                        // its own stop, release and focus abandon; focus is therefore abandoned
                        // here instead.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice(); // stop animation
                        audioManager.abandonAudioFocus(VoicePlayClickListener.this);
                    }

                });
                // Shared state is set only after prepare succeeds; a failure in setDataSource or
                // prepare falls into the empty catch and leaves nothing playing.
                isPlaying = true;
                currentListener = this;
                mediaPlayer.start();
                showAnimation();

                //如果是接收到的语音消息
                resetVoiceMessageStatus();

                // 播放异常
            } catch (Exception e) {
            }

        }
    }



    /**
     * Only received messages are updated. No read ack is sent for group chats, and if sending it
     * throws, the acked flag is reverted so a later play can try again. The listened mark and
     * hiding the badge happen only while the unread badge is visible.
     */
    private void resetVoiceMessageStatus() {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            try {
                if (!message.isAcked()) {
                    message.setAcked(true);
                    // 如果是群聊，不能发已读回执
                    if (chatType != EMMessage.ChatType.GroupChat) {
                        EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                    }
                }
            } catch (Exception e) {
                message.setAcked(false);
            }
            if (!message.isListened() && unreadBadge != null && unreadBadge.getVisibility() == View.VISIBLE) {
                unreadBadge.setVisibility(View.INVISIBLE);
                // 标记该语音消息为已听
                EMClient.getInstance().chatManager().setMessageListened(message);
            }
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIcon.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIcon.setImageResource(R.drawable.voice_to_icon);
        }
        animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();
    }

    /**
     * Tapping the row that is already playing just stops it, so the listener works as a toggle.
     */
    @Override
    public void onClick(View v) {
        if (isPlaying) {
            if (playingMsgId != null && playingMsgId.equals(message.getMsgId())) {
                currentListener.stopPlayVoice();
                return;
            }
            currentListener.stopPlayVoice();

        }
        if (message.direct() == EMMessage.Direct.SEND) {
            // for sent msg, we will try to play the voice file directly
            playVoice(voiceBody.getLocalUrl());
        } else {
            // For received messages the download status decides: success plays the local file if
            // it exists, in progress only shows a wait toast, and failure starts the attachment
            // download again in the background.
            if (message.status() == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    playVoice(voiceBody.getLocalUrl());
                } else {
                    System.err.println("file not exist");
                }

            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(context, context.getString(R.string.waiting_for_downloading_voice), Toast.LENGTH_SHORT).show();
                return;
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(context, context.getString(R.string.waiting_for_downloading_voice), Toast.LENGTH_SHORT).show();

                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        return null;
                    }


                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Refreshes the list once the download call returns; playback does not
                        // start on its own, so the user taps again.
                        adapter.notifyDataSetChanged();
                    }

                }.execute();

            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("audio focus changed", "change = " +focusChange);
    }
}
