#version 120
// u_pixel is the width of a square pixel block as a share of the screen width (0 means none),
// u_ratio is height over width, u_blend fades toward white and u_alpha toward black.
uniform sampler2D u_texture0;
uniform float u_pixel;
uniform float u_alpha;
uniform float u_blend;
uniform float u_ratio;
varying vec2 v_texCoord0;

void main() {
    vec2 uv = v_texCoord0;
    if (u_pixel > 0.0) {
        vec2 block = vec2(u_pixel, u_pixel / u_ratio);
        uv = (floor(uv / block) + 0.5) * block;
    }
    vec3 color = texture2D(u_texture0, uv).rgb;
    gl_FragColor = vec4(mix(color, vec3(1.0), u_blend) * u_alpha, 1.0);
}
