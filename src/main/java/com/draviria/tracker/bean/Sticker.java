/*
 * One animated sticker layer whose frames are decoded on a background thread and uploaded on the
 * GL thread. init builds the folder path. loadBitmap picks the frame for the current time and
 * parks the decoded bitmap in pendingBitmap, loadTexture turns that bitmap into textureId, and
 * release frees both. The instance monitor guards the hand-off of pendingBitmap between the two
 * threads.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;

import java.io.File;
import java.util.Locale;

/**
 * 贴纸的一项：dirName 目录下按序号命名的帧图片（dirName_000.png ...），
 * 贴在第 anchor 个特征点上，宽为脸宽的 width 倍，偏移以脸宽为单位，aspect 为高宽比
 */
public class Sticker {
    private String dirName;
    private int frames;
    private int frameDuration;
    private int anchor;
    private float width;
    private float offsetX;
    private float offsetY;
    private float aspect;

    /**
     * Transient fields are runtime state; Gson skips transient fields, so only the config fields
     * above come from JSON.
     */
    private transient String path;
    private transient Bitmap pendingBitmap;
    private transient int textureId = OpenGlUtils.NO_TEXTURE;
    private transient int loadedFrame = -1;

    /**
     * Must run before loadBitmap, otherwise the file path does not include the sticker folder.
     */
    void init(String stickerDir) {
        path = stickerDir + File.separator + dirName;
    }

    /**
     * 后台线程：按时间读当前该显示的帧
     */
    public void loadBitmap() {
        // Frame chosen from wall-clock time: with frameDuration 40 and frames 10 at 1300 ms,
        // 1300/40 = 32 and 32 % 10 = 2. With a single frame or a nonpositive duration it always
        // shows frame 0, which also avoids dividing by zero.
        int frame = frames <= 1 || frameDuration <= 0 ? 0
                : (int) ((System.currentTimeMillis() / frameDuration) % frames);
        // Skips decoding when this frame is already loaded; release resets loadedFrame so that the
        // next call decodes again.
        if (frame == loadedFrame) {
            return;
        }
        // The index is padded to three digits, for example frame 7 of dirName "hat" becomes
        // hat_007.png inside the folder.
        Bitmap bitmap = BitmapFactory.decodeFile(path + File.separator
                + String.format(Locale.US, "%s_%03d.png", dirName, frame));
        // A missing or undecodable file leaves loadedFrame unchanged, so the same frame is tried
        // again on the next call.
        if (bitmap != null) {
            synchronized (this) {
                // Recycles a frame the GL thread has not uploaded yet, since only the newest one
                // is wanted.
                if (pendingBitmap != null) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = bitmap;
                loadedFrame = frame;
            }
        }
    }

    /**
     * GL 线程：把读好的帧传到纹理
     */
    public synchronized void loadTexture() {
        if (pendingBitmap != null) {
            // Deletes the previous texture before creating the next, so each frame change does not
            // leave a GL texture behind.
            if (textureId != OpenGlUtils.NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            }
            textureId = OpenGlUtils.loadTexture(pendingBitmap, OpenGlUtils.NO_TEXTURE, true);
            // Clearing means later calls upload nothing until loadBitmap queues another frame.
            pendingBitmap = null;
        }
    }

    /**
     * Deletes a GL texture, so it has to run on the GL thread.
     */
    public synchronized void release() {
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = OpenGlUtils.NO_TEXTURE;
        }
        if (pendingBitmap != null) {
            pendingBitmap.recycle();
            pendingBitmap = null;
        }
        // Forces the next loadBitmap to decode even the same frame again.
        loadedFrame = -1;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getAnchor() {
        return anchor;
    }

    public float getWidth() {
        return width;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getAspect() {
        return aspect;
    }
}
