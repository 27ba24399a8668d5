#version 100

attribute vec3 SGPositions;
attribute vec2 SGTextureCoords;

uniform mat4 SGWorldViewProjection;

varying vec2 vTexCoords;

void main() {
    vTexCoords = SGTextureCoords;
    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);
}
