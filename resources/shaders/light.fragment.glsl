#version 120
varying vec3 v_normal;

void main() {
    float diffuse = max(dot(normalize(v_normal), normalize(vec3(0.3, 1.0, 0.5))), 0.0);
    gl_FragColor = vec4(vec3(0.1 + 0.9 * diffuse), 1.0);
}
