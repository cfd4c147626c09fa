/*
 * Wraps the Kw face-tracking engine for a camera preview. The constructor copies the saved beauty
 * and face-shape values from SharePreferenceMgr into a settings object and builds the manager from
 * it. It then copies resources to SD through KwResourceHelper and sets the engine's global Config.
 * The lifecycle methods only forward to the manager, so they must be called from the matching
 * Activity callbacks. The draw and render methods pass each frame or texture through the manager,
 * and the UI listener maps user changes onto its setters.
 */
package com.lanririo.guimi.media;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.KwTrackerManager;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.draviria.tracker.common.Config;
import com.lanririo.guimi.shortvideo.manager.SharePreferenceMgr;
import com.lanririo.guimi.util.kwTrakerUtil.KwResourceHelper;

import java.nio.ByteBuffer;

public class KwTrackerWrapper {
    private static final String TAG = KwTrackerWrapper.class.getName();
    private KwTrackerManager kwTrackerManager;
    private KwTrackerSettings kwTrackerSetting;


    // 大眼特效flag
    public static final int BEAUTY_BIG_EYE_TYPE = 0;
    // 瘦脸特效flag
    public static final int BEAUTY_THIN_FACE_TYPE = 1;

    // 美白
    public static final int SKIN_TONE_PERFECTION = 2;

    // 磨皮
    public static final int REMOVE_BLEMISHES = 3;

    // 饱和度
    public static final int SKIN_TONE_SATURATION = 4;

    // 红润
    public static final int SKIN_SHINNING_TENDERNESS = 5;


    /**
     * 美颜level1
     */
    public static final float LEVEL1 = 1.0f;

    /**
     * 美颜level2
     */
    public static final float LEVEL2 = 2.0f;

    /**
     * 美颜level3
     */
    public static final float LEVEL3 = 3.0f;




    public KwTrackerWrapper(Context context, int cameraFaceId) {

        SharePreferenceMgr mSharePreferenceMgr = SharePreferenceMgr.getInstance();
        // BeautySettings2 gathers the white, dermabrasion, saturated and pink progress values, and
        // BeautySettings gathers the big-eye and thin-face scales.
        KwTrackerSettings.BeautySettings2 mBeautySettings2 = new KwTrackerSettings.BeautySettings2();
        mBeautySettings2.setWhiteProgress(mSharePreferenceMgr.getWhiteProgress());
        mBeautySettings2.setDermabrasionProgress(mSharePreferenceMgr.getDermabrasionProgress());
        mBeautySettings2.setSaturatedProgress(mSharePreferenceMgr.getSaturatedProgress());
        mBeautySettings2.setPinkProgress(mSharePreferenceMgr.getPinkProgress());
        KwTrackerSettings.BeautySettings mBeautySettings = new KwTrackerSettings.BeautySettings();
        mBeautySettings.setBigEyeScaleProgress(mSharePreferenceMgr.getBigEyeScaleProgress());
        mBeautySettings.setThinFaceScaleProgress(mSharePreferenceMgr.getThinFaceScaleProgress());
        // setDefaultDirection receives 2 as written; the rest of the chain copies the saved
        // switches and the two settings groups built above.
        kwTrackerSetting = new KwTrackerSettings()
                .setBeauty2Enabled(mSharePreferenceMgr.isBeauty2Enabled())
                .setBeautySettings2(mBeautySettings2)
                .setBeautyFaceEnabled(mSharePreferenceMgr.isBeautyFaceEnabled())
                .setBeautySettings(mBeautySettings)
                .setCameraFaceId(cameraFaceId)
                .setDefaultDirection(2);


        kwTrackerManager = new KwTrackerManager(context).setTrackerSetting(kwTrackerSetting).build();
        KwResourceHelper.copyResource2SD(context);
        initKiwiConfig();
    }

    private void initKiwiConfig() {
        // 机型判断
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL;
        int sdk = Build.VERSION.SDK_INT;

        String info = String.format("manufacturer:%s,model:%s,sdk:%s", manufacturer, model, sdk);
        android.util.Log.i("Tracker", info);
        if (!manufacturer.contains("oppo") && manufacturer.contains("vivo")) {
        }

        // Config fields are static, so these values apply to every tracker in the process.
        Config.TRACK_MODE = 1;
        Config.isDebug = true;
    }

    public void onCreate(Activity activity) {
        android.util.Log.i("tracker", "onCreate");
        // Forwards to the manager with the activity passed in; onResume and onPause do the same.
        kwTrackerManager.onCreate(activity);
    }

    public void onResume(Activity activity) {
        android.util.Log.i("tracker", "onResume");
        kwTrackerManager.onResume(activity);
    }

    public void onPause(Activity activity) {
        android.util.Log.i("tracker", "onPause");
        kwTrackerManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        kwTrackerManager.onDestory(activity);
    }


    /**
     * Wraps the buffer with its size and format in a KwYuvFrame and returns the engine's return
     * code, not a texture.
     */
    public int renderYuvFrame(ByteBuffer yuv, int width, int height, int format) {
        // 传入yuv数据帧
        KwYuvFrame kwYuvFrame = new KwYuvFrame(yuv, width, height, format, 1);
        int result = kwTrackerManager.renderYuvFrame(kwYuvFrame).getRetCode();

        return result;
    }

    public OnViewEventListener initUIEventListener(UIClickListener mOnViewEventListener) {
        // Each callback looks up the manager through the getter when the event fires.
        return new OnViewEventListener() {
            @Override
            public void onToggleChanged(boolean isEnable) {
                // Switches the beauty2 effect on or off at run time.
                getKwTrackerManager().setBeauty2Enabled(isEnable);
            }

            @Override
            public void onFilterChanged(KwFilter kwFilter) {
                getKwTrackerManager().switchFilter(kwFilter);
            }

            @Override
            public void onStickerChanged(StickerConfig stickerConfig) {
                getKwTrackerManager().switchSticker(stickerConfig);
            }

            @Override
            public void onFilterTypeChanged(KwFilterType kwFilterType) {
                getKwTrackerManager().switchDistortion(kwFilterType);
            }

            @Override
            public void onFilterValueChanged(int type, float level) {
                // type is one of the six int constants above, and any other value is ignored. The
                // float level is truncated, e.g. 2.7 becomes 2.
                switch (type) {
                    case BEAUTY_BIG_EYE_TYPE:
                        getKwTrackerManager().setEyeMagnifying((int) level);
                        break;
                    case BEAUTY_THIN_FACE_TYPE:
                        getKwTrackerManager().setChinSliming((int) level);
                        break;
                    case SKIN_TONE_PERFECTION:
                        getKwTrackerManager().setSkinWhitening((int) level);
                        break;
                    case REMOVE_BLEMISHES:
                        getKwTrackerManager().setSkinBlemishRemoval((int) level);
                        break;
                    case SKIN_TONE_SATURATION:
                        getKwTrackerManager().setSkinSaturation((int) level);
                        break;
                    case SKIN_SHINNING_TENDERNESS:
                        getKwTrackerManager().setSkinTenderness((int) level);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Exposes the manager so callers can reach engine calls this wrapper does not forward.
     */
    public KwTrackerManager getKwTrackerManager() {
        return kwTrackerManager;
    }

    /**
     * Reads the settings object built in the constructor.
     */
    public boolean isNeedTrack() {
        return kwTrackerSetting.isNeedTrack();
    }
    /**
     * 添加美颜后进行绘制
     *
     * @param textureId text id
     * @param mWnd      camera config width
     * @param mHnd      camera config height
     */
    public int onDrawOESTexture(int textureId, int mWnd, int mHnd) {
        // 返回-1时沿用传入的texture
        int retTextureId = kwTrackerManager.onDrawOESTexture(textureId, mWnd, mHnd, 1);
        if (retTextureId != -1) {
            textureId = retTextureId;
        }

        // Reads and so clears any pending GL error flag; the value is discarded.
        GLES20.glGetError();
        return textureId;
    }

    /**
     * 添加美颜后进行绘制
     *
     * @param srcTextureId text id
     * @param mWnd         camera config width
     * @param mHnd         camera config height
     */
    public int onDrawFrame(int srcTextureId, int mWnd, int mHnd) {
        // 返回-1时沿用传入的texture
        int retTextureId = kwTrackerManager.onDrawTexture2D(srcTextureId, mWnd, mHnd, 1);
        if (retTextureId != -1) {
            srcTextureId = retTextureId;
        }

        // Clears the GL error flag the same way as onDrawOESTexture.
        GLES20.glGetError();
        return srcTextureId;
    }

    /**
     * Empty interface, used only as the parameter type of initUIEventListener.
     */
    public interface UIClickListener {
    }

}
