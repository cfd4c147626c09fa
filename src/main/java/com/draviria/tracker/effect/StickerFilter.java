/*
 * Draws the frame through BlendFilter, then overlays the current sticker textures on every tracked
 * face. Each frame it gets the textures from stickerMgr and the faces from trackResult. Each
 * sticker is sized and placed in image pixels relative to the face width and one landmark,
 * converted to device coordinates, and alpha-blended.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.Rotation;
import com.draviria.filter.utils.TextureRotationUtil;
import com.draviria.tracker.bean.Sticker;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.face.IStickerMgr;
import com.draviria.tracker.gles.Graphics;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 贴纸：在每张脸上按贴纸的锚点、宽度和偏移画当前帧，没有脸时停用
 */
public class StickerFilter extends BlendFilter {
    /**
     * When null, no stickers are drawn and only the base frame appears.
     */
    private IStickerMgr stickerMgr;

    public void setStickerMgr(IStickerMgr stickerMgr) {
        this.stickerMgr = stickerMgr;
    }

    @Override
    public boolean isDisabled() {
        return trackResult == null || hasNoFace();
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int res = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);
        // Texture loading runs before the disabled check, so stickers keep updating on frames
        // without a face.
        List<Sticker> stickers = stickerMgr == null ? null : stickerMgr.loadCurrentStickersTexture();
        if (stickers == null || isDisabled()) {
            return res;
        }
        for (result_68_t face : trackResult.getFaceTrackArrs()) {
            PointF[] points = face.getPointsArray();
            for (Sticker sticker : stickers) {
                // Skips stickers whose texture is not uploaded yet and anchors beyond the landmark
                // array.
                if (sticker.getTextureId() != OpenGlUtils.NO_TEXTURE && sticker.getAnchor() < points.length) {
                    drawSticker(sticker, points);
                }
            }
        }
        return res;
    }

    /**
     * 尺寸和偏移都以脸宽（第 0 到第 16 点）为单位，在图像像素坐标里算好四角再换成设备坐标；
     * 顶点顺序左上、左下、右上、右下，与 OverlayFilter 相同，取同样的纹理坐标
     */
    private void drawSticker(Sticker sticker, PointF[] points) {
        // Measured directly in image pixels, unlike FaceDistortionFilter, which scales y by an
        // aspect ratio.
        float faceWidth = (float) Math.hypot(points[16].x - points[0].x, points[16].y - points[0].y);
        float w = faceWidth * sticker.getWidth();
        // Example: a face width of 200 px, a width of 1.5 and an aspect of 0.5 give a sticker of
        // 300 by 150 px.
        float h = w * sticker.getAspect();
        PointF anchor = points[sticker.getAnchor()];
        // Offsets are in face widths, and y grows downward here: offsetY -0.5 with a face width of
        // 200 moves the centre 100 px up.
        float cx = anchor.x + sticker.getOffsetX() * faceWidth;
        float cy = anchor.y + sticker.getOffsetY() * faceWidth;
        PointF lt = Graphics.translatScreenPoint(new PointF(cx - w / 2, cy - h / 2), mIntputWidth, mIntputHeight);
        PointF lb = Graphics.translatScreenPoint(new PointF(cx - w / 2, cy + h / 2), mIntputWidth, mIntputHeight);
        PointF rt = Graphics.translatScreenPoint(new PointF(cx + w / 2, cy - h / 2), mIntputWidth, mIntputHeight);
        PointF rb = Graphics.translatScreenPoint(new PointF(cx + w / 2, cy + h / 2), mIntputWidth, mIntputHeight);
        float[] vertices = {
                lt.x, lt.y, 0,
                lb.x, lb.y, 0,
                rt.x, rt.y, 0,
                rb.x, rb.y, 0,
        };
        // Texture coordinates for a 270° rotation with no flips are paired with this vertex order;
        // Graphics.index and Graphics.colorData supply the triangles and the colour multiplier.
        drawBlend(vertices, TextureRotationUtil.getRotation(Rotation.ROTATION_270, false, false), Graphics.index,
                Graphics.colorData, sticker.getTextureId(), Graphics.BlendMode.ALPHA);
    }
}
