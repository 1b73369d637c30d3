package valvivo.engine.parameter;

/**
 * A float that ignores time; initialize has nothing to prepare.
 */
public class ConstantFloatParameter implements Parameter<Float> {

    /**
     * Volatile so a value set by the editor is seen by a thread calling get.
     */
    private volatile float value = 0;

    @Override
    public Float get(float time) {
        // Boxes the float on each call.
        return value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public void initialize() {

    }
}
