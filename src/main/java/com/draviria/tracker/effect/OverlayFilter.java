/*
 * Draws a blended image over the frame after the BlendFilter pass. Each frame polls
 * KwBlendImageSettings for a new bitmap; when one arrives, it is uploaded as a texture that
 * replaces the previous one, and its normalized rectangle is stored. The stored texture is then
 * redrawn on every later frame. The rectangle is scaled to pixels, rotated for the camera
 * orientation, mirrored for the front camera, and converted to screen points. The result goes to
 * drawBlend as four vertices with alpha blending.
 */
package com.draviria.tracker.effect;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.util.Log;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.Rotation;
import com.draviria.filter.utils.TextureRotationUtil;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.BlendImage;
import com.draviria.tracker.bean.KwBlendImageSettings;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.gles.Graphics;
import com.draviria.tracker.gles.LoadTextureUtils;
import com.draviria.tracker.utils.FTMathUtils;

import java.nio.FloatBuffer;

/**
 * 绘制叠加图片的filter
 */
public class OverlayFilter extends BlendFilter {

    private KwTrackerSettings settings;
    private KwBlendImageSettings blendSettings;


    public OverlayFilter(KwTrackerSettings settings, KwBlendImageSettings blendSettings) {
        this.settings = settings;
        this.blendSettings = blendSettings;
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int res = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);
        long start = System.currentTimeMillis();
        //绘制叠加的图片
        drawBlendImage();
        if (Config.isDebug) {
            Log.i("FtTracker", "draw Image cost:" + (System.currentTimeMillis() - start));
        }
        return res;
    }

    private void drawBlendImage() {
        // At most one new image is taken per frame, and it replaces whatever was shown before.
        BlendImage images = blendSettings.pollImage();
        int blendTexture = blendSettings.getBlendImageTexture();
        if (null != images) {
            // The texture and rectangle are written back to the settings, so frames without a new
            // image redraw the same overlay.
            blendTexture = loadBlendTexture(images.bitmap, blendTexture);
            blendSettings.setBlendRect(images.rect);
            blendSettings.setBlendImageTexture(blendTexture);
        }
        if (blendTexture != OpenGlUtils.NO_TEXTURE) {
            // If the stored id is not a live texture name in the current context, the overlay is
            // skipped for this frame and the id stays stored.
            if (!GLES20.glIsTexture(blendTexture)) {
                Log.d("tracker", "textureID is invalid,value:" + blendTexture);
                return;
            }
            int degree = settings.getCameraOrientation();
            // The same orientation in degrees drives both the pixel scaling and the corner
            // rotation. Mirroring applies only to the front-facing camera.
            float[] blendVertices = computeBlendVertices(scaleBlendRect(degree), degree, settings.getCameraFaceId() == Camera.CameraInfo.CAMERA_FACING_FRONT);
            drawBlend(blendVertices, TextureRotationUtil.getRotation(Rotation.ROTATION_270, false,
                    false), Graphics.index, Graphics.colorData, blendTexture, Graphics.BlendMode.ALPHA);
        }

    }

    public int loadBlendTexture(Bitmap bitmap, int lastBlendTextureId) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The previous texture is deleted before the new one is loaded. GL silently ignores 0
            // and names that are not textures.
            GLES20.glDeleteTextures(1, new int[]{lastBlendTextureId}, 0);
            lastBlendTextureId = LoadTextureUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE);
            Log.d("FtTracker", "load image texture:" + lastBlendTextureId + ",img w:" + bitmap
                    .getWidth() + ",h:" + bitmap.getHeight());
        } else {
            // With a null or recycled bitmap, the previous id is returned unchanged and the old
            // overlay keeps being drawn.
            Log.e("FtTracker", "load image is null");
        }
        return lastBlendTextureId;
    }

    private float[] computeBlendVertices(RectF rect, int rotation, boolean isMirror) {
        int imageWidth = this.mIntputWidth;
        int imageHeight = this.mIntputHeight;
        // The corners are p1 top-left, p2 top-right, p3 bottom-left and p4 bottom-right, in pixels
        // of the unrotated image.
        PointF p1 = new PointF(rect.left, rect.top);
        PointF p2 = new PointF(rect.right, rect.top);
        PointF p3 = new PointF(rect.left, rect.bottom);
        PointF p4 = new PointF(rect.right, rect.bottom);
        FTMathUtils.RotateResult r = FTMathUtils.createRotation(FTMathUtils
                .getRotationFaceUpToOrientationByDegree(rotation), imageWidth, imageHeight);
        p1 = r.rotate(p1);
        p3 = r.rotate(p3);
        p2 = r.rotate(p2);
        p4 = r.rotate(p4);
        if (isMirror) {
            // Mirroring flips y in the rotated image space, against the full input height.
            p1.y = imageHeight - p1.y;
            p3.y = imageHeight - p3.y;
            p2.y = imageHeight - p2.y;
            p4.y = imageHeight - p4.y;
        }
        PointF li = Graphics.translatScreenPoint(p1, imageWidth, imageHeight);
        PointF ri = Graphics.translatScreenPoint(p2, imageWidth, imageHeight);
        PointF lo = Graphics.translatScreenPoint(p3, imageWidth, imageHeight);
        PointF ro = Graphics.translatScreenPoint(p4, imageWidth, imageHeight);
        // The vertex order is top-left, bottom-left, top-right, bottom-right, with three floats
        // each and z = 0. drawBlend receives them together with Graphics.index and the
        // ROTATION_270 texture coordinates.
        return new float[]{
                li.x, li.y, 0,
                lo.x, lo.y, 0,

                ri.x, ri.y, 0,
                ro.x, ro.y, 0,
        };
    }

    private RectF scaleBlendRect(int rotation) {
        int imageWidth = this.mIntputWidth;
        int imageHeight = this.mIntputHeight;
        // For 90 or 270 degrees the axes swap. Example with input 1280×720 at 90: imageWidth = 720
        // and imageHeight = 1280, so rect (0.25, 0.1, 0.75, 0.5) becomes (180, 128, 540, 640).
        if (rotation == 90 || rotation == 270) {
            imageWidth = mIntputHeight;
            imageHeight = mIntputWidth;
        }
        RectF temp = blendSettings.getBlendRect();
        return new RectF(temp.left * imageWidth, temp.top * imageHeight, temp
                .right * imageWidth, temp.bottom * imageHeight);
    }
}
