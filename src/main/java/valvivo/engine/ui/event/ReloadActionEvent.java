/*
 * A data-free event whose dispatch calls onReload. Each instance reports the class's static TYPE,
 * and it is built only through the implicit default constructor.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class ReloadActionEvent extends Event<ReloadActionEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	@Override
	public void dispatch(Handler handler) {
		handler.onReload(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onReload(ReloadActionEvent event);
	}
}
