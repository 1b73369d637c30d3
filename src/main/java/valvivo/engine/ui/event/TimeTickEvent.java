/*
 * dispatch hands the event to onTimeTick. Both floats are stored unchanged and read back through
 * getTime and getFps, and every instance returns the class-wide TYPE.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

/**
 * Carries the current time and frame rate.
 */
public class TimeTickEvent extends Event<TimeTickEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	private final float time;
	/**
	 * Not checked here, so zero or negative values pass through to handlers.
	 */
	private final float fps;

	public TimeTickEvent(float time, float fps) {
		this.time = time;
		this.fps = fps;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onTimeTick(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public float getTime() {
		return time;
	}

	public float getFps() {
		return fps;
	}

	public interface Handler extends EventHandler {
		void onTimeTick(TimeTickEvent event);
	}
}
