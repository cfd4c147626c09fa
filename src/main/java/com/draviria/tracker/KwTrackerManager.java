/*
 * Acts as a facade that wires face tracking, filters, stickers and sound into one FilterProcessor
 * and forwards the host's calls to it. The constructor sets up global helpers from a Context.
 * Optional setters supply parts, and build() fills in defaults, creates the processor and a
 * KwYuvFrameRender, and registers them as callbacks on a KwTrackerContext. After build, lifecycle
 * calls go to that context. Switch and enable methods ask the KwFilterAssembler for a new filter
 * list and apply it, and level setters record a value in KwTrackerSettings and push it to the
 * processor. YUV frames render on one dedicated thread while the caller blocks.
 */
package com.draviria.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.utils.Utils;
import com.draviria.filter.filter.base.FilterGroup;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.MagicParams;
import com.draviria.sticker.SoundEffectPlayer;
import com.draviria.sticker.StickerMgr;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.KwRenderResult;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.utils.FTCameraUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 只负责属性设定，不做具体实现(OpenGL操作)
 */

public class KwTrackerManager implements ActivitySurfaceChangeCallback {
    static {
        // Runs once when the class loads and only logs a fixed constant formatted as a date-time
        // string; nothing else reads the result.
        Log.e("tracker", "kiwi filter build time:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA).format(Long.valueOf(1496203644500L)));
    }

    /**
     * Stays null until build() runs; most public methods dereference it, so they all need build()
     * first.
     */
    private FilterProcessor filterProcessor;
    private KwTrackerSettings trackerSettings;
    private KwFilterAssembler filterAssembler;
    private SoundEffectPlayer soundPlayer;
    /**
     * Created in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper; the postDelayed in switchSticker runs on that thread.
     */
    private Handler handler;
    private IStickerMgr stickerMgr;
    private String license;
    /**
     * Created only inside build(), so the lifecycle and surface callbacks below need build() to
     * have run.
     */
    private KwTrackerContext trackerContext;
    private KwYuvFrameRender yuvFrameRender;
    /**
     * 用于渲染 YUV 帧的单线程池
     */
    private ExecutorService glExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "KwGLRenderThread");
        }
    });
    /**
     * 调用 renderYuvFrame 后为 true
     */
    private boolean startNewGLThread = false;

    public KwTrackerManager(Context ctx) {
        // Same as the two-argument form with a null license, which build() passes on to
        // FilterProcessor.
        this(ctx, null);
    }

    public KwTrackerManager(Context ctx, String trackLicense) {

        // Config must be initialised here because build() and switchCamera later read
        // Config.getContext() to query camera orientation.
        Utils.init(ctx);
        Config.init(ctx);
        MagicParams.init(ctx);
        license = trackLicense;

        handler = new Handler();
        soundPlayer = new SoundEffectPlayer();
    }


    //******************************* ActivitySurfaceChangeCallback *******************************//

    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle and surface callback below forwards straight to trackerContext and needs
        // build() to have run first.
        trackerContext.onCreate(activity);
    }

    @Override
    public void onPause(Activity activity) {
        trackerContext.onPause(activity);
    }

    @Override
    public void onDestory(final Activity activity) {
        // Once renderYuvFrame has been used, the context's onDestory goes through
        // filterProcessor.queueAfterDraw instead of running on the calling thread.
        if (startNewGLThread) {
            filterProcessor.queueAfterDraw(new Runnable() {
                @Override
                public void run() {
                    trackerContext.onDestory(activity);
                }
            });
        } else {
            trackerContext.onDestory(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        trackerContext.onResume(activity);
    }

    @Override
    public void onSurfaceCreated(Context ctx) {
        trackerContext.onSurfaceCreated(ctx);
    }

    @Override
    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        trackerContext.onSurfaceChanged(width, height, previewWidth, previewHeight);
    }

    @Override
    public void onSurfaceDestroyed() {
        trackerContext.onSurfaceDestroyed();
    }

    /**
     * 美颜&五官变形
     */
    public KwTrackerManager setTrackerSetting(KwTrackerSettings setting) {
        // Read only by build(). Replacing the settings after build leaves the existing processor
        // and YUV renderer holding the earlier object.
        trackerSettings = setting;
        return this;
    }

    /**
     * 滤镜组装
     */
    public KwTrackerManager setFilterAssembler(KwFilterAssembler assembler) {
        // build() links trackerSettings only into the default assembler it creates itself; an
        // assembler passed here must be given its settings by the caller.
        filterAssembler = assembler;
        return this;
    }

    /**
     * 贴纸管理
     */
    public KwTrackerManager setStickerMgr(IStickerMgr stickerMgr) {
        this.stickerMgr = stickerMgr;
        return this;
    }


    /**
     * Missing parts get defaults, and existing ones are kept. Each call then builds a new
     * FilterProcessor and KwYuvFrameRender, and re-registers callbacks so the context tracks only
     * the newest ones.
     */
    public KwTrackerManager build() {
        if (null == trackerContext) {
            trackerContext = new KwTrackerContext();
        }

        if (null == trackerSettings) {
            trackerSettings = new KwTrackerSettings();
        }

        if (null == stickerMgr) {
            stickerMgr = new StickerMgr();
        }

        if (null == filterAssembler) {
            filterAssembler = new KwFilterAssembler();
            filterAssembler.setTrackerSettings(trackerSettings);
        }

        FilterProcessor.TrackListener listener = new FilterProcessor.TrackListener() {
            @Override
            public void onFaceTracked(boolean trackFace) {
                if (soundPlayer != null) {
                    if (trackFace) {
                        soundPlayer.resumeSound();
                    } else {
                        soundPlayer.pauseSound();
                    }
                }
            }
        };

        // The group starts from the assembler's initial filter list, and the processor receives
        // the camera face id current at build time.
        filterProcessor = new FilterProcessor(new FilterGroup(filterAssembler.createFilters())
                , trackerSettings.getCameraFaceId(), stickerMgr, license, filterAssembler, listener);
        // Gives the sticker manager the same player whose pause and resume the track listener
        // above controls.
        stickerMgr.setSoundController(soundPlayer);
        yuvFrameRender = new KwYuvFrameRender(filterProcessor, trackerSettings, trackerContext);

        // Clearing before adding keeps a second build() from leaving an earlier processor or
        // renderer registered for surface and activity events.
        trackerContext.removeAllSurfaceChangeCallback();
        trackerContext.addSurfaceChangeCallback(filterProcessor);

        trackerContext.removeAllActivityChangeCallback();
        trackerContext.addActivityChangeCallback(filterProcessor);
        trackerContext.addActivityChangeCallback(stickerMgr);
        trackerContext.addActivityChangeCallback(soundPlayer);
        trackerContext.addActivityChangeCallback(yuvFrameRender);

        // Orientation is worked out from the settings' face id; switchCamera repeats this step
        // whenever the camera changes.
        trackerSettings.setCameraOrientation(FTCameraUtils.getOrientation(Config.getContext(), trackerSettings.getCameraFaceId()));

        return this;
    }


    public KwRenderResult renderYuvFrame(final KwYuvFrame frame) {
        // Set before the task is queued, so a later onDestory defers teardown even if this render
        // has not yet finished.
        startNewGLThread = true;

        Callable<KwRenderResult> task = new Callable<KwRenderResult>() {
            @Override
            public KwRenderResult call() throws Exception {
                return render();
            }

            public KwRenderResult render() throws Exception {
                Log.e("FtTracker", "renderYuvFrame");
                return yuvFrameRender.renderFrame(frame);
            }
        };

        // get() blocks the calling thread until renderFrame returns on the GL thread.
        Future<KwRenderResult> future = glExecutorService.submit(task);

        try {
            return future.get();
        } catch (InterruptedException e) {
            Log.e("tracker", e.toString());
        } catch (ExecutionException e) {
            Log.e("tracker", e.toString());
        }

        // An interruption while waiting, or any exception thrown by renderFrame, is logged and
        // reported as RENDER_RESULT_EXCEPTION instead of thrown.
        return KwRenderResult.RENDER_RESULT_EXCEPTION;
    }

    /**
     * 设置是否静音(比如 应用切后台时，设置静音)
     *
     * @param isMute true表示静音，false表示播放声音
     */
    public void setMute(boolean isMute) {
        // Passes the flag straight to setPaused, so true silences sticker sound; the track
        // listener calls pause and resume on the same player as faces come and go.
        soundPlayer.setPaused(isMute);
    }

    /**
     * 切换前、后摄像头
     */
    public void switchCamera(int faceId) {
        // The face id and the orientation derived from it change together, then the processor's
        // FBO mode follows; the filter list is not rebuilt here.
        trackerSettings.setCameraFaceId(faceId);
        trackerSettings.setCameraOrientation(FTCameraUtils.getOrientation(Config.getContext(), faceId));
        filterProcessor.setFaceFboMode(faceId);
    }

    public void switchSticker(StickerConfig sticker) {
        // The outgoing stickers are captured before the switch, because after it
        // getCurrentStickers returns the new set.
        final List<Sticker> oldSticker = stickerMgr.getCurrentStickers();
        stickerMgr.switchSticker(sticker);
        setFilters(filterAssembler.onStickerChanged(sticker));

        // Old stickers are released 2000 ms later on the handler's thread, and even then only
        // through the processor's before-draw queue, not directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseStickers(oldSticker);
            }
        }, 2000);
    }

    private void releaseStickers(final List<Sticker> previousStickers) {
        filterProcessor.queueBeforeDraw(new Runnable() {
            @Override
            public void run() {
                // Releases each sticker in the captured list; an empty list does nothing.
                for (Sticker sticker : previousStickers) {
                    sticker.release();
                }
            }
        });
    }

    public void switchFilter(KwFilter filter) {
        setFilters(filterAssembler.onFilterChangeImage(filter));
    }

    public void switchDistortion(KwFilterType distortion) {
        setFilters(filterAssembler.onDistortionChanged(distortion));
    }

    public void setBeautyEnabled(boolean enable) {
        // Each of these three methods records the flag in settings, then applies the filter list
        // the assembler returns for that switch.
        trackerSettings.setBeautyEnabled(enable);
        setFilters(filterAssembler.onSwitchBeauty(enable));
    }

    public void setBeauty2Enabled(boolean enable) {
        trackerSettings.setBeauty2Enabled(enable);
        setFilters(filterAssembler.onSwitchBeautyFace2(enable));
    }

    public void setBeautyFaceEnabled(boolean enable) {
        trackerSettings.setBeautyFaceEnabled(enable);
        setFilters(filterAssembler.onSwitchBeautyFace(enable));
    }


    /**
     * 用于调试  显示人脸关键点
     */
    public void switchDrawPoints() {
        setFilters(filterAssembler.onSwitchDrawPoints());
    }

    /**
     * Every filter change goes through this one method, so the processor receives whole lists
     * rather than single filters.
     */
    private void setFilters(List<GPUImageFilter> filters) {
        filterProcessor.applyFilters(filters);
    }


    /**
     * 渲染 OES
     *
     * @param oesTextureId      oes纹理 id
     * @param outputTextureId   输出纹理 fbo 的 2d 纹理 id
     * @param displayWidth      显示区域的宽
     * @param displayHeight     显示区域的高
     *@return 最终渲染的纹理 id
     */
    public int onDrawOESTexture(int oesTextureId, int outputTextureId, int displayWidth, int displayHeight) {
        // Two stages: drawFbo turns the OES camera texture into a 2D texture, which is then drawn
        // into the same output texture. This drawFbo overload receives the width but not the
        // height.
        return onDrawTexture2D(filterProcessor.drawFbo(oesTextureId, outputTextureId, displayWidth), outputTextureId, displayWidth, displayHeight);
    }

    public int onDrawOESTexture(int oesTextureId, int displayWidth, int displayHeight, KwTrackResult trackResult) {
        // Paired with track(): tracking happens on its own, and its result is handed straight to
        // renderFrame.
        return onDrawTexture2D(filterProcessor.drawFbo(oesTextureId, displayWidth, displayHeight), trackResult);
    }

    public int onDrawTexture2D(int textureId, int outputTextureId, int displayWidth, int displayHeight) {
        // Face tracking is requested per frame according to isNeedTrack in the current settings.
        return filterProcessor.drawFrame(textureId, outputTextureId, displayWidth, displayHeight, trackerSettings.isNeedTrack());
    }

    /** @param textureId 需渲染的纹理 */
    public int onDrawTexture2D(int textureId, KwTrackResult trackResult) {
        return filterProcessor.renderFrame(textureId, trackResult);
    }

    public KwTrackResult track(byte[] data, int imgWidth, int imgHeight, int
            rotation, int flipState, int imageFormat) {
        // The returned result is meant to be passed to onDrawTexture2D(textureId, trackResult).
        return filterProcessor.trackFrame(data, imgWidth, imgHeight, rotation, flipState, imageFormat);
    }

    //**************************** 保存在 [KwTrackerSettings] 同时赋值给 [filterProcessor] ****************************//

    /**
     * 设置大眼级别
     */
    public void setEyeMagnifying(float level) {
        // Float setters store the value, then pass the same number on. Mapping to processor names:
        // big eye to setMagicLevel, thin face to setPinchScale, beauty to setAlphaLevel, white to
        // setHueLevel, dermabrasion to setSmoothLevel, saturated to setSaturationLevel, pink to
        // setRouLevel.
        trackerSettings.getBeautySettings().setBigEyeScale(level);
        filterProcessor.setMagicLevel(level);
    }

    /**
     * 设置瘦下巴级别
     */
    public void setChinSliming(float level) {
        trackerSettings.getBeautySettings().setThinFaceScale(level);
        filterProcessor.setPinchScale(level);
    }

    /**
     * 设置美颜级别
     */
    public void adjustBeauty(float level) {
        trackerSettings.getBeautySettings().setBeautyLevel(level);
        filterProcessor.setAlphaLevel(level);
    }

    /**
     * 美白强度
     */
    public void setSkinWhitening(float level) {
        trackerSettings.getBeautySettings2().setWhite(level);
        filterProcessor.setHueLevel(level);
    }

    /**
     * 磨皮强度
     */
    public void setSkinBlemishRemoval(float level) {
        trackerSettings.getBeautySettings2().setDermabrasion(level);
        filterProcessor.setSmoothLevel(level);
    }

    /**
     * 肤质 - 饱和度
     */
    public void setSkinSaturation(float level) {
        trackerSettings.getBeautySettings2().setSaturated(level);
        filterProcessor.setSaturationLevel(level);
    }

    /**
     * 肤质 - 粉嫩
     */
    public void setSkinTenderness(float level) {
        trackerSettings.getBeautySettings2().setPink(level);
        filterProcessor.setRouLevel(level);
    }

    public void setSkinWhitening(int progress) {
        // Int overloads let the settings object turn a progress value into a level, then read that
        // level back and push it, so the processor always gets the converted value.
        trackerSettings.getBeautySettings2().setWhiteProgress(progress);
        filterProcessor.setHueLevel(trackerSettings.getBeautySettings2().getWhite());
    }

    public void setSkinBlemishRemoval(int progress) {
        trackerSettings.getBeautySettings2().setDermabrasionProgress(progress);
        filterProcessor.setSmoothLevel(trackerSettings.getBeautySettings2().getDermabrasion());
    }

    public void setSkinSaturation(int progress) {
        trackerSettings.getBeautySettings2().setSaturatedProgress(progress);
        filterProcessor.setSaturationLevel(trackerSettings.getBeautySettings2().getSaturated());
    }

    public void setSkinTenderness(int progress) {
        trackerSettings.getBeautySettings2().setPinkProgress(progress);
        filterProcessor.setRouLevel(trackerSettings.getBeautySettings2().getPink());
    }

    public void setEyeMagnifying(int progress) {
        trackerSettings.getBeautySettings().setBigEyeScaleProgress(progress);
        filterProcessor.setMagicLevel(trackerSettings.getBeautySettings().getBigEyeScale());
    }

    public void setChinSliming(int progress) {
        trackerSettings.getBeautySettings().setThinFaceScaleProgress(progress);
        filterProcessor.setPinchScale(trackerSettings.getBeautySettings().getThinFaceScale());
    }


    public void updateBlendImage(boolean change, Bitmap image, RectF position) {
        // Both image updates just pass their arguments to the assembler and apply the list it
        // returns.
        setFilters(filterAssembler.onBlendImageUpdated(change, image, position));
    }

    public void updateWaterMark(boolean change, Bitmap image, RectF position) {
        setFilters(filterAssembler.onWaterMarkUpdated(change, image, position));
    }
}
