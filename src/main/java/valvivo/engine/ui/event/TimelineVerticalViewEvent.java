/*
 * Carries a Scale and an Interval for a vertical view to onVerticalView handlers. HeaderView fires
 * it after each scroll change and each layout. Its interval then runs from the scroll offset to
 * the offset plus the panel height, and its Scale is built from 1.
 */
package valvivo.engine.ui.event;

import valvivo.engine.math.Interval;
import valvivo.engine.time.Scale;
import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class TimelineVerticalViewEvent extends Event<TimelineVerticalViewEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	private final Scale scale;
	/**
	 * Stored by reference as given. In HeaderView's events, the start is the scroll offset and the
	 * end is the offset plus the panel height.
	 */
	private final Interval interval;

	public TimelineVerticalViewEvent(Scale scale, Interval interval) {
		this.scale = scale;
		this.interval = interval;
	}

	public Scale getScale() {
		return scale;
	}

	public Interval getInterval() {
		return interval;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onVerticalView(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onVerticalView(TimelineVerticalViewEvent event);
	}
}
