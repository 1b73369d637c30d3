/*
 * A callback that receives the new value whenever a watched field changes.
 */
package valvivo.engine.ui;

public interface ValueChangeListener<T> {
    void onValueChanged(T t);
}
