#version 100

attribute vec3 SGPositions;
attribute float SGOpacities;
attribute float SGSizes;
attribute vec3 SGColor;

uniform mat4 SGWorldViewProjection;

varying float vOpacity;
varying vec3 vColor;

void main() {
    vOpacity = clamp(SGOpacities, 0.0, 1.0);
    vColor = SGColor;
    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);
    gl_PointSize = SGSizes / max(gl_Position.w, 1.0);
}
