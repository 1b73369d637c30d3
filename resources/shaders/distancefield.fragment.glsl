#version 120
// The texture's alpha holds the distance: above u_threshold is inside (u_fg_color), below is
// outside (u_bg_color), with a smooth edge one screen pixel wide.
uniform sampler2D u_texture0;
uniform vec4 u_fg_color;
uniform vec4 u_bg_color;
uniform float u_threshold;
varying vec2 v_texCoord0;

void main() {
    float distance = texture2D(u_texture0, v_texCoord0).a;
    float edge = max(fwidth(distance), 0.001);
    float inside = smoothstep(u_threshold - edge, u_threshold + edge, distance);
    gl_FragColor = mix(u_bg_color, u_fg_color, inside);
}
