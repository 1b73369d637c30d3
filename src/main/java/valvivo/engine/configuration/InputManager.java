/*
 * Attaches the engine's keyboard controls to the given frames.
 */
package valvivo.engine.configuration;

import javax.swing.JFrame;

public interface InputManager {
    void connect(JFrame... frame);
}
