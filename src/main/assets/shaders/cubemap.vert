#version 100

attribute vec3 SGPositions;

uniform mat4 SGWorldViewProjection;

varying vec3 vDirection;

void main() {
    vDirection = SGPositions;
    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);
}
