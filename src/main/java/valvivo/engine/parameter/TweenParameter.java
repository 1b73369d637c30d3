/*
 * Exposes the scalar Tween objects behind a parameter, one for each component.
 */
package valvivo.engine.parameter;

import java.util.List;

import valvivo.engine.math.tween.Tween;

public interface TweenParameter {

    public List<Tween> getTweens();
}
