#version 120
// Full-screen sky. The quad is u_ratio times too wide for clip space; its unscaled x and y are
// the view ray's offsets at the near plane, one unit away.
attribute vec3 a_position;
attribute vec2 a_texture0;
uniform float u_ratio;
varying vec2 v_screen;

void main() {
    v_screen = a_position.xy;
    gl_Position = vec4(a_position.x * u_ratio, a_position.y, 0.0, 1.0);
}
