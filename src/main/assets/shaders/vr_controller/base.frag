#version 100
precision mediump float;

// controller body: the texture darkened to uTextureCoef
uniform sampler2D SGTexture;
uniform float uTextureCoef;
uniform float SGOpacity;

varying vec2 vTexCoords;

void main() {
    vec4 color = texture2D(SGTexture, vTexCoords);
    gl_FragColor = vec4(color.rgb * uTextureCoef, color.a * SGOpacity);
}
