#version 120
// Particles drawn as points in clip space.
attribute vec3 a_position;

void main() {
    gl_PointSize = 2.0;
    gl_Position = vec4(a_position, 1.0);
}
