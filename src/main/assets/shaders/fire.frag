#version 100
precision mediump float;

// fire: the current sprite cell (SGTextureRect) with the background brightness, faded by SGOpacity
uniform sampler2D SGTexture;
uniform float SGBrightness;
uniform float SGOpacity;

varying vec2 vTexCoords;

void main() {
    vec4 color = texture2D(SGTexture, vTexCoords);
    gl_FragColor = vec4(color.rgb * SGBrightness, color.a * SGOpacity);
}
