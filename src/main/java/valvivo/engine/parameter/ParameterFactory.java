package valvivo.engine.parameter;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;

/**
 * The second argument is the parameter name, matched with the owner to look up or create the
 * instance.
 */
public interface ParameterFactory {

    Parameter<Float> tween1f(Object owner, String name);

    Parameter<Vector2f> tween2f(Object owner, String name);

    Parameter<Vector3f> tween3f(Object owner, String name);

    Parameter<Vector3f> spline(Object owner, String name);

    Parameter<Vector4f> tween4f(Object owner, String name);

    Parameter<Integer> constantColor(Object owner, String name);

    Parameter<Float> constant1f(Object owner, String name);
}
