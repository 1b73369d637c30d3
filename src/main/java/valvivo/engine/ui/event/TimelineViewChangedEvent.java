/*
 * Carries a single Interval to onTimelineViewChanged handlers. Every instance reports the class's
 * static TYPE.
 */
package valvivo.engine.ui.event;

import valvivo.engine.math.Interval;
import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class TimelineViewChangedEvent extends Event<TimelineViewChangedEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	/**
	 * Kept as passed, by reference and unchecked, so a null interval reaches handlers.
	 */
	private final Interval interval;

	public TimelineViewChangedEvent(Interval interval) {
		this.interval = interval;
	}

	public Interval getInterval() {
		return interval;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onTimelineViewChanged(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onTimelineViewChanged(TimelineViewChangedEvent event);
	}
}
