/*
 * Wraps a native face tracker: it finds a license, copies landmark models from assets to app
 * storage, starts the native side, and then turns each camera frame into per-face results. init
 * must succeed before track returns faces; until then track returns a fixed result that holds the
 * no-face code. The native call fills instance arrays laid out face by face, with 68 x and y
 * points, 4 rect ints, 3 angles and 3 expression flags for each of up to 5 faces. track slices
 * these arrays into result_68_t objects. The license is cached in shared preferences, so the asset
 * file is read only when that cache is empty.
 */
package com.draviria.tracker;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.blankj.utilcode.utils.CloseUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.cv_pointf_t;
import com.draviria.tracker.bean.cv_rect_t;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.utils.FileCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public class KwFaceTracker {
    static {
        // Logs a fixed timestamp once, when the class loads.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(1496203593236L);
        Log.e("tracker", "kiwi filter build time:" + time);
    }

    private static final String TAG = KwFaceTracker.class.getName();
    private static final String models = "models";

    /**
     * When true, tracking, result building and destory log timings and raw native output.
     */
    static boolean DEBUG = false;
    public static final int FT_POINT_SIZE = 68;
    public static final int  MAX_TRACK_FACE = 5;
    private boolean initialized = false;
    /**
     * tracker初始化错误码
     */
    private int initErrorCode;
    /**
     * KW_OK and KW_FORMAT_RGBA are both 0; the first is a return code and the second is a pixel
     * format passed to track.
     */
    public final static int KW_OK = 0;
    public final static int KW_FORMAT_RGBA = 0;
    public final static int KW_FORMAT_NV21 = 1;

    public final static int KW_E_OUT_OF_DATE = -1;
    public final static int KW_E_INVALID_BUNDLEID = -2;
    public final static int KW_E_DETECTOR_LOADFAILED = -3;
    public final static int KW_E_ALIGNMENT_LOADFAILED = -4;
    public final static int KW_E_INVALID_FACE_NUM = -5;
    public final static int KW_E_WRONG_IMAGE_FORMAT = -6;
    public final static int KW_E_NO_DETECT_FACE = -8;

    /**
     * Orientation codes stored on each result; convert2ImageOrientation maps rotate values onto
     * them.
     */
    public static final int CV_CLOCKWISE_ROTATE_0 = 0;
    public static final int CV_CLOCKWISE_ROTATE_90 = 1;
    public static final int CV_CLOCKWISE_ROTATE_180 = 2;
    public static final int CV_CLOCKWISE_ROTATE_270 = 3;

    /**
     * Preference store named KwFace that holds the cached license under the key KwLicense.
     */
    private static SPUtils spUtils = new SPUtils("KwFace");

    public static String getLicense() {
        return spUtils.getString("KwLicense");
    }

    public static void setLicense(String license) {
        // Null or empty input is ignored, so this method never clears a cached license.
        if (StringUtils.isEmpty(license)) {
            Log.e(TAG, "license is null or empty,please check it");
            return;
        }
        spUtils.putString("KwLicense", license);
    }

    public static String getModelPath(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, and then this
        // method returns null instead of a path.
        File f = context.getApplicationContext().getExternalFilesDir("");

        if (f != null) {
            return f.getAbsolutePath() + File.separator + models;
        }
        return null;
    }

    public KwFaceTracker(String licenseFilePath ){
    }

    public boolean init(Context context) {
        String license = getLicense();
        // On a cache miss the license is read from an asset file and cached. setLicense drops a
        // null result, so the next init tries the file again.
        if (StringUtils.isEmpty(license)) {
            license = getLicenseFromFile(context);
            Log.i(TAG, "read license from local file");
            setLicense(license);
        }
        if (StringUtils.isEmpty(license)) {
            Log.e(TAG, "kiwi license is null or empty");
            return false;
        } else {
            Log.e(TAG, "application id:" + context.getPackageName());
        }

        long l = System.currentTimeMillis();
        String modelPath = getModelPath(context);
        Log.i("Tracker", "dst mModelPath:" + modelPath);
        // The copy is synchronised on the class object, so two trackers that initialise at the
        // same time do not write the same model files together.
        synchronized (getClass()) {
            FileCache.copyFilesFassets(context, models, modelPath);
        }
        Log.i("Tracker", "copy modles cost:" + (System.currentTimeMillis() - l));

        long startTime = System.currentTimeMillis();
        int ret = JNIFaceTracker.init(context, modelPath,license);
        Log.i("Tracker", "init cost:" + (System.currentTimeMillis() - startTime) + ",ret:" + ret);
        // On failure the code is kept in initErrorCode and in the shared invalid result, a toast
        // explains the common codes, and initialized stays false.
        if (ret != KW_OK) {
            initErrorCode = ret;
            invalidKwTrackResult.setRetCode(ret);
            tipInitError(context, ret);
            String log = "failed to init tracker,ret:" + ret + ",modelPath:" + modelPath + ",exist:" + new File(modelPath).exists();
            Log.e(TAG, log);
            initialized = false;
            return false;
        } else {
            initialized = true;
        }
        return true;
    }

    private void tipInitError(Context context, int ret) {
        String tip = "failed to init tracker,error code:" + ret;
        String errorTip = "";
        // Only three codes get an extra explanation; any other code is shown as a bare number.
        if (ret == KW_E_INVALID_BUNDLEID) {
            errorTip = ",invalid package name:" + context.getPackageName();
        } else if (ret == KW_E_OUT_OF_DATE) {
            errorTip = ",tracker is out of time";
        } else if (ret == KW_E_DETECTOR_LOADFAILED) {
            errorTip = ",failed to load model";
        }
        Toast toast = Toast.makeText(context, tip + errorTip, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Returned by track after a stored init error; init overwrites its code with the native error.
     */
    private KwTrackResult invalidKwTrackResult = new KwTrackResult(KW_E_NO_DETECT_FACE);

    private KwTrackResult noInitializedTrackResult = new KwTrackResult(KW_E_NO_DETECT_FACE);

    /**
     * Output buffers owned by this instance, sized for MAX_TRACK_FACE faces and overwritten by
     * every track call; each result copies its values out of them.
     */
    private float[] out_x = new float[FT_POINT_SIZE * MAX_TRACK_FACE];
    private float[] out_y = new float[FT_POINT_SIZE * MAX_TRACK_FACE];
    private int[] out_rect = new int[4 * MAX_TRACK_FACE];
    private float[] out_angle = new float[3 * MAX_TRACK_FACE];
    private boolean[] out_expression = new boolean[3 * MAX_TRACK_FACE];

    public KwTrackResult track(byte[] data, int pixel_fmt, int mirror, int width, int height, int rotate, boolean isFrontCamera) {
        if (DEBUG) {
            Log.d(TAG, String.format("track,byte:%s,w:%s,h:%s,o:%s", data.length, width, height, rotate));
        }

        // Checks run in this order: not initialized, then a stored init error, then null data. The
        // native tracker is called only after all three pass.
        if (!initialized) {
            Log.e(TAG, "tracker is not initialized");
            return noInitializedTrackResult;
        }

        if (initErrorCode < 0) {
            Log.e(TAG, "failed to init tracker,ret code:" + initErrorCode);
            return invalidKwTrackResult;
        }

        long start = DEBUG ? System.currentTimeMillis() : 0;
        if (data == null) {
            return KwTrackResult.NO_TRACK_RESULT;
        }
        // A positive ret is used as the face count; zero and negative values are returned as the
        // result code with no faces.
        int ret = JNIFaceTracker.track(data, pixel_fmt, mirror, rotate, width, height, out_x, out_y, out_rect, out_angle, out_expression);
        if (DEBUG) {
            Log.d(TAG, "multi track time: " + (System.currentTimeMillis() - start) + "ms,ret:" + ret);
        }

        if (ret < 0) {
            if (DEBUG) {
                Log.d(TAG, "track result:" + ret);
            }
            return new KwTrackResult(ret);
        } else if (ret == 0) {
            if (DEBUG) {
                Log.e(TAG, "Error occur in face track,call to kiwi");
            }
            return new KwTrackResult(ret);
        }
        // For example, ret 2 builds two results, and face 1 reads points 68 to 135, rect ints 4 to
        // 7 and angles 3 to 5.
        result_68_t[] result_68_ts = new result_68_t[ret];
        for (int i = 0; i < ret; i++) {
            result_68_ts[i] = createResult68t(out_x, out_y, out_rect, out_angle, out_expression, i);
        }
        KwTrackResult kwTrackResult = new KwTrackResult(KW_OK, ret, result_68_ts);
        // rotate goes to the native call unchanged and is also mapped to an orientation code for
        // the result.
        kwTrackResult.setImageOrientation(convert2ImageOrientation(rotate));
        kwTrackResult.setFrontCamera(isFrontCamera);
        return kwTrackResult;
    }

    /**
     * Values 0, 1 and 2 map to 0, 90 and 180 degrees; any other value, including 3 or a negative
     * number, maps to 270.
     */
    public static int convert2ImageOrientation(int rotate) {
        int orientation = CV_CLOCKWISE_ROTATE_0;
        switch (rotate) {
            case 0:
                orientation = CV_CLOCKWISE_ROTATE_0;
                break;
            case 1:
                orientation = CV_CLOCKWISE_ROTATE_90;
                break;
            case 2:
                orientation = CV_CLOCKWISE_ROTATE_180;
                break;
            default:
                orientation = CV_CLOCKWISE_ROTATE_270;
                break;
        }
        return orientation;
    }

    private static result_68_t createResult68t(float[] outPoints, float[] outPoints1, int[] outRect, float[] outAngle, boolean[] outRecg, int i) {
        if (DEBUG) {
            Log.i(TAG, "outAngle:" + Arrays.toString(outAngle) + ",outRecg:" + Arrays.toString(outRecg) + ",i:" + i);
        }

        result_68_t result = new result_68_t();
        // Each face uses the four rect ints from index i*4, passed to cv_rect_t in the order they
        // are stored.
        result.rect = new cv_rect_t(outRect[i * 4 + 0], outRect[i * 4 + 1], outRect[i * 4 + 2], outRect[i * 4 + 3]);
        result.yaw = outAngle[i * 3 + 0];
        result.pitch = outAngle[i * 3 + 1];
        result.roll = outAngle[i * 3 + 2];
        //mouth open expression
        result.mouth_open = outRecg[i * 3 + 0];
        //brow up expression
        result.brow_up = outRecg[i * 3 + 1];
        //eye status
        result.eye_status = outRecg[i * 3 + 2];

        // Points start at i*68 in both arrays, so face 2 reads indices 136 to 203.
        result.points_array = toPoints_array(outPoints, outPoints1, i * FT_POINT_SIZE);
        return result;
    }

    private static cv_pointf_t[] toPoints_array(float[] pointsX, float[] pointsY, int pos) {
        if ((pos + FT_POINT_SIZE > pointsX.length) && (pos + FT_POINT_SIZE > pointsY.length)) {
            throw new IllegalArgumentException("Wrong array size !");
        }
        cv_pointf_t[] cv_pointf_ts = new cv_pointf_t[FT_POINT_SIZE];

        for (int i = 0; i < FT_POINT_SIZE; i++) {
            cv_pointf_ts[i] = new cv_pointf_t(pointsX[pos + i], pointsY[pos + i]);
        }
        return cv_pointf_ts;
    }

    public void destory() {
        // The native release is skipped only after a failed init. If init was never called the
        // code is still 0, and destory calls the native side anyway.
        if (initErrorCode < 0) {
            Log.e(TAG, "failed to init tracker,ret code:" + initErrorCode);
            return;
        }
        long startTime = System.currentTimeMillis();
        JNIFaceTracker.destory();
        long endTime = System.currentTimeMillis();
        if (DEBUG) {
            Log.i(TAG, "destroy cost " + (endTime - startTime) + " ms");
        }
    }

    /**
     * Tries the asset KiwiFace.lic and then AgLenses.lic, and returns the file as UTF-8 text. A
     * missing file or any read error is logged and yields null, and the stream is closed in both
     * cases.
     */
    private String getLicenseFromFile(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(context, "KiwiFace.lic");

            if (inputStream == null) {
                inputStream = getInputStream(context, "AgLenses.lic");
            }
            if (inputStream == null) {
                Log.e("tracker", "can not find license file and crash");
                throw new Exception("can not find license file and crash");
            }

            // The buffer is sized by available() and filled by a single read, so the text is
            // whatever that one read returns.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            return new String(buffer, "utf-8");
        } catch (Exception e) {
            Log.e("tracker", e.toString());
        } finally {
            CloseUtils.closeIO(inputStream);
        }
        return null;
    }

    /**
     * 从assets读
     */
    private InputStream getInputStream(Context context, String licenseName) {
        // Opens a license file from the app's assets and logs its name when it is found.
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(licenseName);
            Log.i("tracker", "read license from " + licenseName);
        } catch (IOException e) {
            // a missing asset yields null
        }
        return inputStream;
    }
}
