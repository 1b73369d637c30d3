/*
 * Lets the keyboard scrub and pause playback. The arrow keys move the time manager's clock
 * directly, while space only fires a play or pause event on the event bus for whatever handles
 * playback. One listener instance is shared by all connected frames.
 */
package valvivo.engine.configuration;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.inject.Inject;
import javax.swing.JFrame;

import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.event.PlayPauseActionEvent;
import valvivo.engine.ui.event.PlayPauseEvent;
import valvivo.engine.util.event.EventBus;

public class InputManagerImpl implements InputManager {
    private final KeyListener keyListener = new KeyListener();
    private final EventBus eventBus;
    private final TimeManager timeManager;

    @Inject
    public InputManagerImpl(final EventBus eventBus, final TimeManager timeManager) {
        this.eventBus = eventBus;
        this.timeManager = timeManager;
    }

    @Override
    public void connect(final JFrame... frame) {
        for (JFrame f : frame) {
            f.addKeyListener(keyListener);
        }
    }

    private class KeyListener extends KeyAdapter {
        /**
         * Steps are in the time manager's units: left and right move by 2, up and down by 30.
         */
        private static final float SMALL_STEP = 2.0f;
        private static final float BIG_STEP = 30.0f;

        @Override
        public void keyPressed(final KeyEvent event) {
            float now = timeManager.getTime();

            switch (event.getKeyCode()) {
                case KeyEvent.VK_RIGHT:
                    timeManager.setTime(now + SMALL_STEP);
                    break;
                // Backward steps clamp at zero, e.g. at time 1.5 a left press gives 0 rather than
                // -0.5.
                case KeyEvent.VK_LEFT:
                    timeManager.setTime(Math.max(0.0f, now - SMALL_STEP));
                    break;
                case KeyEvent.VK_DOWN:
                    timeManager.setTime(Math.max(0.0f, now - BIG_STEP));
                    break;
                case KeyEvent.VK_UP:
                    timeManager.setTime(Math.max(0.0f, now + BIG_STEP));
                    break;
            }
        }

        @Override
        public void keyReleased(final KeyEvent e) {
        }

        @Override
        public void keyTyped(final KeyEvent event) {
            // Space arrives in keyTyped as a character, while arrow keys carry no character and
            // are read by key code in keyPressed. The requested action is the opposite of the
            // current paused state.
            switch (event.getKeyChar()) {
                case ' ':
                    eventBus.fireEvent(new PlayPauseActionEvent(timeManager.isPaused() ? PlayPauseEvent.Action.Play : PlayPauseEvent.Action.Pause));
                    break;
            }
        }
    }
}
