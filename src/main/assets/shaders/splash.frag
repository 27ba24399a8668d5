#version 100
precision mediump float;

// plain layer colour (black for the splash and alert backgrounds), faded by the layer opacity
uniform vec4 SGColor;
uniform float SGOpacity;

void main() {
    gl_FragColor = vec4(SGColor.rgb, SGColor.a * SGOpacity);
}
