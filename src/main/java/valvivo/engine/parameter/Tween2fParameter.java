/*
 * Two independent tweens sampled at the same time into a new Vector2f on each call. getTweens
 * lists them x then y, and initialize rebuilds each one's cached interval.
 */
package valvivo.engine.parameter;

import java.util.ArrayList;
import java.util.List;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.tween.Tween;

public class Tween2fParameter implements TweenParameter, Parameter<Vector2f> {

    private final Tween x;
    private final Tween y;

    public Tween2fParameter() {
        this.x = new Tween();
        this.y = new Tween();
    }

    @Override
    public Vector2f get(float time) {
        return new Vector2f(x.get(time), y.get(time));
    }

    @Override
    public List<Tween> getTweens() {
        // A fresh list on each call, so callers can modify it without touching the fields.
        List<Tween> list = new ArrayList<Tween>();
        list.add(x);
        list.add(y);
        return list;
    }

    @Override
    public void initialize() {
        x.updateInterval();
        y.updateInterval();
    }
}
