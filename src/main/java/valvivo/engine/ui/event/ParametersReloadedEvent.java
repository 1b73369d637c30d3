/*
 * Signals that parameters were reloaded, with no data attached. dispatch calls
 * onParametersReloaded, and every instance reports the class's single static TYPE.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class ParametersReloadedEvent extends Event<ParametersReloadedEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	/**
	 * There are no fields, so one instance is the same as another.
	 */
	public ParametersReloadedEvent() {
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onParametersReloaded(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onParametersReloaded(ParametersReloadedEvent event);
	}
}
