#version 120
// Positions pass through unchanged unless u_useTransform is 1.
attribute vec3 a_position;
uniform float u_useTransform;
uniform mat4 u_transform;

void main() {
    vec4 position = vec4(a_position, 1.0);
    gl_Position = u_useTransform > 0.5 ? u_transform * position : position;
}
