#version 100

attribute vec3 SGPositions;
attribute vec2 SGTextureCoords;

uniform mat4 SGWorldViewProjection;
uniform vec4 SGTextureRect;

varying vec2 vTexCoords;

void main() {
    vTexCoords = SGTextureRect.xy + vec2(SGTextureCoords.x, 1.0 - SGTextureCoords.y) * (SGTextureRect.zw - SGTextureRect.xy);
    gl_Position = SGWorldViewProjection * vec4(SGPositions, 1.0);
}
