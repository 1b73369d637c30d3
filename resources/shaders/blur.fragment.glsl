#version 120
// Nine Gaussian taps one texel apart along u_direction; u_size is the texture's size in texels
// along that direction.
uniform sampler2D u_texture0;
uniform vec2 u_direction;
uniform float u_size;
varying vec2 v_texCoord0;

void main() {
    vec2 texel = u_direction / u_size;
    float weights[5];
    weights[0] = 0.2270270;
    weights[1] = 0.1945946;
    weights[2] = 0.1216216;
    weights[3] = 0.0540541;
    weights[4] = 0.0162162;
    vec4 sum = texture2D(u_texture0, v_texCoord0) * weights[0];
    for (int i = 1; i < 5; i++) {
        sum += texture2D(u_texture0, v_texCoord0 + texel * float(i)) * weights[i];
        sum += texture2D(u_texture0, v_texCoord0 - texel * float(i)) * weights[i];
    }
    gl_FragColor = sum;
}
