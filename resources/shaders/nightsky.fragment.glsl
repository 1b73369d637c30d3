#version 120
// A night sky around the camera: a dark gradient, twinkling stars and a moon when u_moon is 1.
// u_death turns it blood red.
uniform vec3 u_camPosition;
uniform vec3 u_camDirection;
uniform float u_time;
uniform float u_moon;
uniform float u_death;
varying vec2 v_screen;

float hash(vec3 p) {
    return fract(sin(dot(p, vec3(12.9898, 78.233, 37.719))) * 43758.5453);
}

void main() {
    vec3 forward = normalize(u_camDirection);
    vec3 side = normalize(cross(forward, abs(forward.y) > 0.999 ? vec3(0.0, 0.0, 1.0) : vec3(0.0, 1.0, 0.0)));
    vec3 up = cross(side, forward);
    vec3 ray = normalize(forward + side * v_screen.x + up * v_screen.y);

    float height = max(ray.y, 0.0);
    vec3 color = mix(vec3(0.05, 0.06, 0.12), vec3(0.0, 0.0, 0.02), sqrt(height));

    vec3 cell = floor(ray * 300.0);
    float star = step(0.997, hash(cell)) * step(0.0, ray.y);
    float twinkle = 0.6 + 0.4 * sin(u_time * 0.05 + hash(cell + 1.0) * 6.283);
    color += vec3(star * twinkle);

    vec3 moon = normalize(vec3(0.4, 0.5, -0.75));
    float disc = smoothstep(0.9990, 0.9994, dot(ray, moon));
    float glow = pow(max(dot(ray, moon), 0.0), 200.0) * 0.3;
    color += u_moon * (vec3(0.9, 0.9, 0.8) * disc + vec3(0.4, 0.4, 0.5) * glow);

    color = mix(color, vec3(length(color) * 0.8 + 0.15, 0.0, 0.0), clamp(u_death, 0.0, 1.0));
    gl_FragColor = vec4(color, 1.0);
}
