#version 120
// Distance field text and decals.
attribute vec3 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projection;
uniform mat4 u_view;
uniform mat4 u_model;
varying vec2 v_texCoord0;

void main() {
    v_texCoord0 = a_texCoord0;
    gl_Position = u_projection * u_view * u_model * vec4(a_position, 1.0);
}
