/*
 * Samples a three-component value from a BezierCurve at the given time. getCurve returns that same
 * curve, so edits made through it change later get results.
 */
package valvivo.engine.parameter;

import valvivo.engine.math.Vector3f;
import valvivo.engine.math.curve.BezierCurve;
import valvivo.engine.math.curve.Curve;

public class SplineVector3Parameter implements Parameter<Vector3f> {

    private final BezierCurve curve;

    public SplineVector3Parameter() {
        this.curve = new BezierCurve();
    }

    public Curve getCurve() {
        return this.curve;
    }

    @Override
    public Vector3f get(float time) {
        return curve.get(time);
    }

    @Override
    public void initialize() {

    }
}
