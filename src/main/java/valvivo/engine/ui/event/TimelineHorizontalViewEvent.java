/*
 * Carries a Scale and an Interval for a horizontal timeline view to onHorizontalView handlers. It
 * matches TimelineVerticalViewEvent field for field, but keeps its own TYPE and Handler, so the
 * two directions are separate event types.
 */
package valvivo.engine.ui.event;

import valvivo.engine.math.Interval;
import valvivo.engine.time.Scale;
import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class TimelineHorizontalViewEvent extends Event<TimelineHorizontalViewEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	private final Scale scale;
	/**
	 * The interval is stored by reference as given, and its bounds are not checked against the
	 * scale.
	 */
	private final Interval interval;

	public TimelineHorizontalViewEvent(Scale scale, Interval interval) {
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
		handler.onHorizontalView(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onHorizontalView(TimelineHorizontalViewEvent event);
	}
}
