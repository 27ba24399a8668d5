#version 100
precision mediump float;

// sky box: one cube map, Intensity fading it in and out
uniform samplerCube SGCubeTexture;
uniform float Intensity;

varying vec3 vDirection;

void main() {
    vec4 color = textureCube(SGCubeTexture, vDirection);
    gl_FragColor = vec4(color.rgb * Intensity, color.a);
}
