#version 100
precision mediump float;

// lamp and touch point: the layer colour, shaded by the texture by uTextureCoef
uniform sampler2D SGTexture;
uniform vec4 SGColor;
uniform float uTextureCoef;
uniform float SGOpacity;

varying vec2 vTexCoords;

void main() {
    vec4 color = texture2D(SGTexture, vTexCoords);
    gl_FragColor = vec4(SGColor.rgb * mix(vec3(1.0), color.rgb, uTextureCoef), SGColor.a * color.a * SGOpacity);
}
