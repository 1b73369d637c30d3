/*
 * A data-free event whose dispatch calls onSave. Each instance returns the class's shared static
 * TYPE, and it has only the implicit default constructor.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class SaveActionEvent extends Event<SaveActionEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	@Override
	public void dispatch(Handler handler) {
		handler.onSave(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onSave(SaveActionEvent event);
	}
}
