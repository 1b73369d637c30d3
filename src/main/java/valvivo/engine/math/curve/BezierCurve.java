package valvivo.engine.math.curve;

import java.util.ArrayList;
import java.util.List;

import valvivo.engine.math.Vector3f;

/**
 * Cubic Bezier spline with nodes P C C P C C P ...: every third node is on the curve and the two
 * between are control points. u runs from 0 at the first node, one unit per segment.
 */
public class BezierCurve implements Curve {
    private final List<Vector3f> nodes = new ArrayList<Vector3f>();

    @Override
    public List<Vector3f> nodes() {
        return nodes;
    }

    @Override
    public void add(Vector3f node) {
        nodes.add(node);
    }

    /**
     * A new point on the curve; u before 0 or past the last segment gives its end point, and an
     * empty curve gives null.
     */
    @Override
    public Vector3f get(float u) {
        if (nodes.isEmpty()) {
            return null;
        }
        // Nodes past the last full segment are ignored; e.g. 7 nodes give 2 segments and 5 nodes
        // give 1.
        int segments = (nodes.size() - 1) / 3;
        if (segments == 0 || u <= 0) {
            return new Vector3f(nodes.get(0));
        }
        if (u >= segments) {
            return new Vector3f(nodes.get(segments * 3));
        }

        // E.g. u = 1.25 uses nodes 3 to 6 with t = 0.25.
        int k = (int) u;
        float t = u - k;
        float s = 1 - t;
        Vector3f p0 = nodes.get(k * 3);
        Vector3f c0 = nodes.get(k * 3 + 1);
        Vector3f c1 = nodes.get(k * 3 + 2);
        Vector3f p1 = nodes.get(k * 3 + 3);
        // Cubic Bernstein weights; p0.mult makes a new vector, so addLocal never changes a node.
        return p0.mult(s * s * s).addLocal(c0.mult(3 * s * s * t)).addLocal(c1.mult(3 * s * t * t)).addLocal(p1.mult(t * t * t));
    }
}
