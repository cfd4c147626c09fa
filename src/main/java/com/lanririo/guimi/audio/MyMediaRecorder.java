/*
 * Uses one MediaRecorder at a time. start builds a mono AMR-NB recorder that writes to a new file,
 * and levelTicker then reports loudness through the handler while recording runs. stop, discard
 * and a failed start all end in release, which clears the flag, cancels the ticker, and stops and
 * frees the recorder. The file field outlives release, so stop can measure or delete the file. The
 * ticker runs on the handler's thread, so that thread's Looper must stay alive while recording.
 */
package com.lanririo.guimi.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.lanririo.guimi.util.FileDownLoadUtil;
import com.lanririo.guimi.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone to an AMR file; while recording it sends the loudness (0 to maxLevel)
 * to the handler as the message's what, ten times a second.
 */
public class MyMediaRecorder {
    private final Handler handler;
    private final int maxLevel;
    private final int sampleRate;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    /**
     * True only between a successful start and the next release; stop and discard both check it.
     */
    private boolean recording;

    public MyMediaRecorder(Handler handler, Context context, int maxLevel, int sampleRate) {
        this.handler = handler;
        this.maxLevel = maxLevel;
        this.sampleRate = sampleRate;
    }

    private final Runnable levelTicker = new Runnable() {
        @Override
        public void run() {
            if (recording && recorder != null) {
                // getMaxAmplitude peaks at 32767, so with maxLevel 7 the level runs from 0 to 6;
                // an amplitude of 16384 gives 16384 × 7 / 32768 = 3.
                handler.sendEmptyMessage(recorder.getMaxAmplitude() * maxLevel / 32768);
                // Re-posts itself every 100 ms until release removes it or clears the flag.
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Starts a recording named prefix plus the time, in dir (the audio folder when null).
     */
    public String start(String dir, String prefix, Context context) {
        // Any recording still running is stopped and its file deleted before a new one begins.
        discard();
        File folder = new File(dir != null ? dir : FileDownLoadUtil.getAudioDir(context));
        folder.mkdirs();
        // With prefix "voice_" the file is named voice_ followed by the current milliseconds and
        // .amr.
        file = new File(folder, prefix + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs source, then format, then encoder, then output before prepare; keep
        // this order.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(sampleRate);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.info("MyMediaRecorder", "start failed " + e);
            release();
            return null;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(levelTicker);
        return file.getAbsolutePath();
    }

    /**
     * Ends the recording: its length in seconds, 0 when shorter than a second (the file is then
     * removed), -1 when nothing was recorded.
     */
    public int stop() {
        if (!recording) {
            return -1;
        }
        release();
        // Whole seconds, truncated: 1.9 s gives 1 and 0.8 s gives 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        // A missing or empty file is also treated as too short and returns 0.
        if (seconds < 1 || !file.exists() || file.length() == 0) {
            file.delete();
            return 0;
        }
        return seconds;
    }

    /**
     * Ends the recording and throws it away.
     */
    public void discard() {
        // Does nothing when no recording is running, so a file kept by stop is not deleted.
        if (recording) {
            release();
            if (file != null) {
                file.delete();
            }
        }
    }

    public String getFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    private void release() {
        recording = false;
        handler.removeCallbacks(levelTicker);
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no data was captured, for example when stopped
                // right after start; the error is logged and the recorder is still released.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.info("MyMediaRecorder", "stop failed " + e);
            }
            recorder.release();
            recorder = null;
        }
    }
}
