#version 120
// One pass of a separable blur.
attribute vec3 a_position;
attribute vec2 a_texture0;
varying vec2 v_texCoord0;

void main() {
    v_texCoord0 = a_texture0;
    gl_Position = vec4(a_position.xy, 0.0, 1.0);
}
