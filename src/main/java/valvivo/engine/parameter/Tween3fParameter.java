/*
 * Three independent tweens sampled at the same time into a new Vector3f on each call. getTweens
 * lists them in x, y, z order, and initialize rebuilds each one's cached interval and end values.
 */
package valvivo.engine.parameter;

import java.util.ArrayList;
import java.util.List;

import valvivo.engine.math.Vector3f;
import valvivo.engine.math.tween.Tween;

public class Tween3fParameter implements TweenParameter, Parameter<Vector3f> {

    private final Tween x;
    private final Tween y;
    private final Tween z;

    public Tween3fParameter() {
        this.x = new Tween();
        this.y = new Tween();
        this.z = new Tween();
    }

    @Override
    public Vector3f get(float time) {
        return new Vector3f(x.get(time), y.get(time), z.get(time));
    }

    @Override
    public List<Tween> getTweens() {
        // A fresh list on each call, so changing it does not affect the fields.
        List<Tween> list = new ArrayList<Tween>();
        list.add(x);
        list.add(y);
        list.add(z);
        return list;
    }

    @Override
    public void initialize() {
        x.updateInterval();
        y.updateInterval();
        z.updateInterval();
    }
}
