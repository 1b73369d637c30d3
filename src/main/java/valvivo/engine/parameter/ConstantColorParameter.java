/*
 * A parameter whose integer color ignores time. get returns the stored value, which is 0 until
 * setValue is called, and initialize has nothing to prepare.
 */
package valvivo.engine.parameter;

public class ConstantColorParameter implements Parameter<Integer> {

    private int color = 0;

    @Override
    public Integer get(float time) {
        return color;
    }

    public int getValue() {
        return color;
    }

    public void setValue(int color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "ConstantColorParameterUI [color=" + color + "]";
    }

    @Override
    public void initialize() {

    }
}
