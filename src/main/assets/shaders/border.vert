#version 100

attribute vec3 SGPositions;

uniform mat4 SGWorldViewProjection;

void main() {
    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);
}
