/*
 * Fixed-step clock: each frame() adds exactly 1/30 s whatever the wall-clock time, so the delta is
 * constant. It never reports paused, start and pause do nothing, and reset and setTime overwrite
 * the total.
 */
package valvivo.engine.time;

public class FPSTimeManager implements TimeManager {
	private float time = 0;
	private final float frameTime = 1f / 30f;

	@Override
	public void frame() {
		time += frameTime;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public void start() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void reset() {
		time = 0;
	}

	@Override
	public float getTime() {
		return time;
	}

	@Override
	public float getDeltaTime() {
		return frameTime;
	}

	@Override
	public void setTime(float t) {
		this.time = t;
	}
}
