/*
 * Passes overlay images from any thread to the GL thread: updateImage queues an image, pollImage
 * hands it out exactly once, and the GL side then stores the resulting texture id and rect through
 * the setters. Only the two queue methods hold the instance lock.
 */
package com.draviria.tracker.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.draviria.filter.utils.OpenGlUtils;

/**
 * 叠加图片设置：新图片先排队，GL 线程取出生成纹理
 */
public class KwBlendImageSettings {
    public boolean enable;
    private BlendImage pendingImage;
    private int blendImageTexture = OpenGlUtils.NO_TEXTURE;
    private RectF blendRect = new RectF();

    public synchronized void updateImage(Bitmap bitmap, RectF rect) {
        // A newer image replaces one that has not yet been polled, so only the latest survives.
        pendingImage = new BlendImage(bitmap, rect);
    }

    /**
     * 取出排队的新图片，没有时返回 null
     */
    public synchronized BlendImage pollImage() {
        BlendImage image = pendingImage;
        // Clearing means each queued image is returned once; later calls return null until the
        // next update.
        pendingImage = null;
        return image;
    }

    public int getBlendImageTexture() {
        return blendImageTexture;
    }

    public void setBlendImageTexture(int blendImageTexture) {
        this.blendImageTexture = blendImageTexture;
    }

    public RectF getBlendRect() {
        return blendRect;
    }

    public void setBlendRect(RectF blendRect) {
        this.blendRect = blendRect;
    }
}
