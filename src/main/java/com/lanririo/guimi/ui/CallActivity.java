/*
 * Supplies audio handling for call screens: it routes sound to speaker or earpiece and loops a
 * ringing sound while a call is placed. On destroy it releases audio resources and the call-state
 * listener. Static fields hold call status across instances, so they outlive any single screen.
 */
package com.lanririo.guimi.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Userinfo;

public class CallActivity extends BaseActivity {
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected Ringtone ringtone;
    /**
     * These static values persist across activity instances and are read without a reference to a
     * screen; callingState starts as CANCED.
     */
    public static boolean callConnected;
    public static String currentCallId;
    public static CallingState callingState = CallingState.CANCED;
    protected String remoteUserName;
    protected String callerId;

    protected EMCallStateChangeListener callStateListener;
    public Userinfo userInfo;
    public MediaPlayer mediaPlayer;

    /**
     * 通话状态
     */
    public enum CallingState {
        CANCED,//被取消
        NORMAL,
        REFUESD,//被拒绝
        BEREFUESD,//对方拒绝
        UNANSWERED,//无人接听
        OFFLINE,//不在线
        NORESPONSE,//没有响应
        BUSY,//繁忙
        VERSION_NOT_SAME//版本不一致
    }

    EMMessage message = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A plugged-in wired headset forces the speakerphone off when the screen opens.
        if (audioManager.isWiredHeadsetOn()) {
            audioManager.setSpeakerphoneOn(false);//耳机状态
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soundPool != null)
            soundPool.release();
        if (ringtone != null && ringtone.isPlaying())
            ringtone.stop();

        // Nothing here assigns the listener; if one was set, removing it stops the call manager
        // from calling into a destroyed activity.
        if (callStateListener != null) {
            EMClient.getInstance().callManager()
                    .removeCallStateChangeListener(callStateListener);
        }
    }

    public void playMakeCallSoundsMediaPlayer() {
        // Switches to ringtone mode with the speaker on, then loops the phonering sound on the
        // music stream until stopCallSounds runs.
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer = MediaPlayer.create(this, R.raw.phonering);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopCallSounds() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Clearing the reference after release makes a second stop a no-op and lets
            // playMakeCallSoundsMediaPlayer create a fresh player.
            mediaPlayer = null;
        }
    }

      /**
     * 打开扬声器
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                Log.i("speakerOn","打开扬声器");
                audioManager.setSpeakerphoneOn(true);
            }
            // Both speaker methods leave the mode at MODE_IN_COMMUNICATION; only the speakerphone
            // flag differs.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 关闭扬声器
     */
    protected void closeSpeakerOn() {
        try {
            // Unlike openSpeakerOn, this method tolerates a null audioManager.
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
