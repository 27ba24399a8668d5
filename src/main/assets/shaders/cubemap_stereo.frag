#version 100
precision mediump float;

// stereo sky box: one cube map per eye (SGEyeIndex 0 left, 1 right)
uniform samplerCube SGCubeTextureLeft;
uniform samplerCube SGCubeTextureRight;
uniform float SGEyeIndex;
uniform float Intensity;

varying vec3 vDirection;

void main() {
    vec4 color = SGEyeIndex < 0.5 ? textureCube(SGCubeTextureLeft, vDirection) : textureCube(SGCubeTextureRight, vDirection);
    gl_FragColor = vec4(color.rgb * Intensity, color.a);
}
