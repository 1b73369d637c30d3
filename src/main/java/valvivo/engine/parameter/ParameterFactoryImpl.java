/*
 * Hands out parameters by passing every call to the injected ParameterManager, together with the
 * owner, the name and the implementation class for the requested kind. The mapping is fixed per
 * method: spline gives SplineVector3Parameter, constantColor gives ConstantColorParameter,
 * constant1f gives ConstantFloatParameter, and each tweenNf gives the tween class with N
 * components.
 */
package valvivo.engine.parameter;

import javax.inject.Inject;

import valvivo.engine.configuration.ParameterManager;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.Vector4f;

public class ParameterFactoryImpl implements ParameterFactory {

    private final ParameterManager parameterManager;

    /**
     * The manager arrives through javax.inject constructor injection and is kept for all later
     * lookups.
     */
    @Inject
    public ParameterFactoryImpl(ParameterManager parameterManager) {
        this.parameterManager = parameterManager;
    }

    @Override
    public Parameter<Float> tween1f(Object owner, String name) {
        // The same owner and name requested through a different method pass a different class to
        // the manager.
        return parameterManager.getParameter(owner, name, Tween1fParameter.class);
    }

    @Override
    public Parameter<Vector2f> tween2f(Object owner, String name) {
        return parameterManager.getParameter(owner, name, Tween2fParameter.class);
    }

    @Override
    public Parameter<Vector3f> tween3f(Object owner, String name) {
        return parameterManager.getParameter(owner, name, Tween3fParameter.class);
    }

    @Override
    public Parameter<Vector4f> tween4f(Object owner, String name) {
        return parameterManager.getParameter(owner, name, Tween4fParameter.class);
    }

    @Override
    public Parameter<Vector3f> spline(Object owner, String name) {
        return parameterManager.getParameter(owner, name, SplineVector3Parameter.class);
    }

    @Override
    public Parameter<Integer> constantColor(Object owner, String name) {
        return parameterManager.getParameter(owner, name, ConstantColorParameter.class);
    }

    @Override
    public Parameter<Float> constant1f(Object owner, String name) {
        return parameterManager.getParameter(owner, name, ConstantFloatParameter.class);
    }
}
