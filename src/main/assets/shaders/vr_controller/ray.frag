#version 100
precision mediump float;

// ray: the layer colour (focus or not), its shape from the texture alpha
uniform sampler2D SGTexture;
uniform vec4 SGColor;
uniform float uTextureCoef;
uniform float SGOpacity;

varying vec2 vTexCoords;

void main() {
    float alpha = texture2D(SGTexture, vTexCoords).a * uTextureCoef;
    gl_FragColor = vec4(SGColor.rgb, SGColor.a * alpha * SGOpacity);
}
