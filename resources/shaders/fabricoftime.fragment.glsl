#version 120
// A woven grid of threads around the camera that drifts with u_time.
uniform vec3 u_camPosition;
uniform vec3 u_camDirection;
uniform float u_time;
varying vec2 v_screen;

void main() {
    vec3 forward = normalize(u_camDirection);
    vec3 side = normalize(cross(forward, abs(forward.y) > 0.999 ? vec3(0.0, 0.0, 1.0) : vec3(0.0, 1.0, 0.0)));
    vec3 up = cross(side, forward);
    vec3 ray = normalize(forward + side * v_screen.x + up * v_screen.y);

    vec2 weave = ray.xz * 20.0 + u_camPosition.xz * 0.01 + vec2(u_time * 0.01, 0.0);
    float threads = max(pow(abs(sin(weave.x)), 40.0), pow(abs(sin(weave.y + sin(weave.x))), 40.0));
    gl_FragColor = vec4(vec3(0.2, 0.3, 0.6) * threads, 1.0);
}
