package valvivo.engine.ui.api;

/**
 * Events that the HasChangeListeners interface, can send when the value changes.
 */
public interface ChangeListener<T> {
    /**
     * Called when the value of the HasChangeListener changes.
     *
     * @param sender the sender of the event.
     * @param value  the new value of the sender.
     */
    void onValueChange(HasChangeListeners<T> sender, T value);
}
