#version 100
precision mediump float;

// sky sphere: the saved background brightness, and Intensity fading the map in and out
uniform sampler2D SGTexture;
uniform float SGBrightness;
uniform float Intensity;

varying vec2 vTexCoords;

void main() {
    vec4 color = texture2D(SGTexture, vTexCoords);
    gl_FragColor = vec4(color.rgb * SGBrightness * Intensity, color.a);
}
