// Stand-in for Hyphenate's utilities (com.hyphenate.util): records a voice message to an AMR file and reports the loudness to a handler.
package com.hyphenate.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {
    /** stopRecoding's answer when nothing could be recorded. */
    private static final int FILE_INVALID = 401;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    public String startRecording(String appKey, String toChatUsername, Context context) {
        discardRecording();
        voiceFileName = getVoiceFileName(toChatUsername);
        File file = new File(PathUtil.getInstance().getVoicePath(), voiceFileName);
        voiceFilePath = file.getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            release();
            return null;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recording && recorder != null) {
                        int level = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendEmptyMessage(Math.min(level, 13));
                        handler.postDelayed(this, 100);
                    }
                }
            });
        }
        return voiceFilePath;
    }

    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data was written
            }
            release();
            if (voiceFilePath != null) {
                new File(voiceFilePath).delete();
            }
        }
    }

    /** Stops and answers the length in seconds, or FILE_INVALID when no file was written. */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any data was written
        }
        release();
        File file = new File(voiceFilePath);
        if (!file.exists() || file.length() == 0) {
            file.delete();
            return FILE_INVALID;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName(String uid) {
        return uid + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".amr";
    }
}
