package valvivo.engine.ui;

/**
 * <b>This interface provides value change listener accessors</b><br/>
 * 
 * @param <T>
 *            Type of value
 */
public interface HasValueChangeListener<T> {
	/**
	 * Registers a listener told when the value changes.
	 */
	void addValueChangeListener(ValueChangeListener<T> listener);
}
