/*
 * Debug helpers that dump camera or texture frames as PNG or JPEG files into a temp folder on
 * external storage, plus small helpers to rotate and recycle bitmaps. The two dump methods share
 * one call counter, so between them they write a file on the first call and on every 200th call
 * after that. Each file is named with its prefix plus the current time in milliseconds.
 */
package com.draviria.sticker.utils;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * @ Class      FTBitmapUtils
 * Describe     保存bitmap到sdcard的工具类
 */
public class  FTBitmapUtils {
    /**
     * Falls back to the system root directory when external storage is not mounted. The path ends
     * with a separator.
     */
    public static String defaultClientDataPath = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory()
                    .toString() : Environment.getRootDirectory().toString()) +
            File.separator + "FtTracker" +
            File.separator;
    /**
     * Call counter shared by both frame dump methods and never reset, so calls to one method shift
     * which calls of the other are sampled.
     */
    int index = 0;

    public void saveBitmap(int w, int h, ByteBuffer bb) {
        // Post-increment means call 0 saves, calls 1 to 199 skip, and call 200 saves again.
        if (index++ % 200 == 0) {
            Bitmap nearestBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The buffer must hold w*h*4 bytes of ARGB_8888 pixels, read from its current
            // position.
            nearestBm.copyPixelsFromBuffer(bb);
            String p = getTempFileName("tex");
            File f = new File(p);
            saveBitmap(nearestBm, f);
            Log.e("sys", "saveBitmap,path:" + p);
        }
    }

    @NonNull
    private static String getTempFileName(String prefix) {
        String tempPath = getTempPath();
        // Creates the temp folder if it is absent, so the file stream opened later has a parent
        // directory.
        new File(tempPath).mkdirs();

        return tempPath + prefix + "_" + System.currentTimeMillis() + ".png";
    }

    private boolean saveBitmap(Bitmap bitmap, File f) {
        // Returns true only after compressing and flushing succeed; a null bitmap or any exception
        // gives false, and an opened stream is closed in every case.
        boolean result = false;
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public void saveNv21Bitmap(byte[] data, int w, int h) {
        if (index++ % 200 == 0) {
            String p = getTempFileName("nv21");
            File f = new File(p);
            if (!f.exists()) {
                try {
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
                    // Compresses the whole frame at JPEG quality 70; data must be NV21 bytes for a
                    // w by h image.
                    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, fos);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getTempPath() {
        return defaultClientDataPath + File.separator + "temp" + File.separator;
    }

    public  static Bitmap getRotateBitmap(Bitmap b, int degrees) {
        Bitmap returnBitmap = null;
        if (b != null && !b.isRecycled()) {
            Matrix m = new Matrix();
            m.postRotate(degrees);
            // createBitmap moves the rotated pixels so they start at zero, so 90 degrees turns a
            // 640x480 bitmap into a 480x640 one. A null or recycled input returns null.
            returnBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        }
        return returnBitmap;
    }

    public static void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

}
