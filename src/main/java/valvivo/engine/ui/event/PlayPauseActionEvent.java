/*
 * Carries a PlayPauseEvent.Action to onPlayPause handlers. It reuses that class's Action enum, but
 * has its own TYPE and Handler interface, so it is a separate event type from PlayPauseEvent.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class PlayPauseActionEvent extends Event<PlayPauseActionEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();
	/**
	 * Stored as given, so it may be Play, Pause, Toggle or null.
	 */
	private final PlayPauseEvent.Action action;

	public PlayPauseActionEvent(PlayPauseEvent.Action action) {
		this.action = action;
	}

	public PlayPauseEvent.Action getAction() {
		return action;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onPlayPause(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onPlayPause(PlayPauseActionEvent event);
	}
}
