precision mediump float;
varying mediump vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float thinparam;
uniform float aspectRatio;

void main()
{
    vec2 center = vec2(0.5, 0.5);
    vec2 offset = textureCoordinate - center;
    vec2 scaled = vec2(offset.x, offset.y * aspectRatio);
    float dist = length(scaled);
    float radius = 0.5;
    vec2 coord = textureCoordinate;
    if (dist < radius) {
        float percent = 1.0 - (radius - dist) / radius * thinparam * 0.2;
        coord = center + vec2(offset.x * percent, offset.y);
    }
    gl_FragColor = texture2D(inputImageTexture, coord);
}
