/*
 * Tracks the last applied RenderState and issues only the GL toggles that differ from it.
 */
package valvivo.engine.rendering;

import javax.media.opengl.GL;

public class RenderStateManager {
    private RenderState state = null;

    public void set(GL gl, RenderState state) {
        // The first state is recorded without any GL calls, so GL is assumed to match it already.
        // The passed object itself is kept, so changing it later alters the next diff.
        if (this.state == null) {
            this.state = state;
            return;
        }

        this.state.applyDiff(gl, state);
        this.state = state;
    }
}
