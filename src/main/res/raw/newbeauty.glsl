precision mediump float;
varying mediump vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float smoothparam;
uniform float hueparam;
uniform float rouparam;
uniform float satparam;

const vec2 stepSize = vec2(0.004, 0.004);

void main()
{
    vec4 center = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = center.rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(stepSize.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(stepSize.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, stepSize.y)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, stepSize.y)).rgb;
    vec3 smoothColor = mix(center.rgb, sum / 5.0, clamp(smoothparam, 0.0, 1.0));
    vec3 bright = smoothColor + vec3(hueparam * 0.1);
    vec3 rouge = mix(bright, bright * vec3(1.0, 0.9, 0.9) + vec3(0.05, 0.0, 0.0), clamp(rouparam, 0.0, 1.0));
    float gray = dot(rouge, vec3(0.299, 0.587, 0.114));
    vec3 color = mix(vec3(gray), rouge, 1.0 + satparam);
    gl_FragColor = vec4(clamp(color, 0.0, 1.0), center.a);
}
