/*
 * Processes one NV21 camera frame and writes the result back into the same buffer. The bytes are
 * uploaded into a texture by Nv21ToRgbaFBO, tracked for faces when the settings require it,
 * rendered through FilterProcessor, then converted back to NV21 by RgbaToNv21FBO. Activity
 * callbacks only set volatile flags; renderFrame reads those flags and does all the GL work on its
 * calling thread, creating the EGL context lazily on the first frame. onCreate must run before
 * frames arrive, because isWork starts false and the context is set there.
 */
package com.draviria.tracker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.sticker.utils.FTBitmapUtils;
import com.draviria.tracker.bean.KwRenderResult;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.ActivityChangeCallback;
import com.draviria.tracker.fbo.Nv21ToRgbaFBO;
import com.draviria.tracker.fbo.RgbaToNv21FBO;
import com.draviria.tracker.gles.EglCore;
import com.draviria.tracker.utils.GlUtil;

import java.nio.ByteBuffer;

/**
 * YuvFrame 渲染器
 *
 * 输入是Yuv,输出处理后结果依旧是Yuv
 */
public class KwYuvFrameRender implements ActivityChangeCallback {

    /**
     * isInitSurface is set by onCreate and consumed by the next renderFrame to call
     * onSurfaceCreated; isWork gates every render.
     */
    private volatile boolean isInitSurface;
    private volatile boolean isInit;
    private volatile boolean isWork;
    /**
     * Set by onResume or by a size change; renderFrame clears it after releasing the FBO on its
     * own thread.
     */
    private volatile boolean needReleaseNv21ToRgbaFBO;
    private Nv21ToRgbaFBO nv21ToRgbaFBO;
    private RgbaToNv21FBO rgbaToNv21FBO;
    private FilterProcessor filterProcessor;
    private EglCore eglHelper;
    private FTBitmapUtils ftBitmapUtils = new FTBitmapUtils();
    private KwTrackerSettings trackerSettings;
    private KwTrackerContext trackerContext;
    private Context context;

    public KwYuvFrameRender(FilterProcessor filterProcessor, KwTrackerSettings trackerSettings, KwTrackerContext trackerContext) {
        this.filterProcessor = filterProcessor;
        this.trackerSettings = trackerSettings;
        this.trackerContext = trackerContext;
    }

    @Override
    public void onCreate(Activity activity) {
        context = activity;
        // Also arms isInitSurface, so the first frame after each onCreate re-runs the surface
        // setup.
        isWork = true;
        isInitSurface = true;
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestory(Activity activity) {
        // Only stops rendering: later frames return RENDER_RESULT_NO_WORK, and no GL object is
        // released here.
        isWork = false;
    }

    @Override
    public void onResume(Activity activity) {
        // 下一帧在渲染线程释放 nv21ToRgbaFBO 并重新创建
        needReleaseNv21ToRgbaFBO = true;
    }

    /**
     * Any previous EglCore is released before a new one is created; the isInit flag in renderFrame
     * limits this to the first frame.
     */
    private void initGLContext() {
        Log.i("tracker", "init GL Context");
        if (eglHelper != null) {
            eglHelper.release();
        }
        eglHelper = new EglCore();
        eglHelper.createEGLContext();
    }

    /**
     * mWidth and mHeight start at 0, so the first frame always counts as a size change and builds
     * both FBOs at its size.
     */
    private int mRotation;
    private int mFrameId;
    private int mWidth;
    private int mHeight;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public KwRenderResult renderFrame(KwYuvFrame frame) {
        ByteBuffer mByteBuffer = frame.getmByteBuffer();
        int w = frame.getWidth(); // 宽
        int h = frame.getHeight(); // 高
        int rotation = frame.getRotation(); // 旋转度
        int maxFaceCount = frame.getMaxFaceCount();
        if (Config.isDebug) {
            Log.d("tracker", "start to renderFrame," + "w:" + w + ",h:" + h + ",rotation:" + rotation);
        }
        long begin = now();

        if (!isWork) {
            Log.e("FtTracker", "yuv render is not work");
            return KwRenderResult.RENDER_RESULT_NO_WORK;
        }

        // NV21 stores a full-resolution Y plane plus interleaved VU at quarter resolution, so it
        // takes 1.5 bytes per pixel; 640x480 needs 460800 bytes. array() needs a heap-backed
        // buffer and throws on a direct buffer.
        int len = w * h * 3 / 2;
        if (mByteBuffer == null || mByteBuffer.array().length < len) {
            Log.e("FtTracker", "mByteBuffer == null || mByteBuffer.array().length < len");
            return KwRenderResult.RENDER_RESULT_INVALID_INPUT_BUFFER;
        }

        if (!isInit) {
            Log.d("tracker", "start to init");
            initGLContext();
            isInit = true;
        }
        if (isInitSurface) {
            Log.i("FtTracker", "init surface");
            isInitSurface = false;
            trackerContext.onSurfaceCreated(getContext());
            // On the first frame the surface is both created and sized; on later frames it is only
            // resized, and only when w or h differs.
            trackerContext.onSurfaceChanged(1000, 600, w, h);
        } else if (w != mWidth || h != mHeight) {
            trackerContext.onSurfaceChanged(1000, 600, w, h);
        }
        // The FBOs are created at the frame's w and h, and both are rebuilt below when the frame
        // size changes, e.g. after a camera resolution switch; nv21ToRgbaFBO also after onResume.
        if (w != mWidth || h != mHeight) {
            mWidth = w;
            mHeight = h;
            needReleaseNv21ToRgbaFBO = true;
            if (rgbaToNv21FBO != null) {
                rgbaToNv21FBO.release();
                rgbaToNv21FBO = null;
            }
        }
        // rgbaToNv21FBO, when nulled, is rebuilt lazily after filtering, while nv21ToRgbaFBO is
        // rebuilt just below.
        if (needReleaseNv21ToRgbaFBO) {
            needReleaseNv21ToRgbaFBO = false;
            if (nv21ToRgbaFBO != null) {
                nv21ToRgbaFBO.release();
                nv21ToRgbaFBO = null;
            }
        }
        if (nv21ToRgbaFBO == null) {
            Log.i("FtTracker", "init nv21ToRgbaFBO");
            nv21ToRgbaFBO = new Nv21ToRgbaFBO(GLES20.GL_TEXTURE_2D, w, h);
            nv21ToRgbaFBO.initialize(getContext());
            GlUtil.checkGlError("int nv21ToRgbaFBO");
        }
        byte[] nv21 = mByteBuffer.array();
        /* YUV数据填在当前上下文的纹理中 */
        nv21ToRgbaFBO.copyCameraFrameBuffer(nv21);
        // With NO_TEXTURE as input, it renders the uploaded NV21 data into an RGBA texture and
        // returns that texture's id.
        int srcTextureId = nv21ToRgbaFBO.drawFrame(OpenGlUtils.NO_TEXTURE, w, h);
        GlUtil.checkGlError("nv21ToRgbaFBO.drawFrame");
        long last = cost("nv21ToRgbaFBO cost:", begin);
        // Stays NO_TRACK_RESULT when tracking is not needed, and is still passed to the filter
        // render.
        KwTrackResult filterResult = KwTrackResult.NO_TRACK_RESULT;
        //需要人脸跟踪
        if (trackerSettings.isNeedTrack()) {
            // 对YUV数据进行跟踪
            filterResult = filterProcessor.trackFrame(nv21,
                    KwFaceTracker.KW_FORMAT_NV21,
                    w,
                    h,
                    maxFaceCount,
                    rotation);
        }

        if (srcTextureId == OpenGlUtils.NO_TEXTURE) {
            Log.e("FtTracker", "srcTextureId invalid texture");
            return KwRenderResult.RENDER_RESULT_INVILID_TEXTURE;
        }
        last = cost("trackFace,ret:" + filterResult.getRetCode() + ",cost:", last);
        int destTextId = filterProcessor.renderFrame(srcTextureId, filterResult);
        GlUtil.checkGlError("onDrawTexture2D");
        // -1 is how filterProcessor.renderFrame reports failure.
        if (destTextId == -1) {
            Log.e("FtTracker", "destTextId invalid texture");
            return KwRenderResult.RENDER_RESULT_INVILID_TEXTURE;
        }
        if (rgbaToNv21FBO == null) {
            Log.i("FtTracker", "init rgbaToNv21FBO");
            rgbaToNv21FBO = new RgbaToNv21FBO(GLES20.GL_TEXTURE_2D, w, h);
            rgbaToNv21FBO.initialize(getContext());
            GlUtil.checkGlError("int rgbaToNv21FBO");
        }

        rgbaToNv21FBO.drawFrame(destTextId, w, h);
        cost("rgbaToNv21FBO cost:", last);

        // A rotation change resets the counter, so the first three frames overall and after each
        // rotation change return IGNORE_FRAME with the buffer untouched. Counts 0, 1 and 2 are
        // skipped, and count 3 is the first frame written back.
        if (mRotation != rotation) {
            mRotation = rotation;
            mFrameId = 0;
        }

        // 忽略前三帧
        if (mFrameId++ < 3) {
            return KwRenderResult.RENDER_RESULT_IGNORE_FRAME;
        }
        byte[] bytes = rgbaToNv21FBO.getBytes();
        // 直接用后面数据替换原始的
        System.arraycopy(bytes, 0, nv21, 0, nv21.length > bytes.length ? bytes.length : nv21.length);
        if (Config.isDebug) {
            Log.e("Tracker", "-----------------renderFrame cost:" + (System.currentTimeMillis() - begin));
        }
        return new KwRenderResult(filterResult);

    }

    private Context getContext() {
        return context;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    /**
     * Returns the current time, so each call measures from the previous checkpoint; logging
     * happens only in debug builds.
     */
    private long cost(String str, long begin) {
        if (Config.isDebug) {
            Log.d("Tracker", str + (System.currentTimeMillis() - begin));
        }
        return now();
    }

}
