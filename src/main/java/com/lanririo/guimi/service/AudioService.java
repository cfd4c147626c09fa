/*
 * Started service, not bound, that plays one local voice file or a queue of them. It reports
 * start, stop and zero-volume events back to the caller's Messenger as Message codes.
 * onStartCommand loads the file and message-id lists from the intent, then either toggles or
 * replaces playback. playFile picks the output route and chains the next file from its completion
 * listener. The proximity sensor switches between speaker and earpiece, and the current file
 * restarts when the route changes. The static isPlaying and currentMsgId expose the playing state
 * to other classes.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanririo.guimi.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Function:播放语音文件
 */

public class AudioService extends Service implements SensorEventListener, AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = AudioService.class.getSimpleName();
    /**
     * Static so other classes can read it. It is set after a successful start and cleared in
     * stopPlayback.
     */
    public static boolean isPlaying;
    public static String currentMsgId;
    MediaPlayer mediaPlayer;
    Messenger messenger;
    AudioManager audioManager;
    /**
     * Holds the last value passed to onAudioFocusChange. onDestroy abandons focus only if this is
     * AUDIOFOCUS_GAIN_TRANSIENT.
     */
    int focusState;
    int audioMode = 1; //1扬声器,2听筒
    private SensorManager sensorManager;
    private Sensor proximitySensor = null;
    String currentFilePath;

    /**
     * Playback queue for the current request. filePaths and msgIds are read with the same index,
     * so their entries pair up position by position.
     */
    ArrayList<String> filePaths;
    ArrayList<String> msgIds;
    int index;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
        if (focusState == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) {
            audioManager.abandonAudioFocus(this);
        }
        currentMsgId = null;
        currentFilePath = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop(); //停止播放
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Turns speakerphone back on only when neither the voice-call nor the video-call flag is
        // set, leaving audio routing alone during a call.
        if (!VoiceCallService.isVoiceCall && !VideoCallService.isVideoCall && !audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
        }

        if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered on a sticky restart, goes to the base class without changing
        // playback.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        String filePath;    //文件路径,播放当前文件
        String msgId;       //msgId,播放此条消息的语音内容
        Messenger replyMessenger;
        msgId = intent.getStringExtra("msgId");
        replyMessenger = intent.getParcelableExtra("messenger");
        filePath = intent.getStringExtra("audio_file_path");
        filePaths = intent.getStringArrayListExtra("audio_list_file_path");
        msgIds = intent.getStringArrayListExtra("list_msgId");
        // When no list is given, the single-file extras become a one-element queue. If those
        // extras are missing too, the element is null and the empty check below returns early.
        if (filePaths == null || filePaths.size() == 0) {
            filePaths = new ArrayList<>();
            filePaths.add(filePath);
        }
        if (msgIds == null || msgIds.size() == 0) {
            msgIds = new ArrayList<>();
            msgIds.add(msgId);
        }
        index = 0;

        if ("com.lanririo.guimi.AudioService.ACTION_PLAY_VOICE".equals(action)) {
            if (TextUtils.isEmpty(msgIds.get(index)) || TextUtils.isEmpty(filePaths.get(index))) {
                return START_STICKY;
            }
            // Requesting the message that is already playing acts as a toggle: playback stops and
            // the service ends itself.
            if (msgIds.get(index).equals(currentMsgId) && mediaPlayer != null && mediaPlayer.isPlaying()) {
                //结束播放,停止播放服务
                stopPlayback(currentMsgId, messenger);
                stopSelf();
            } else {
                // stopPlayback runs before messenger is replaced. So the stop callback goes to the
                // previous requester and the start callback to the new one.
                stopPlayback(currentMsgId, messenger); //停止当前的音频播放
                currentMsgId = msgIds.get(index);
                messenger = replyMessenger;
                playFile(filePaths.get(index));
            }
        } else if ("com.lanririo.guimi.AudioService.ACTION_STOP_VOICE".equals(action)) {
            stopPlayback(currentMsgId, messenger);
            stopSelf();
        }
        return START_STICKY;
    }

    private void stopPlayback(String msgId, Messenger messenger) {
        // A null id means nothing has been played yet, so there is nothing to stop or report.
        if (msgId == null) {
            return;
        }
        isPlaying = false;
        audioManager.abandonAudioFocus(AudioService.this);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop(); //停止播放
            }
            // The player is released and set to null here; playFile builds a new one when it finds
            // it null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // 65536: 停止播放
        sendCallback(messenger, 65536, msgId);
    }

    /**
     * @param filePath 本地语音文件路径
     **/
    public void playFile(String filePath) {
        File file = new File(filePath);
        // Does nothing when the file is missing or audio focus is not granted. No start callback
        // is sent in either case.
        if (file.exists()) {
            LogUtils.info(TAG, "play audio filePath=" + filePath);
            currentFilePath = filePath;
            int requestAudioFocusRst = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            if (requestAudioFocusRst == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                // A wired headset takes priority: the speaker is turned off and audioMode is
                // ignored.
                if (audioManager.isWiredHeadsetOn()) {
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    switch (audioMode) {
                        case 1: // 扬声器播放
                            LogUtils.info(TAG, "play audio speak mode");
                            audioManager.setSpeakerphoneOn(true);
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            break;
                        case 2: // 听筒播放
                            LogUtils.info(TAG, "play audio ear phone mode");
                            audioManager.setSpeakerphoneOn(false);
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            break;
                    }
                }
                try {
                    mediaPlayer.setDataSource(filePath);
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Steps through the queue. With three files, finishing the third
                            // raises index to 3, which equals the size, so the service stops
                            // itself.
                            stopPlayback(msgIds.get(index), messenger);
                            index++;
                            if (index < filePaths.size()) {
                                currentMsgId = msgIds.get(index);
                                playFile(filePaths.get(index));
                            } else {
                                stopSelf();
                            }
                        }
                    });
                    mediaPlayer.start();
                    notifyVolumeZero();
                    // 65537: 开始播放
                    sendCallback(messenger, 65537, msgIds.get(index));
                    isPlaying = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        focusState = focusChange;
    }

    private void notifyVolumeZero() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Checks the music stream volume even in earpiece mode. The zero-volume notice is sent
        // only when a reply Messenger is set.
        if (volume == 0 && messenger != null) {
            // 65538: 音量为零
            sendCallback(messenger, 65538, currentMsgId);
        }
    }

    private void sendCallback(Messenger messenger, int what, String obj) {
        if (messenger != null) {
            LogUtils.info(TAG, "audioService callback, type:" + what);
            android.os.Message msg = new android.os.Message();
            msg.what = what;
            msg.obj = obj;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float range = event.values[0];
        int preAudioMode = audioMode;
        // A reading at or beyond the sensor's maximum range selects the speaker; any closer
        // reading selects the earpiece.
        if (range >= proximitySensor.getMaximumRange()) {
            audioMode = 1;
        } else {
            audioMode = 2;
        }
        // On a route change during playback, the current file restarts from the beginning on the
        // new route. Passing a null messenger suppresses the stop callback.
        if (preAudioMode != audioMode && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayback(currentMsgId, null);
            playFile(currentFilePath);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
