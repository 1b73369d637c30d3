package valvivo.engine.ui.api;

/**
 * A basic interface that lets various ui objects, send events about value changes.
 *
 * @param <T> the type of value the listeners can receive
 */
public interface HasChangeListeners<T> {
    /**
     * Add a change listener.
     *
     * @param listener the change listener to add.
     */
    void addChangeListener(ChangeListener<T> listener);

    /**
     * Remove a change listener.
     *
     * @param listener the change listener to remove.
     */
    void removeChangeListener(ChangeListener<T> listener);
}
