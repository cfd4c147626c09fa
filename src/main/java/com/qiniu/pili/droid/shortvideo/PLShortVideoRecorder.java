// Stand-in for Qiniu's PLShortVideoRecorder: forwards to ShortVideoRecorderCore, so it sits beside the core in the app
// sources (the SDK stand-ins it drives are in stubs/sdk).
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.shortvideo.recorder.ShortVideoRecorderCore;

/**
 * Adds no state or checks of its own: every method hands its arguments straight to one
 * ShortVideoRecorderCore and returns that core's answer unchanged, so call order and failure
 * behaviour are the core's.
 */
public class PLShortVideoRecorder {
    /**
     * Created with the recorder and final, so every call on one recorder reaches the same core;
     * destroy() leaves the reference in place.
     */
    private final ShortVideoRecorderCore core = new ShortVideoRecorderCore();

    /**
     * The seven settings pass through in the same order, without copying or validation.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        core.prepare(preview, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, faceBeautySetting, recordSetting);
    }

    public void resume() { core.resume(); }

    public void pause() { core.pause(); }

    public void destroy() { core.destroy(); }

    /**
     * The boolean results of the section calls come from the core as is; this class never inspects
     * them.
     */
    public boolean beginSection() { return core.beginSection(); }

    public boolean endSection() { return core.endSection(); }

    public boolean deleteLastSection() { return core.deleteLastSection(); }

    public void concatSections(PLVideoSaveListener listener) { core.concatSections(listener); }

    public void switchCamera() { core.switchCamera(); }

    public void manualFocus(int areaWidth, int areaHeight, int x, int y) { core.manualFocus(areaWidth, areaHeight, x, y); }

    public void setFocusListener(PLFocusListener listener) { core.setFocusListener(listener); }

    public void setRecordStateListener(PLRecordStateListener listener) { core.setRecordStateListener(listener); }

    public void setVideoFilterListener(PLVideoFilterListener listener) { core.setVideoFilterListener(listener); }
}
