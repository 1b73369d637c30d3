/*
 * Contract for a value read at a given time, with an initialize hook.
 */
package valvivo.engine.parameter;

public interface Parameter<T> {

    public T get(float time);

    public void initialize();
}
