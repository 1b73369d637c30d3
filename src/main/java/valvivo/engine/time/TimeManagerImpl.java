/*
 * Real-time clock measured with System.nanoTime. While it runs, time is elapsedTime plus the time
 * since startTime; pausing folds that span into elapsedTime. Play/pause and time-skip events from
 * the event bus drive it, and after a play/pause action it fires a PlayPauseEvent with the
 * resulting state.
 */
package valvivo.engine.time;

import com.google.inject.Inject;

import valvivo.engine.ui.event.PlayPauseActionEvent;
import valvivo.engine.ui.event.PlayPauseEvent;
import valvivo.engine.ui.event.TimeSkipActionEvent;
import valvivo.engine.util.event.EventBus;

public class TimeManagerImpl implements TimeManager, PlayPauseActionEvent.Handler {
	private static final double NSinv = 1.0 / 1e9;
	private static final double NS = 1e9;

	private final EventBus eventBus;

	private boolean started = false;
	/**
	 * Nanoseconds accumulated before the current run. It can be negative after setTime while
	 * running.
	 */
	private long elapsedTime = 0;
	private long startTime = 0;
	/**
	 * Timestamp of the previous frame() call, kept in nanoseconds. Zero means no frame has
	 * happened yet.
	 */
	private long frameTime;
	private long deltaTime;

	@Inject
	public TimeManagerImpl(EventBus eventBus) {
		this.eventBus = eventBus;
		eventBus.addHandler(PlayPauseActionEvent.TYPE, this);
		eventBus.addHandler(TimeSkipActionEvent.TYPE, new TimeSkipActionEvent.Handler() {
			@Override
			public void onTimeSkip(TimeSkipActionEvent event) {
				if (event.getAmount() == 0f) {
					return;
				}

				// Skips clamp at zero, so skipping −5 s at 3 s lands on 0.
				float t = Math.max(0f, getTime() + event.getAmount());
				setTime(t);
			}
		});
	}

	@Override
	public void start() {
		if (started) {
			return;
		}

		started = true;
		startTime = time();
	}

	@Override
	public boolean isPaused() {
		return !started;
	}

	@Override
	public void pause() {
		if (!started) {
			return;
		}

		started = false;
		// Adds the run just ended so that getTime stays frozen at the pause point.
		elapsedTime += (time() - startTime);
	}

	@Override
	public void reset() {
		started = false;
		// Reset also stops the clock, so play must follow to run again.
		elapsedTime = 0;
	}

	@Override
	public float getTime() {
		if (!started) {
			//paused
			return (float) (elapsedTime * NSinv);
		} else {
			//playing
			return (float) (((time() - startTime + elapsedTime) * NSinv));
		}
	}

	@Override
	public float getDeltaTime() {
		return (float) (deltaTime * NSinv);
	}

	@Override
	public void frame() {
		long now = time();
		// The first frame has no earlier frame to measure from, so its delta is zero.
		deltaTime = frameTime == 0 ? 0 : now - frameTime;
		frameTime = now;
	}

	@Override
	public void setTime(float t) {
		if (!started) {
			elapsedTime = (long) (t * NS);
		} else {
			// Picks elapsedTime so that now − startTime + elapsedTime equals t. For example, with
			// startTime 10 s, now 15 s and t = 2, elapsedTime is −3 s, and getTime returns 2.
			elapsedTime = (long) (t * NS) + startTime - time();
		}
	}

	private long time() {
		return System.nanoTime();
	}

	@Override
	public void onPlayPause(PlayPauseActionEvent event) {
		// Toggle decides by the current state, and the fired event reports the state that results.
		switch (event.getAction()) {
			case Play:
				start();
				eventBus.fireEvent(new PlayPauseEvent(PlayPauseEvent.Action.Play));
				break;
			case Pause:
				pause();
				eventBus.fireEvent(new PlayPauseEvent(PlayPauseEvent.Action.Pause));
				break;
			case Toggle:
				if (started) {
					pause();
					eventBus.fireEvent(new PlayPauseEvent(PlayPauseEvent.Action.Pause));
				} else {
					start();
					eventBus.fireEvent(new PlayPauseEvent(PlayPauseEvent.Action.Play));
				}
		}
	}
}
