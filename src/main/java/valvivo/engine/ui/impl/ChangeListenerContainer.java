/*
 * Holds a set of change listeners and calls each one with a value on request. Because the set is
 * copy-on-write, a listener added twice is kept only once, and listeners may add or remove
 * listeners while a call is running.
 */
package valvivo.engine.ui.impl;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import valvivo.engine.ui.api.ChangeListener;
import valvivo.engine.ui.api.HasChangeListeners;

public class ChangeListenerContainer<T> implements HasChangeListeners<T> {
  private final Set<ChangeListener<T>> listeners = new CopyOnWriteArraySet<>();

  @Override
  public void addChangeListener(ChangeListener<T> listener) {
    listeners.add(listener);
  }

  @Override
  public void removeChangeListener(ChangeListener<T> listener) {
    listeners.remove(listener);
  }

  /**
   * Each listener receives the given source object, not this container, along with the value.
   */
  public void invokeListeners(HasChangeListeners<T> changeListeners, T value) {
    for (ChangeListener<T> listener : listeners) {
      listener.onValueChange(changeListeners, value);
    }
  }
}
