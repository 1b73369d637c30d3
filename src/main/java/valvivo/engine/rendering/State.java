/*
 * GL capabilities that RenderState can toggle, each tied to its GL enable constant.
 */
package valvivo.engine.rendering;

import javax.media.opengl.GL2;

public enum State {
    Depth(GL2.GL_DEPTH_TEST);

    private final int glConst;

    State(int glConst) {
        this.glConst = glConst;
    }

    public int getGLConst() {
        return glConst;
    }
}
