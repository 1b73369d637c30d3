#version 120
// Full-screen pass; the quad's x and y are the view ray's offsets at the near plane.
attribute vec3 a_position;
attribute vec2 a_texture0;
varying vec2 v_screen;

void main() {
    v_screen = a_position.xy;
    gl_Position = vec4(a_position.xy, 0.0, 1.0);
}
