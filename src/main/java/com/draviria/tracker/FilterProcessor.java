/*
 * Runs the GL render path for camera frames. The lifecycle callbacks create and tear down a
 * preview FBO, a tracking FBO and the face tracker, and they record the preview and surface sizes.
 * For each frame, drawFbo passes the camera texture through the preview FBO. drawFrame then
 * optionally runs face tracking, and renderFrame hands the track result to the current filter
 * group and draws it with the cube geometry. Filter swaps, sticker release, FBO mode changes and
 * effect levels are queued as Runnables under a lock, and they run only inside renderFrame, before
 * the draw. Tasks queued with queueAfterDraw run once the frame has been drawn.
 */
package com.draviria.tracker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.draviria.filter.filter.base.FilterGroup;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.Rotation;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.effect.BeautyFilter;
import com.draviria.tracker.effect.Beauty2Filter;
import com.draviria.tracker.effect.BigEyeFilter;
import com.draviria.tracker.effect.StickerFilter;
import com.draviria.tracker.effect.ThinFaceFilter;
import com.draviria.tracker.face.DefaultActivitySurfaceChangeCallback;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.fbo.PreviewFbo;
import com.draviria.tracker.fbo.TrackFbo;
import com.draviria.tracker.utils.GlUtil;
import com.draviria.tracker.utils.TextureCubeUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * filter processor
 * 主要是处理滤镜逻辑的，包括FBO处理，特效处理等
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FilterProcessor extends DefaultActivitySurfaceChangeCallback {

    /**
     * 抽出加滤镜逻辑
     */
    private KwFilterAssembler filterAssembler;
    /**
     * 3dcube的渲染逻辑，主要是对图像应该怎样渲染处理成合适的比例
     */
    private TextureCubeUtils cubeUtils;
    /**
     * 当前的滤镜实现，真正的滤镜逻辑
     */
    private GPUImageFilter filter;
    /**
     * 真正的人脸识别逻辑
     */
    public KwFaceTracker faceTracker;
    //前置fbo处理
    private PreviewFbo preFbo;
    //processed face data用来处理fbo
    private TrackFbo faceFbo;
    //响应回调
    private TrackListener listener;
    //渲染前任务队列
    private final Queue<Runnable> beforeDrawTasks;
    //渲染后任务队列
    private final Queue<Runnable> afterDrawTasks;
    //贴纸数据管理
    private IStickerMgr stickerMgr;
    //预览尺寸，surface尺寸
    private int previewWidth, previewHeight, surfaceWidth, surfaceHeight;

    /**
     * The initial filter is stored without init(). The replacement group queued by
     * onSurfaceCreated is later swapped in by switchFilter, which destroys this filter before it
     * initializes the new one. The tracker is only constructed here; its init runs in onCreate.
     */
    public FilterProcessor(GPUImageFilter filter, int faceFboMode, IStickerMgr stickerMgr, String modelPath,
                           KwFilterAssembler filterAssembler, TrackListener listener) {
        this.filter = filter;
        beforeDrawTasks = new LinkedList<Runnable>();
        afterDrawTasks = new LinkedList<Runnable>();
        cubeUtils = new TextureCubeUtils();
        preFbo = new PreviewFbo();
        faceFbo = new TrackFbo();
        faceFbo.setMode(faceFboMode);
        this.stickerMgr = stickerMgr;
        this.filterAssembler = filterAssembler;
        this.listener = listener;
        faceTracker = new KwFaceTracker(modelPath);
    }

    @Override
    public void onCreate(Activity activity) {
        Log.i("FtTracker", "onCreate");
        long start = System.currentTimeMillis();
        // faceTracker.init is called inside the log message, so deleting this log line would also
        // skip tracker initialization. The logged cost covers that call.
        Log.i("FtTracker", "init tracker finished,status:" + faceTracker.init(activity) + ",cost:" + (System.currentTimeMillis() - start));
        preFbo.onCreate(activity);
        // The tracking FBO receives the tracker only after the tracker has been initialized on the
        // line above.
        faceFbo.init(activity, faceTracker);
    }

    @Override
    public void onDestory(Activity activity) {
        preFbo.onDestory(activity);
        faceFbo.onDestory(activity);
        // The tracker is destroyed last, after both FBOs, including the one that was given it in
        // onCreate.
        faceTracker.destory();
    }

    @Override
    public void onSurfaceCreated(Context context) {
        GlUtil.logVersionInfo();
        Log.i("FtTracker", "onSurfaceCreated");
        preFbo.onSurfaceCreated(context);
        faceFbo.onSurfaceCreated(context);
        //释放贴纸，重新设置滤镜
        releaseStickers();
        // The queue is FIFO, so on the next frame the old stickers are released first and then the
        // newly assembled group is swapped in.
        applyFilters(filterAssembler.createFilters());
        Log.i("Tracker", "end of onSurfaceCreated:" + GLES20.glGetError());
    }

    /**
     * 释放当前贴纸
     */
    private void releaseStickers() {
        // The sticker list is read when the task runs on the render path, not when it is queued.
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                for (Sticker sticker : stickerMgr.getCurrentStickers()) {
                    sticker.release();
                }
            }
        });
    }

    @Override
    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        Log.i("FtTracker", "onSurfaceChanged,sw:" + width + ",sh:" + height + ",preW:" + previewWidth + ",preH:" + previewHeight);
        preFbo.onSurfaceChanged(width, height, previewWidth, previewHeight);
        faceFbo.onSurfaceChanged(width, height, previewWidth, previewHeight);
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // The sizes are stored before updateSizes runs so that the current filter, and any filter
        // swapped in later, gets surface size as display size and preview size as input size.
        updateSizes();
        // Cube and texture buffers are recomputed for the new preview-to-surface proportions;
        // renderFrame draws with them.
        cubeUtils.setRotation(Rotation.NORMAL, this.previewWidth, this.previewHeight, this.surfaceWidth,
                this.surfaceHeight);
    }

    @Override
    public void onSurfaceDestroyed() {
        Log.i("FtTracker", "onSurfaceDestroyed");
        preFbo.onSurfaceDestroyed();
        faceFbo.onSurfaceDestroyed();
    }

    public int drawFbo(int oesTextureId, int texWidth,
                       int texHeight) {
        // Returns whatever texture id the preview FBO produces from the camera texture.
        return preFbo.draw(oesTextureId, texWidth, texHeight);
    }

    public int drawFrame(int textureId, int texWidth, int texHeight, int faceTextureId,
                         boolean isTrack) {
        // The default keeps the result non-null, so the listener and the group still get a result
        // when tracking is off.
        KwTrackResult trackResult = KwTrackResult.NO_TRACK_RESULT;
        if (isTrack) {
            trackResult = faceFbo.track(textureId, texWidth, texHeight, faceTextureId);
        }
        long start = System.currentTimeMillis();
        int renderId = renderFrame(textureId, trackResult);
        if (Config.isDebug) {
            Log.i("FtTracker", "draw cost:" + (System.currentTimeMillis() - start));
        }
        return renderId;
    }


    /**
     * The listener is notified on every frame, whether or not a face was found.
     */
    public int renderFrame(int textureId, KwTrackResult trackResult) {
        if (listener != null) {
            listener.onFaceTracked(trackResult.isTrackedFace());
        }
        //先执行等待队列里的
        runPending(beforeDrawTasks);
        // Only a FilterGroup receives the track result; a single non-group filter draws without
        // one.
        boolean isGroup = filter instanceof FilterGroup;
        if (isGroup) {
            ((FilterGroup) filter).dispatchTrackResult(trackResult);
        }
        int resultId = filter.onDrawFrame(textureId, cubeUtils.getmGLCubeBuffer(), cubeUtils
                .getmGLTextureBuffer());
        // 滤镜组渲染到fbo时，取组的输出纹理
        if (resultId == OpenGlUtils.ON_DRAWN && isGroup) {
            // When the group renders into its FBO, onDrawFrame returns the ON_DRAWN marker instead
            // of a texture id. The caller then gets the group's output texture; any other return
            // value passes through unchanged.
            resultId = ((FilterGroup) filter).getOutputTextureId();
        }
        //之后执行渲染后的操作
        runPending(afterDrawTasks);
        return resultId;
    }

    public KwTrackResult trackFrame(byte[] nv21, int imgFormat, int previewWidth, int height,
                                    int orientation, int rotation) {
        // Degrees are converted to quarter turns, for example 270 becomes 3. The tracker takes the
        // orientation before the width and height.
        return faceTracker.track(nv21, imgFormat, orientation, previewWidth, height, rotation / 90, true);
    }

    /**
     * The queue is drained while its lock is held, so producers block until the drain ends. A task
     * that queues into the same queue is run in this same drain, because the loop continues until
     * the queue is empty.
     */
    private void runPending(Queue<Runnable> tasks) {
        synchronized (tasks) {
            while (!tasks.isEmpty()) {
                tasks.poll().run();
            }
        }
    }


    /**
     * Sticker filters are given the shared sticker manager before the list is wrapped; other
     * filters are passed through as they are.
     */
    public void applyFilters(List<GPUImageFilter> filters) {
        for (GPUImageFilter item : filters) {
            if (item instanceof StickerFilter) {
                ((StickerFilter) item).setStickerMgr(stickerMgr);
            }
        }
        setFilterGroup(filters);
    }

    public void setFilterGroup(List<GPUImageFilter> filters) {
        // Each call builds a new group, and the previous one is destroyed when the swap runs.
        setFilter(new FilterGroup(filters));
    }

    /**
     * The class name is logged at once, so a null filter fails here rather than on the render
     * path. The swap itself is deferred.
     */
    public void setFilter(final GPUImageFilter newFilter) {
        Log.i("Tracker", "set filter:" + newFilter.getClass().getName());
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                switchFilter(newFilter);
            }
        });
    }

    /**
     * The old filter is destroyed before the new one is initialized. Its program is then made
     * current, and the stored sizes are pushed so the new filter does not start with default
     * dimensions.
     */
    private void switchFilter(GPUImageFilter newFilter) {
        final GPUImageFilter oldFilter = filter;
        filter = newFilter;
        if (oldFilter != null) {
            oldFilter.destroy();
        }
        filter.init();
        GLES20.glUseProgram(filter.getProgram());
        updateSizes();
    }

    /**
     * Before the first onSurfaceChanged, all four sizes are still 0.
     */
    private void updateSizes() {
        if (filter != null) {
            filter.onDisplaySizeChanged(surfaceWidth, surfaceHeight);
            filter.onInputSizeChanged(previewWidth, previewHeight);
        }
    }

    /**
     * Locks the same queue object that runPending locks.
     */
    public void queueBeforeDraw(Runnable runnable) {
        synchronized (beforeDrawTasks) {
            beforeDrawTasks.add(runnable);
        }
    }

    protected void queueAfterDraw(Runnable runnable) {
        synchronized (afterDrawTasks) {
            afterDrawTasks.add(runnable);
        }
    }

    /**
     * The mode change waits for the render path so it does not alter the tracking FBO while a
     * frame is being tracked.
     */
    public void setFaceFboMode(final int mode) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                faceFbo.setMode(mode);
            }
        });
    }

    //=================添加滤镜等级的配置代码=================

    public void setMagicLevel(final float magicLevel) {
        // If the current filter is not a group, or the group has no BigEyeFilter, the value is
        // dropped. It is not stored here, so a later group starts without it. The other level
        // setters follow the same rule.
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(BigEyeFilter.class);
                    if (f != null) {
                        ((BigEyeFilter) f).setBigEyeScale(magicLevel);
                    }
                }
            }
        });
    }

    public void setPinchScale(final float scale) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(ThinFaceFilter.class);
                    if (f != null) {
                        ((ThinFaceFilter) f).setScale(scale);
                    }
                }
            }
        });
    }

    public void setAlphaLevel(final float alphaLevel) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(BeautyFilter.class);
                    if (f != null) {
                        ((BeautyFilter) f).setBeautyLevel(alphaLevel);
                    }
                }
            }
        });
    }

    public void setSmoothLevel(final float level) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    // Smoothing, hue, rouge and saturation all target the same Beauty2Filter, and
                    // each call sets one uniform.
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(Beauty2Filter.class);
                    if (f != null) {
                        ((Beauty2Filter) f).setSmooth(level);
                    }
                }
            }
        });
    }

    public void setHueLevel(final float level) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(Beauty2Filter.class);
                    if (f != null) {
                        ((Beauty2Filter) f).setHue(level);
                    }
                }
            }
        });
    }

    public void setRouLevel(final float level) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(Beauty2Filter.class);
                    if (f != null) {
                        ((Beauty2Filter) f).setRouge(level);
                    }
                }
            }
        });
    }

    public void setSaturationLevel(final float level) {
        queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                if (filter instanceof FilterGroup) {
                    GPUImageFilter f = ((FilterGroup) filter).findFilter(Beauty2Filter.class);
                    if (f != null) {
                        ((Beauty2Filter) f).setSaturation(level);
                    }
                }
            }
        });
    }

    /**
     * Called once per renderFrame with the result's isTrackedFace value.
     */
    interface TrackListener {
        public void onFaceTracked(boolean isTracked);
    }

}
