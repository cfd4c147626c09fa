/*
 * Base class for warps driven by landmarks. Each frame, onDrawArraysPre clears every zone and
 * converts the face landmarks from getFacePoints to texture coordinates. It lets the subclass fill
 * up to four zones through warp, then uploads the arrays as shader uniforms. In the shader, each
 * active zone moves the sample position relative to its centre, with the effect fading to nothing
 * at the radius. Zones are applied in order, each acting on the coordinate the previous one has
 * already moved.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.Arrays;

/**
 * 五官变形基类：最多 4 个变形区，每区一个圆心、半径（以画面宽为单位）和 x/y 方向的强度，
 * 强度为正时放大（向外鼓），为负时收缩；子类按特征点摆放变形区，没有脸时停用
 */
public abstract class FaceDistortionFilter extends FaceTrackFilter {
    public static final String VERTEX_SHADER = "" +
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    /**
     * Example for strength 0.2: at the centre (k = 0) the offset is scaled by 0.8, so content
     * looks magnified; at half the radius the factor is 1 - 0.2 × 0.75 = 0.85; at the edge it is
     * 1, so no seam appears. d.y is scaled by aspectRatio before the distance is measured, the
     * same way faceWidth and up measure.
     */
    public static final String WARP_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 centers[4];\n" +
            "uniform vec2 strengths[4];\n" +
            "uniform float radii[4];\n" +
            "uniform float aspectRatio;\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    for (int i = 0; i < 4; i++) {\n" +
            "        if (radii[i] > 0.0) {\n" +
            "            vec2 d = uv - centers[i];\n" +
            "            float dist = length(vec2(d.x, d.y * aspectRatio));\n" +
            "            if (dist < radii[i]) {\n" +
            "                float k = dist / radii[i];\n" +
            "                uv = centers[i] + d * (vec2(1.0) - strengths[i] * (1.0 - k * k));\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv);\n" +
            "}";

    /**
     * Must equal the shader's fixed array size of 4; warp indices run from 0 to 3.
     */
    private static final int MAX_WARPS = 4;
    private final float[] centers = new float[MAX_WARPS * 2];
    private final float[] strengths = new float[MAX_WARPS * 2];
    private final float[] radii = new float[MAX_WARPS];
    private int centersLocation;
    private int strengthsLocation;
    private int radiiLocation;
    private int aspectRatioLocation;

    protected FaceDistortionFilter() {
        this(WARP_FRAGMENT_SHADER);
    }

    protected FaceDistortionFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    /**
     * Uniform locations are read once the program is linked; the names must match the fragment
     * shader or the location is -1.
     */
    @Override
    protected void initMvpLocation() {
        super.initMvpLocation();
        centersLocation = GLES20.glGetUniformLocation(mGLProgId, "centers");
        strengthsLocation = GLES20.glGetUniformLocation(mGLProgId, "strengths");
        radiiLocation = GLES20.glGetUniformLocation(mGLProgId, "radii");
        aspectRatioLocation = GLES20.glGetUniformLocation(mGLProgId, "aspectRatio");
    }

    @Override
    public boolean isDisabled() {
        // Warping switches off when there is no track result or no face.
        return trackResult == null || hasNoFace();
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Reset every frame so zones from an earlier frame never linger; a zone the subclass
        // leaves unset keeps radius 0, and the shader skips it.
        Arrays.fill(radii, 0f);
        if (!isDisabled()) {
            PointF[] face = getFacePoints();
            PointF[] points = new PointF[face.length];
            for (int i = 0; i < face.length; i++) {
                points[i] = normalizePoint(face[i], true);
            }
            placeWarps(points, faceWidth(points));
        }
        // Uploaded even when disabled, so the cleared radii turn every zone off in the shader.
        GLES20.glUniform2fv(centersLocation, MAX_WARPS, centers, 0);
        GLES20.glUniform2fv(strengthsLocation, MAX_WARPS, strengths, 0);
        GLES20.glUniform1fv(radiiLocation, MAX_WARPS, radii, 0);
        setFloat(aspectRatioLocation, getAspectRatio());
    }

    /**
     * 按特征点摆放变形区
     *
     * @param points    68 个特征点，已换成 0 到 1 的纹理坐标
     * @param faceWidth 脸宽（第 0 到第 16 点的距离，以画面宽为单位）
     */
    protected abstract void placeWarps(PointF[] points, float faceWidth);

    /**
     * i selects the slot, and a second call with the same i overwrites it; a radius of 0 leaves
     * the slot inactive.
     */
    protected void warp(int i, PointF center, float radius, float strengthX, float strengthY) {
        centers[i * 2] = center.x;
        centers[i * 2 + 1] = center.y;
        strengths[i * 2] = strengthX;
        strengths[i * 2 + 1] = strengthY;
        radii[i] = radius;
    }

    /**
     * 第 from 到 to 个特征点的中心
     */
    protected static PointF center(PointF[] points, int from, int to) {
        float x = 0;
        float y = 0;
        for (int i = from; i <= to; i++) {
            x += points[i].x;
            y += points[i].y;
        }
        // The range is inclusive, so center(points, 36, 41) averages 6 points.
        int n = to - from + 1;
        return new PointF(x / n, y / n);
    }

    /**
     * 沿脸的竖直方向（下巴指向眉心）移动 distance 个画面宽
     */
    protected PointF up(PointF[] points, PointF p, float distance) {
        float dx = points[27].x - points[8].x;
        // The y difference is scaled by the aspect ratio so that the direction and length are
        // measured in the same units as faceWidth.
        float dy = (points[27].y - points[8].y) * getAspectRatio();
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // When the chin and brow points coincide there is no direction, so p is returned unmoved
        // instead of dividing by zero.
        if (len == 0) {
            return p;
        }
        // Moves distance along the unit vector, then divides the y step by the ratio to return to
        // texture units. Example: ratio 2, direction (0, 1) and distance 0.1 move y by 0.05.
        return new PointF(p.x + dx / len * distance, p.y + dy / len * distance / getAspectRatio());
    }

    private float faceWidth(PointF[] points) {
        // Distance from point 0 to point 16, with y scaled as in up.
        float dx = points[16].x - points[0].x;
        float dy = (points[16].y - points[0].y) * getAspectRatio();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
