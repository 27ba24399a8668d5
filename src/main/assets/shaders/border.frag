#version 100
precision mediump float;

// focus and selection frames: the layer colour, drawn as a line loop
uniform vec4 SGColor;
uniform float SGOpacity;

void main() {
    gl_FragColor = vec4(SGColor.rgb, SGColor.a * SGOpacity);
}
