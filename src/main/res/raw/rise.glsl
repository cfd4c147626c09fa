precision mediump float;
varying mediump vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;

void main()
{
    vec4 base = texture2D(inputImageTexture, textureCoordinate);
    vec3 shade = texture2D(inputImageTexture2, textureCoordinate).rgb;
    vec3 overlay = texture2D(inputImageTexture3, vec2(dot(base.rgb, vec3(0.299, 0.587, 0.114)), 0.5)).rgb;
    vec3 warm = vec3(texture2D(inputImageTexture4, vec2(base.r, 0.5)).r,
                     texture2D(inputImageTexture4, vec2(base.g, 0.5)).g,
                     texture2D(inputImageTexture4, vec2(base.b, 0.5)).b);
    vec3 color = mix(base.rgb, warm, 0.5);
    color = mix(color, color * overlay * 2.0, 0.2);
    color = mix(color, color * shade, 0.1);
    gl_FragColor = vec4(clamp(color, 0.0, 1.0), base.a);
}
