#version 120
// Facade windows: uv counts 200 window cells per unit. Each cell has a frame of u_border (the
// wall colour u_color) around a window that is lit or dark by a hash of the cell and u_seed. Lit
// windows shine with u_control.x and only below the height u_control.y.
uniform vec2 u_seed;
uniform vec2 u_ratio;
uniform vec2 u_border;
uniform vec3 u_color;
uniform vec2 u_control;
varying vec2 v_texCoord0;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 cells = v_texCoord0 * 200.0 * u_ratio;
    vec2 cell = floor(cells);
    vec2 inside = fract(cells);
    if (inside.x < u_border.x || inside.y < u_border.y) {
        gl_FragColor = vec4(u_color, 1.0);
        return;
    }
    float random = hash(cell + u_seed);
    float lit = step(0.55, random) * step(v_texCoord0.y, u_control.y);
    vec3 light = mix(vec3(1.0, 0.8, 0.5), vec3(0.7, 0.85, 1.0), hash(cell.yx + u_seed));
    vec3 dark = u_color + vec3(0.02, 0.02, 0.03);
    gl_FragColor = vec4(mix(dark, light * (0.6 + 0.4 * random), lit * u_control.x), 1.0);
}
