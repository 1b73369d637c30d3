/*
 * Carries one float amount to onTimeSkip handlers, and every instance reports the shared static
 * TYPE.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class TimeSkipActionEvent extends Event<TimeSkipActionEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();
	/**
	 * Kept exactly as passed. This class checks neither its sign nor its size, so handlers must
	 * read its meaning.
	 */
	private final float amount;

	public TimeSkipActionEvent(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onTimeSkip(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onTimeSkip(TimeSkipActionEvent event);
	}
}
