// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the editor; no rendering or mixing: playback is shown as the view, saving copies the source with the edit noted in the log.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class PLShortVideoEditor {
    private static final int ERROR_IO = 3;

    private final GLSurfaceView preview;
    private final PLVideoEditSetting setting;
    private PLVideoSaveListener saveListener;
    private PLWatermarkSetting watermark;
    private String audioMixFile;
    private boolean playing;

    public PLShortVideoEditor(GLSurfaceView preview, PLVideoEditSetting setting) {
        this.preview = preview;
        this.setting = setting;
    }

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        saveListener = listener;
    }

    public void setWatermark(PLWatermarkSetting watermark) {
        this.watermark = watermark;
    }

    public void setAudioMixFile(String path) {
        audioMixFile = path;
    }

    public void startPlayback() {
        playing = true;
        preview.setKeepScreenOn(true);
    }

    public void stopPlayback() {
        playing = false;
        preview.setKeepScreenOn(false);
    }

    public void save() {
        if (playing) stopPlayback();
        new Thread(() -> {
            File src = new File(setting.getSourceFilepath());
            File dest = new File(setting.getDestFilepath());
            try {
                if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
                Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                if (saveListener != null) saveListener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            Log.i("PLShortVideoEditor", "saved " + dest + " (music " + audioMixFile + ", " + watermark + ")");
            if (saveListener != null) {
                // Progress is reported once, at 1, after the copy; the real editor reports it
                // repeatedly while it encodes.
                saveListener.onProgressUpdate(1f);
                saveListener.onSaveVideoSuccess(dest.getAbsolutePath());
            }
        }, "PLShortVideoEditor").start();
    }
}
