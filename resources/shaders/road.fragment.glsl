#version 120
// Road surface with a dashed centre line along u_direction; u_size is the road's length and width.
uniform vec2 u_direction;
uniform vec2 u_size;
varying vec2 v_texCoord0;

void main() {
    vec2 along = abs(u_direction.x) > abs(u_direction.y) ? v_texCoord0 : v_texCoord0.yx;
    float dash = step(0.5, fract(along.x * u_size.x * 0.25));
    float line = step(abs(along.y - 0.5) * u_size.y, 0.1);
    gl_FragColor = vec4(mix(vec3(0.02, 0.02, 0.01), vec3(0.6, 0.6, 0.5), dash * line), 1.0);
}
