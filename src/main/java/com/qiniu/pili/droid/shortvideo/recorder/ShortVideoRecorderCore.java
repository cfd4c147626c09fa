/*
 * Runs a short-video recording pipeline. Camera preview textures pass through the builtin filter
 * and an optional user filter, and are then drawn into the hardware encoder's input surface, while
 * microphone PCM goes to the audio encoder. Encoded output reaches the SectionManager only while a
 * section is recording. A section begins once both encoders report output formats and ends once
 * both have stopped, and volatile flags set from the camera, audio, GL and encoder callbacks track
 * each step. The order of calls is prepare, then resume (onReady fires when both sources deliver),
 * then beginSection/endSection for each clip, then concatSections.
 */
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLAudioFrameListener;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;
import com.qiniu.pili.droid.shortvideo.PLCameraParamSelectListener;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.capture.audio.MicrophoneSource;
import com.qiniu.pili.droid.shortvideo.capture.camera.CameraController;
import com.qiniu.pili.droid.shortvideo.capture.camera.FrameRateController;
import com.qiniu.pili.droid.shortvideo.encode.AudioEncoder;
import com.qiniu.pili.droid.shortvideo.encode.MediaEncoder;
import com.qiniu.pili.droid.shortvideo.encode.VideoEncoder;
import com.qiniu.pili.droid.shortvideo.render.egl.EglHelper;
import com.qiniu.pili.droid.shortvideo.render.surface.EncoderSurfaceRenderer;
import com.qiniu.pili.droid.shortvideo.render.surface.FaceBeautyRenderer;
import com.qiniu.pili.droid.shortvideo.render.texture.TextureReader;
import com.qiniu.pili.droid.shortvideo.util.GlLock;
import com.qiniu.pili.droid.shortvideo.util.Logger;

import java.nio.ByteBuffer;

//CHECKSTYLE:OFF
public final class ShortVideoRecorderCore implements
        CameraController.Callback, PLAudioFrameListener, PLVideoFilterListener, SectionManager.Listener {

    private static final String TAG = "ShortVideoRecorderCore";

    private CameraController mCameraController;
    private MicrophoneSource mAudioSource;
    private VideoEncoder mVideoEncoder;
    private AudioEncoder mAudioEncoder;
    /**
     * Created in the video encoder's onSurfaceCreated and released and nulled in its onStopped;
     * the draw path reads it, so every access goes through mEncoderRendererLock.
     */
    private EncoderSurfaceRenderer mHardwareVideoEncoder;
    private FaceBeautyRenderer mFaceBeautyEffect;
    private SectionManager mSectionManager;
    /**
     * Set to the encoding fps in prepare; onDrawFrame asks it whether to skip each frame before
     * feeding the encoder.
     */
    private FrameRateController mFrameRateMeter;
    private BuiltinFilterManager mBuiltinFilterManager;
    /**
     * The caller's listeners; this object registers itself with the microphone and renderer and
     * forwards each event to these, which may be null.
     */
    private PLAudioFrameListener mOriginAudioFrameListener;
    private PLVideoFilterListener mOriginVideoFilterListener;
    private PLRecordStateListener mRecordStateListener;
    private PLFocusListener mFocusListener;
    private PLCaptureFrameListener mCaptureFrameListener;
    /**
     * Taken from the GL thread in onSurfaceCreated and later handed to the encoder surface
     * renderer; it stays null until the preview has started.
     */
    private Object mEglContext;
    private PLVideoEncodeSetting mVideoSetting;
    private PLRecordSetting mRecordSetting;

    /**
     * resume() sets it. notifyIfReady() clears it once the first audio frame and the preview size
     * have both arrived.
     */
    private volatile boolean mWaitingForSources;
    /**
     * Set by the first preview size after resume; onAudioFrameAvailable sets the audio flag the
     * same way. pause clears both.
     */
    private volatile boolean mVideoSourceReady;
    private volatile boolean mAudioSourceReady;
    /**
     * True from beginSection until the section starts, an encoder fails to start, or
     * stopSectionIfReady runs; while it is true, begin, delete and concat are refused.
     */
    private volatile boolean mEncoderPreparing;
    /**
     * One-shot request flag: captureFrame sets it and the next onDrawFrame clears it after reading
     * pixels.
     */
    private volatile boolean mCaptureFrame;
    /**
     * Raw audio and video are fed to the encoders only while both of these are true, so neither
     * stream starts ahead of the other.
     */
    private volatile boolean mVideoEncoderPrepared;
    private volatile boolean mAudioEncoderPrepared;
    /**
     * Both true starts the muxed section; both false after stops ends it.
     */
    private volatile boolean mVideoFormatSet;
    private volatile boolean mAudioFormatSet;
    /**
     * Gates writing encoded buffers; buffers produced before both formats arrive are dropped.
     */
    private volatile boolean mSectionRecording;
    private final Object mEncoderRendererLock = new Object();

    //CHECKSTYLE:OFF

    public ShortVideoRecorderCore() {
        Logger.RECORDER.info(TAG, "init");
    }

    /**
     * Creates every component, so prepare must run before any other method; most methods
     * dereference these fields with no null check.
     */
    public void prepare(GLSurfaceView glSurfaceView,
                               PLCameraSetting cameraSetting,
                               PLMicrophoneSetting microphoneSetting,
                               PLVideoEncodeSetting videoEncodeSetting,
                               PLAudioEncodeSetting audioEncodeSetting,
                               PLFaceBeautySetting faceBeautySetting,
                               PLRecordSetting recordSetting) {
        Logger.RECORDER.info(TAG, "prepare +");
        Context context = glSurfaceView.getContext().getApplicationContext();

        RecorderEnvironment.init(context);

        // video encode setting
        mVideoSetting = videoEncodeSetting;
        // record setting
        mRecordSetting = recordSetting;

        // create camera controller
        mCameraController = new CameraController(context, cameraSetting);
        // create audio source
        mAudioSource = new MicrophoneSource(microphoneSetting);
        // create video encoder
        mVideoEncoder = new VideoEncoder(videoEncodeSetting);
        // create audio encoder
        mAudioEncoder = new AudioEncoder(audioEncodeSetting);
        // create face beauty effect
        mFaceBeautyEffect = new FaceBeautyRenderer(glSurfaceView, faceBeautySetting, recordSetting.getDisplayMode());
        // create section manager
        mSectionManager = new SectionManager(context, recordSetting, videoEncodeSetting);
        // create frame rate meter
        mFrameRateMeter = new FrameRateController();
        // create builtin filter manager
        mBuiltinFilterManager = new BuiltinFilterManager(context);

        // This object is wired in as the section, camera, audio and filter callback target, and
        // the encoders report to the two anonymous listeners below.
        mSectionManager.setListener(this);
        mVideoEncoder.setListener(mVideoEncoderListener);
        mAudioEncoder.setListener(mAudioEncoderListener);
        mCameraController.setCallback(this);
        // Carries over a focus listener that was set before prepare, when no camera controller
        // existed yet.
        mCameraController.setFocusListener(mFocusListener);
        mAudioSource.setAudioFrameListener(this);
        mFaceBeautyEffect.setVideoFilterListener(this);

        mFrameRateMeter.setFps(videoEncodeSetting.getVideoEncodingFps());

        Logger.RECORDER.info(TAG, "prepare -");
    }

    public void resume() {
        Logger.RECORDER.info(TAG, "resume +");

        // Already-ready or still-waiting states return early, so repeated resume calls do not
        // restart the microphone.
        if (mVideoSourceReady && mAudioSourceReady) {
            Logger.RECORDER.warn(TAG, "sources already ready !!!");
            return;
        }
        if (mWaitingForSources) {
            Logger.RECORDER.warn(TAG, "source readying !!!");
            return;
        }

        // Set before the microphone starts so that its very first frame is counted toward
        // readiness.
        mWaitingForSources = true;
        // A microphone start failure is reported as error 5, but mWaitingForSources stays true, so
        // a later resume returns early until pause clears it.
        if (!mAudioSource.start() && mRecordStateListener != null) {
            mRecordStateListener.onError(5);
        }
        // The camera preview itself starts later, in onSurfaceCreated, on the renderer's texture.
        mFaceBeautyEffect.resume();

        Logger.RECORDER.info(TAG, "resume -");
    }

    public void pause() {
        Logger.RECORDER.info(TAG, "pause +");

        // Stops the encoders first; the section closes asynchronously once both encoders call
        // onStopped.
        endSection();

        // Resetting all readiness and format flags makes the next resume wait for fresh audio and
        // preview-size events and fire onReady again.
        mWaitingForSources = false;
        mVideoSourceReady = false;
        mAudioSourceReady = false;
        mVideoFormatSet = false;
        mAudioFormatSet = false;
        mAudioSource.stop();
        mFaceBeautyEffect.pause();
        mCameraController.stop();

        Logger.RECORDER.info(TAG, "pause -");
    }

    public void destroy() {
        Logger.RECORDER.info(TAG, "destroy +");
        mCameraController.release();
        mSectionManager.destroy();
        Logger.RECORDER.info(TAG, "destroy -");
    }

    public void manualFocus(int areaWidth, int areaHeight, int x, int y) {
        Logger.RECORDER.info(TAG, "manualFocus");
        // Null-checked, unlike the other camera calls, so it can be called before prepare without
        // failing.
        if (mCameraController != null) {
            mCameraController.manualFocus(areaWidth, areaHeight, x, y);
        }
    }

    public void setFocusListener(PLFocusListener listener) {
        mFocusListener = listener;
        if (mCameraController != null) {
            mCameraController.setFocusListener(listener);
        }
    }

    public PLBuiltinFilter[] getBuiltinFilters() {
        return mBuiltinFilterManager.getBuiltinFilters();
    }

    public void setBuiltinFilter(final String type) {
        Logger.RECORDER.info(TAG, "setBuiltinFilter: " + type);
        mBuiltinFilterManager.setBuiltinFilter(type);
    }

    public void mute(boolean mute) {
        Logger.RECORDER.info(TAG, "mute: " + mute);
        mAudioSource.mute(mute);
    }

    public boolean turnLightOn() {
        Logger.RECORDER.info(TAG, "turnLightOn");
        return mCameraController.turnLightOn();
    }

    public boolean turnLightOff() {
        Logger.RECORDER.info(TAG, "turnLightOff");
        return mCameraController.turnLightOff();
    }

    public boolean isLightAvailable() {
        return mCameraController.isLightAvailable();
    }

    public void setExposureCompensation(int value) {
        Logger.RECORDER.info(TAG, "setExposureCompensation: " + value);
        mCameraController.setExposureCompensation(value);
    }

    public int getMinExposureCompensation() {
        return mCameraController.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        return mCameraController.getMaxExposureCompensation();
    }

    /**
     * Synchronized with endSection and the section helpers. It returns false if a section is
     * starting or running. Otherwise it only starts the encoders, and recording actually begins in
     * startSectionIfReady once both have reported formats.
     */
    public synchronized boolean beginSection() {
        boolean ret = true;
        Logger.RECORDER.info(TAG, "beginSection +");
        if (mEncoderPreparing || mSectionRecording) {
            Logger.RECORDER.warn(TAG, "section begin ongoing !!!");
            ret = false;
        } else {
            mEncoderPreparing = true;

            mVideoEncoder.start();
            mAudioEncoder.start();

            Logger.RECORDER.info(TAG, "beginSection -");
        }
        return ret;
    }

    /**
     * Returns false when nothing is starting or running. Clearing the prepared flags first stops
     * onDrawFrame and onAudioFrameAvailable from feeding the encoders before they are told to
     * stop.
     */
    public synchronized boolean endSection() {
        boolean ret = false;
        Logger.RECORDER.info(TAG, "endSection +");
        if (!mEncoderPreparing && !mSectionRecording) {
            Logger.RECORDER.warn(TAG, "not started !!!");
        } else {
            mVideoEncoderPrepared = false;
            mAudioEncoderPrepared = false;
            mVideoEncoder.stop();
            mAudioEncoder.stop();
            Logger.RECORDER.info(TAG, "endSection -");
            ret = true;
        }
        return ret;
    }

    /**
     * Not synchronized, but refuses to run while a section is starting or recording, so it never
     * deletes a section that is still being written.
     */
    public boolean deleteLastSection() {
        Logger.RECORDER.info(TAG, "deleteLastSection +");
        boolean ret;
        if (mEncoderPreparing || mSectionRecording) {
            Logger.RECORDER.warn(TAG, "cannot delete while working !!!");
            ret = false;
        } else {
            ret = mSectionManager.deleteLastSection();
            Logger.RECORDER.info(TAG, "deleteLastSection -");
        }
        return ret;
    }

    /**
     * Fails through the listener with code 1 while a section is active and with code 8 when
     * unauthorized; a null listener just gets no report.
     */
    public void concatSections(PLVideoSaveListener listener) {
        Logger.RECORDER.info(TAG, "concatSections +");
        if (mEncoderPreparing || mSectionRecording) {
            Logger.RECORDER.warn(TAG, "cannot concat sections while working !!!");
            if (listener != null) {
                listener.onSaveVideoFailed(1);
            }
            return;
        }
        if (!Authorizer.getInstance().isAuthorized()) {
            Logger.AUTH.error("unauthorized !");
            if (listener != null) {
                listener.onSaveVideoFailed(8);
            }
            return;
        }
        mSectionManager.concatSections(listener);
        Logger.RECORDER.info(TAG, "concatSections -");
    }

    public void cancelConcat() {
        Logger.RECORDER.info(TAG, "cancelConcat +");
        mSectionManager.cancelConcat();
        Logger.RECORDER.info(TAG, "cancelConcat -");
    }

    /**
     * Only one request is kept, so a second call before the next drawn frame replaces the first
     * listener and still yields a single capture.
     */
    public void captureFrame(PLCaptureFrameListener listener) {
        Logger.RECORDER.info(TAG, "captureFrame");
        mCaptureFrameListener = listener;
        mCaptureFrame = true;
    }

    public void setFaceBeautySetting(PLFaceBeautySetting faceBeautySetting) {
        mFaceBeautyEffect.updateFaceBeautySetting(faceBeautySetting);
    }

    public final void setCameraPreviewListener(PLCameraPreviewListener listener) {
        mCameraController.setCameraPreviewListener(listener);
    }

    public final void setCameraParamSelectListener(PLCameraParamSelectListener listener) {
        mCameraController.setCameraParamSelectListener(listener);
    }

    public final void setVideoFilterListener(PLVideoFilterListener listener) {
        mOriginVideoFilterListener = listener;
    }

    public final void setAudioFrameListener(PLAudioFrameListener listener) {
        mOriginAudioFrameListener = listener;
    }

    public final void setRecordStateListener(PLRecordStateListener listener) {
        mRecordStateListener = listener;
    }

    /**
     * pause ends any running section and clears readiness, so after the switch the caller gets
     * onReady again from the new camera's preview size.
     */
    public void switchCamera() {
        Logger.RECORDER.info(TAG, "switching camera +");
        pause();
        mCameraController.switchCamera();
        resume();
        Logger.RECORDER.info(TAG, "switching camera -");
    }

    //CHECKSTYLE:ON

    @Override
    public void onAudioRecordFailed(int errorCode) {
        if (mOriginAudioFrameListener != null) {
            mOriginAudioFrameListener.onAudioRecordFailed(errorCode);
        }
    }

    @Override
    public void onAudioFrameAvailable(byte[] data, long tsNanos) {
        // The first audio frame after resume marks the audio source ready; later frames skip this
        // because the flag is already set.
        if (mWaitingForSources && !mAudioSourceReady) {
            mAudioSourceReady = true;
            notifyIfReady();
        }
        if (mOriginAudioFrameListener != null) {
            mOriginAudioFrameListener.onAudioFrameAvailable(data, tsNanos);
        }
        // Every frame still goes to the caller's listener, even when nothing is being encoded.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (mVideoEncoderPrepared && mAudioEncoderPrepared) {
            Logger.CAPTURE.verbose(TAG, "audio frame captured size:" + data.length + " ts:" + tsNanos);
            // The encoder takes microseconds: a frame at 2,000,000,000 ns is passed as 2,000,000
            // us.
            mAudioEncoder.encode(buffer, data.length, tsNanos / 1000);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // On failure, error 4 is reported and mEglContext is left unset.
        boolean resumed = mCameraController.startPreview(mFaceBeautyEffect.getPreviewTexture());
        if (resumed) {
            // Read on the GL thread that owns the preview, so the encoder's renderer can later
            // share this context.
            mEglContext = EglHelper.getCurrentContext();
            if (mOriginVideoFilterListener != null) {
                mOriginVideoFilterListener.onSurfaceCreated();
            }
        } else if (mRecordStateListener != null) {
            mRecordStateListener.onError(4);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mCameraController.onSurfaceChanged(width, height);
        if (mOriginVideoFilterListener != null) {
            mOriginVideoFilterListener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        // The filter manager is released here, so isSetup should report false and the next surface
        // rebuilds it.
        mBuiltinFilterManager.release();
        if (mOriginVideoFilterListener != null) {
            mOriginVideoFilterListener.onSurfaceDestroy();
        }
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs) {
        // GlLock serializes this GL work with other holders of the same lock.
        synchronized (GlLock.LOCK) {
            // Set up lazily with the first frame's size, so later size changes do not rebuild it.
            if (!mBuiltinFilterManager.isSetup()) {
                mBuiltinFilterManager.setup(texWidth, texHeight);
            }
            texId = mBuiltinFilterManager.drawFrame(texId);
            // The user filter may replace the texture; a result of 0 or below keeps the
            // builtin-filtered texture.
            if (mOriginVideoFilterListener != null) {
                int newTexId = mOriginVideoFilterListener.onDrawFrame(texId, texWidth, texHeight, timestampNs);
                if (newTexId > 0) {
                    texId = newTexId;
                }
            }
            // Waits for GL work to finish before the texture is read back or drawn into the
            // encoder surface.
            GLES20.glFinish();
        }
        if (mCaptureFrame) {
            // A new reader is created and released for each capture request, sized to the current
            // texture.
            TextureReader frameCapture = new TextureReader();
            frameCapture.setSize(texWidth, texHeight);
            frameCapture.init();
            frameCapture.drawTexture(texId);
            PLVideoFrame frame = new PLVideoFrame();
            frame.setWidth(texWidth);
            frame.setHeight(texHeight);
            frame.setTimestampMs(timestampNs);
            frame.setData(frameCapture.readPixels());
            frame.setDataFormat(PLVideoFrame.DataFormat.ARGB_8888);
            if (mCaptureFrameListener != null) {
                mCaptureFrameListener.onFrameCaptured(frame);
            }
            frameCapture.release();
            // Cleared only after the listener returns, so one request gives exactly one frame.
            mCaptureFrame = false;
        }
        // Frames pass only while both encoders are started and the rate controller keeps the
        // frame; for example, at 30 fps encoding and a faster camera, extra frames are dropped
        // here.
        if (mVideoEncoderPrepared && mAudioEncoderPrepared && !mFrameRateMeter.shouldDropFrame()) {
            Logger.CAPTURE.verbose(TAG, "video frame captured texId:" + texId + " width:" + texWidth + " height:" + texHeight + " ts:" + timestampNs);
            if (mVideoEncoder.acceptFrame(timestampNs)) {
                // Shifts the timestamp by the encoder's offset: with an offset of 5,000,000,000
                // ns, a frame at 5,033,000,000 ns is drawn as 33,000,000 ns.
                timestampNs -= mVideoEncoder.getTimestampOffset();
                // onStopped may release and null the renderer at the same time, so the null check
                // and draw run under the shared lock.
                synchronized (mEncoderRendererLock) {
                    if (mHardwareVideoEncoder != null) {
                        mHardwareVideoEncoder.drawFrame(texId, texWidth, texHeight, timestampNs);
                    }
                }
                Logger.ENCODER.debug("HWVideoEncoder", "input frame texId: " + texId + " width: " + texWidth + " " + "height: " + texHeight + " timestampNs:" + timestampNs);
            }
        }

        // Returns the final texture id, which is filtered and possibly replaced by the user
        // filter, to the renderer that called this filter callback.
        return texId;
    }

    @Override
    public void onPreviewSizeSelected(int width, int height) {
        // The preview size marks the video source ready; the renderer receives the size whether or
        // not a resume is pending.
        if (mWaitingForSources && !mVideoSourceReady) {
            mVideoSourceReady = true;
            notifyIfReady();
        }
        mFaceBeautyEffect.setPreviewSize(width, height);
    }

    private MediaEncoder.Listener mVideoEncoderListener = new MediaEncoder.Listener() {

        @Override
        public void onStarted(boolean success) {
            Logger.ENCODER.info(TAG, "video encoder started: " + success);
            // A failure clears mEncoderPreparing and reports error 6, but only when a record-state
            // listener is set.
            mVideoEncoderPrepared = success;
            if (!success && mRecordStateListener != null) {
                mEncoderPreparing = false;
                mRecordStateListener.onError(6);
            }
        }

        @Override
        public void onSurfaceCreated(Surface surface) {
            // new and init hardware video encoder
            mHardwareVideoEncoder = new EncoderSurfaceRenderer(mEglContext, surface, mVideoSetting.getVideoEncodingWidth(), mVideoSetting.getVideoEncodingHeight(), mRecordSetting.getDisplayMode());
            mHardwareVideoEncoder.init();
        }

        @Override
        public void onStopped() {
            Logger.ENCODER.info(TAG, "video encoder stopped.");
            // Released under the lock so an onDrawFrame in progress never draws into a freed
            // renderer.
            synchronized (mEncoderRendererLock) {
                if (mHardwareVideoEncoder != null) {
                    mHardwareVideoEncoder.release();
                    mHardwareVideoEncoder = null;
                }
            }
            // Clearing the format flag lets stopSectionIfReady end the section once the audio
            // encoder has also stopped.
            mVideoEncoderPrepared = false;
            mVideoFormatSet = false;
            stopSectionIfReady();
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            // set video format
            Logger.MUXER.info(TAG, "got video format:" + format.toString());
            // The muxer needs this format; whichever encoder reports second starts the section.
            mSectionManager.setVideoFormat(format);
            mVideoFormatSet = true;

            // begin section once both formats are set
            startSectionIfReady();
        }

        @Override
        public void onEncodedFrame(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // write video buffer
            if (mSectionRecording) {
                Logger.ENCODER.debug(TAG, "video encoded frame size:" + info.size + " ts:" + info.presentationTimeUs);
                // Writes happen only between startSectionIfReady and stopSectionIfReady; buffers
                // arriving outside that window are discarded.
                mSectionManager.writeVideoData(buffer, info);
            }
        }
    };

    private MediaEncoder.Listener mAudioEncoderListener = new MediaEncoder.Listener() {

        @Override
        public void onStarted(boolean success) {
            Logger.ENCODER.info(TAG, "audio encoder started: " + success);
            // Mirrors the video listener: a failure clears mEncoderPreparing and reports error 7
            // when a listener exists.
            mAudioEncoderPrepared = success;
            if (!success && mRecordStateListener != null) {
                mEncoderPreparing = false;
                mRecordStateListener.onError(7);
            }
        }

        @Override
        public void onSurfaceCreated(Surface surface) {
            // audio encoder has no surface
        }

        @Override
        public void onStopped() {
            Logger.ENCODER.info(TAG, "audio encoder stopped.");
            // Clears the audio side; the section ends only when the video side has cleared its
            // format too.
            mAudioEncoderPrepared = false;
            mAudioFormatSet = false;
            stopSectionIfReady();
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            // set audio format
            Logger.MUXER.info(TAG, "got audio format:" + format.toString());
            // Same path as the video format: set the muxer track, mark it, and try to start.
            mSectionManager.setAudioFormat(format);
            mAudioFormatSet = true;

            // begin section once both formats are set
            startSectionIfReady();
        }

        @Override
        public void onEncodedFrame(ByteBuffer buffer, MediaCodec.BufferInfo info) {
            // write audio buffer
            if (mSectionRecording) {
                Logger.ENCODER.debug(TAG, "audio encoded frame size:" + info.size + " ts:" + info.presentationTimeUs);
                // Audio buffers are written only while the section is recording, matching the
                // video gate.
                mSectionManager.writeAudioData(buffer, info);
            }
        }
    };

    /**
     * Runs once per resume(). Clearing mWaitingForSources stops later frames from re-marking readiness,
     * so onReady fires only once.
     */
    private synchronized void notifyIfReady() {
        // Synchronized, so audio and video readiness events cannot both see one flag unset and
        // miss the ready state.
        if (mVideoSourceReady && mAudioSourceReady) {
            mWaitingForSources = false;
            Logger.RECORDER.info(TAG, "sources are set, we are ready now.");
            if (mRecordStateListener != null) {
                mRecordStateListener.onReady();
            }
        }
    }

    /**
     * The mSectionRecording check lets only one of the two format callbacks start the section; it
     * also clears mEncoderPreparing so a later endSection is allowed.
     */
    private synchronized void startSectionIfReady() {
        if (!mSectionRecording && mVideoFormatSet && mAudioFormatSet) {
            Logger.MUXER.info(TAG, "formats are set, begin section now.");
            mSectionManager.beginSection();
            mSectionRecording = true;
            mEncoderPreparing = false;

            if (mRecordStateListener != null) {
                mRecordStateListener.onRecordStarted();
            }
        }
    }

    /**
     * The first encoder to stop only clears mEncoderPreparing. The second, finding both format
     * flags false, ends the muxed section and reports onRecordStopped; a stop when no section
     * started reports nothing.
     */
    private synchronized void stopSectionIfReady() {
        mEncoderPreparing = false;
        if (mSectionRecording && !mVideoFormatSet && !mAudioFormatSet) {
            Logger.MUXER.info(TAG, "formats are unset, end section now.");
            mSectionManager.endSection();
            mSectionRecording = false;

            if (mRecordStateListener != null) {
                mRecordStateListener.onRecordStopped();
            }
        }
    }

    @Override
    public void onDurationTooShort() {
        if (mRecordStateListener != null) {
            mRecordStateListener.onDurationTooShort();
        }
    }

    @Override
    public void onSectionIncreased(long duration, long videoBytes, int count) {
        if (mRecordStateListener != null) {
            mRecordStateListener.onSectionIncreased(duration, videoBytes, count);
        }
    }

    @Override
    public void onSectionDecreased(long duration, long videoBytes, int count) {
        if (mRecordStateListener != null) {
            mRecordStateListener.onSectionDecreased(duration, videoBytes, count);
        }
    }

    @Override
    public void onRecordCompleted() {
        if (mRecordStateListener != null) {
            mRecordStateListener.onRecordCompleted();
        }
    }

}
