/*
 * Passes one selected entry, held as an untyped Object, to handlers. dispatch calls
 * onEntrySelected with this event, and every instance returns the same static TYPE.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class LayerEntrySelectedEvent extends Event<LayerEntrySelectedEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	/**
	 * Any object or null is accepted, since the constructor checks neither type nor value.
	 */
	private final Object entry;

	public LayerEntrySelectedEvent(Object entry) {
		this.entry = entry;
	}

	public Object getEntry() {
		return entry;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onEntrySelected(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onEntrySelected(LayerEntrySelectedEvent event);
	}
}
