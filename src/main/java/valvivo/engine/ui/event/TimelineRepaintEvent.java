/*
 * A data-free event whose dispatch calls onTimelineRepaint. Every instance returns the same static
 * TYPE, and it has only the implicit default constructor.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class TimelineRepaintEvent extends Event<TimelineRepaintEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	@Override
	public void dispatch(Handler handler) {
		handler.onTimelineRepaint(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onTimelineRepaint(TimelineRepaintEvent event);
	}
}
