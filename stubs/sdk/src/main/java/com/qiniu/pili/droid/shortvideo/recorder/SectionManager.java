// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): keeps the recorded sections in the cache folder and joins them into the output file (the streams as written, no MP4 muxing).
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class SectionManager {
    public interface Listener {
        void onDurationTooShort();

        void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

        void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

        void onRecordCompleted();
    }

    private static final int ERROR_NOTHING_RECORDED = 2;
    private static final int ERROR_IO = 3;
    private static final String TAG = "SectionManager";

    private static final class Section {
        final File file;
        final long durationMs;

        Section(File file, long durationMs) {
            this.file = file;
            this.durationMs = durationMs;
        }
    }

    private final File cacheDir;
    private final PLRecordSetting recordSetting;
    private final List<Section> sections = new ArrayList<>();
    private Listener listener;
    private MediaFormat videoFormat, audioFormat;
    private OutputStream out;
    private File current;
    private long firstUs = -1, lastUs;
    private boolean completed;
    private volatile boolean concatCanceled;

    public SectionManager(Context context, PLRecordSetting recordSetting, PLVideoEncodeSetting videoSetting) {
        this.recordSetting = recordSetting;
        String dir = recordSetting.getVideoCacheDir();
        cacheDir = dir != null ? new File(dir) : context.getCacheDir();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVideoFormat(MediaFormat format) {
        videoFormat = format;
    }

    public void setAudioFormat(MediaFormat format) {
        audioFormat = format;
    }

    private synchronized long totalDuration() {
        long total = 0;
        for (Section s : sections) total += s.durationMs;
        return total;
    }

    public synchronized void beginSection() {
        cacheDir.mkdirs();
        current = new File(cacheDir, "section_" + sections.size() + "_" + System.currentTimeMillis() + ".tmp");
        firstUs = -1;
        try {
            out = new FileOutputStream(current);
        } catch (IOException e) {
            Logger.MUXER.warn(TAG, "cannot open " + current + ": " + e);
            out = null;
        }
        Logger.MUXER.info(TAG, "section begins, video " + videoFormat + ", audio " + audioFormat);
    }

    public void writeVideoData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(buffer, info);
    }

    public void writeAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        write(buffer, info);
    }

    private void write(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        boolean reachedMax;
        synchronized (this) {
            if (out == null) return;
            try {
                byte[] bytes = new byte[info.size];
                ByteBuffer b = buffer.duplicate();
                b.position(info.offset);
                b.get(bytes, 0, info.size);
                out.write(bytes);
            } catch (IOException | RuntimeException e) {
                Logger.MUXER.warn(TAG, "write failed: " + e);
                return;
            }
            if (firstUs < 0) firstUs = info.presentationTimeUs;
            lastUs = Math.max(lastUs, info.presentationTimeUs);
            reachedMax = !completed && totalDuration() + (lastUs - firstUs) / 1000 >= recordSetting.getMaxRecordDuration();
            if (reachedMax) completed = true;
        }
        if (reachedMax && listener != null) listener.onRecordCompleted();
    }

    public void endSection() {
        long duration;
        long total;
        int count;
        synchronized (this) {
            if (out == null) return;
            try {
                out.close();
            } catch (IOException e) {
                Logger.MUXER.warn(TAG, "close failed: " + e);
            }
            out = null;
            duration = firstUs < 0 ? 0 : (lastUs - firstUs) / 1000;
            if (duration <= 0) {
                current.delete();
            } else {
                sections.add(new Section(current, duration));
            }
            total = totalDuration();
            count = sections.size();
        }
        if (listener == null) return;
        if (duration <= 0) listener.onDurationTooShort();
        else listener.onSectionIncreased(duration, total, count);
    }

    public boolean deleteLastSection() {
        Section last;
        long total;
        int count;
        synchronized (this) {
            if (sections.isEmpty()) return false;
            last = sections.remove(sections.size() - 1);
            last.file.delete();
            completed = false;
            total = totalDuration();
            count = sections.size();
        }
        if (listener != null) listener.onSectionDecreased(last.durationMs, total, count);
        return true;
    }

    public void concatSections(final PLVideoSaveListener saveListener) {
        final List<Section> parts;
        synchronized (this) {
            parts = new ArrayList<>(sections);
        }
        concatCanceled = false;
        new Thread(() -> {
            if (parts.isEmpty()) {
                if (saveListener != null) saveListener.onSaveVideoFailed(ERROR_NOTHING_RECORDED);
                return;
            }
            File dest = new File(recordSetting.getVideoFilepath());
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            try (OutputStream o = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                for (int i = 0; i < parts.size(); i++) {
                    try (InputStream in = new FileInputStream(parts.get(i).file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            if (concatCanceled) break;
                            o.write(buf, 0, n);
                        }
                    }
                    if (concatCanceled) break;
                    if (saveListener != null) saveListener.onProgressUpdate((i + 1f) / parts.size());
                }
            } catch (IOException e) {
                Logger.MUXER.warn(TAG, "concat failed: " + e);
                dest.delete();
                if (saveListener != null) saveListener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            if (concatCanceled) {
                dest.delete();
                if (saveListener != null) saveListener.onSaveVideoCanceled();
            } else if (saveListener != null) {
                saveListener.onSaveVideoSuccess(dest.getAbsolutePath());
            }
        }, "SectionConcat").start();
    }

    public void cancelConcat() {
        concatCanceled = true;
    }

    public synchronized void destroy() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
            current.delete();
        }
        for (Section s : sections) s.file.delete();
        sections.clear();
    }
}
