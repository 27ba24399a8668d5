#version 100
precision mediump float;

// trigger and touchpad: the texture darkened to uTextureCoef, turning to the layer colour while pressed (uFloatProperty 1)
uniform sampler2D SGTexture;
uniform vec4 SGColor;
uniform float uTextureCoef;
uniform float uFloatProperty;
uniform float SGOpacity;

varying vec2 vTexCoords;

void main() {
    vec4 color = texture2D(SGTexture, vTexCoords);
    gl_FragColor = vec4(mix(color.rgb * uTextureCoef, SGColor.rgb, uFloatProperty), color.a * SGOpacity);
}
