#version 120
// Full-screen pass over the rendered frame.
attribute vec3 a_position;
attribute vec2 a_texCoord0;
varying vec2 v_texCoord0;

void main() {
    v_texCoord0 = a_texCoord0;
    gl_Position = vec4(a_position.xy, 0.0, 1.0);
}
