/*
 * A float parameter backed by a single Tween, whose cached interval and end values initialize
 * rebuilds.
 */
package valvivo.engine.parameter;

import java.util.Collections;
import java.util.List;

import valvivo.engine.math.tween.Tween;

public class Tween1fParameter implements TweenParameter, Parameter<Float> {

    private final Tween x;

    public Tween1fParameter() {
        this.x = new Tween();
    }

    @Override
    public Float get(float time) {
        return x.get(time);
    }

    @Override
    public List<Tween> getTweens() {
        // An immutable one-element list.
        return Collections.singletonList(x);
    }

    @Override
    public void initialize() {
        x.updateInterval();
    }
}
