/*
 * Carries a Play, Pause or Toggle action to handlers through onPlayPause. Its nested Action enum
 * is shared with PlayPauseActionEvent.
 */
package valvivo.engine.ui.event;

import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class PlayPauseEvent extends Event<PlayPauseEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();
	/**
	 * It is not checked, so a null action reaches handlers unchanged.
	 */
	private final Action action;

	public PlayPauseEvent(Action action) {
		this.action = action;
	}

	public Action getAction() {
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

	public enum Action {
		Play, Pause, Toggle
	}

	public interface Handler extends EventHandler {
		void onPlayPause(PlayPauseEvent event);
	}
}
