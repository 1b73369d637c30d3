package valvivo.engine.integration;

/**
 * Something outside the renderer, such as the music, that follows the engine's clock.
 */
public interface ExternalComponent {
    /**
     * Heavy preparation, run once before rendering starts.
     */
    void onPrecalc();

    /**
     * Paired with onPause as the engine's clock starts and stops.
     */
    void onPlay();

    void onPause();

    /**
     * Moves to time, in seconds.
     */
    void onSetTime(float time);
}
