#version 100
precision mediump float;

// fireflies: point sprites tinted by their own colour and opacity
uniform sampler2D SGTexture;
uniform float SGOpacity;

varying float vOpacity;
varying vec3 vColor;

void main() {
    vec4 color = texture2D(SGTexture, gl_PointCoord);
    gl_FragColor = vec4(color.rgb * vColor, color.a * vOpacity * SGOpacity);
}
