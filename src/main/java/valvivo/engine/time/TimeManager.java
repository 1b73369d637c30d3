/*
 * Clock contract called once per frame through frame(). Both shown implementations report time in
 * seconds.
 */
package valvivo.engine.time;

public interface TimeManager {
	void frame();

	boolean isPaused();

	void start();

	void pause();

	void reset();

	float getTime();

	float getDeltaTime();

	void setTime(float t);
}
