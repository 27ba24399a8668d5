#version 100
precision mediump float;

// stereo sky sphere: one image per eye (SGEyeIndex 0 left, 1 right)
uniform sampler2D SGTextureLeft;
uniform sampler2D SGTextureRight;
uniform float SGEyeIndex;
uniform float SGBrightness;
uniform float Intensity;

varying vec2 vTexCoords;

void main() {
    vec4 color = SGEyeIndex < 0.5 ? texture2D(SGTextureLeft, vTexCoords) : texture2D(SGTextureRight, vTexCoords);
    gl_FragColor = vec4(color.rgb * SGBrightness * Intensity, color.a);
}
