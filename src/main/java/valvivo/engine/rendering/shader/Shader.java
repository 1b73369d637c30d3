/*
 * Switches a GPU program into and out of use for drawing.
 */
package valvivo.engine.rendering.shader;

import javax.media.opengl.GL2;

public interface Shader {
    void enable(GL2 gl);

    void disable(GL2 gl);
}
