/*
 * Four independent tweens sampled at the same time into a new Vector4f on each call. getTweens
 * lists them in x, y, z, w order, and initialize rebuilds each one's cached interval and end
 * values before sampling.
 */
package valvivo.engine.parameter;

import java.util.ArrayList;
import java.util.List;

import valvivo.engine.math.Vector4f;
import valvivo.engine.math.tween.Tween;

public class Tween4fParameter implements TweenParameter, Parameter<Vector4f> {

    private final Tween x;
    private final Tween y;
    private final Tween z;
    private final Tween w;

    public Tween4fParameter() {
        this.x = new Tween();
        this.y = new Tween();
        this.z = new Tween();
        this.w = new Tween();
    }

    @Override
    public Vector4f get(float time) {
        return new Vector4f(x.get(time), y.get(time), z.get(time), w.get(time));
    }

    @Override
    public List<Tween> getTweens() {
        // A fresh list on each call, so changing it does not affect the fields.
        List<Tween> list = new ArrayList<Tween>();
        list.add(x);
        list.add(y);
        list.add(z);
        list.add(w);
        return list;
    }

    @Override
    public void initialize() {
        x.updateInterval();
        y.updateInterval();
        z.updateInterval();
        w.updateInterval();
    }
}
