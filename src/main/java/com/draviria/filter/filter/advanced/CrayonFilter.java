/*
 * Reuses SketchFilter's uniform setup with its own shader. Colours are posterised, washed toward
 * white, and darkened where luminance changes.
 */
package com.draviria.filter.filter.advanced;

/**
 * 蜡笔画：颜色分成几档，叠上深色描边，底色偏白
 */
public class CrayonFilter extends SketchFilter {
    /**
     * The uniform names must match SketchFilter's lookups. Edges use plain left-right and up-down
     * differences. Posterising maps 0.47 to floor(2.85)/5 = 0.4, and the 25% white mix lifts that
     * to 0.55. Input alpha is kept.
     */
    public static final String CRAYON_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float strength;\n" +
            "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
            "float lum(vec2 offset) {\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + offset * singleStepOffset).rgb, W);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float gx = lum(vec2(1.0, 0.0)) - lum(vec2(-1.0, 0.0));\n" +
            "    float gy = lum(vec2(0.0, 1.0)) - lum(vec2(0.0, -1.0));\n" +
            "    float edge = clamp(length(vec2(gx, gy)) * strength, 0.0, 1.0);\n" +
            "    vec3 poster = floor(color.rgb * 5.0 + 0.5) / 5.0;\n" +
            "    vec3 paper = mix(poster, vec3(1.0), 0.25);\n" +
            "    gl_FragColor = vec4(paper * (1.0 - edge), color.a);\n" +
            "}";

    public CrayonFilter() {
        super(CRAYON_FRAGMENT_SHADER);
    }
}
