/*
 * Pair of hooks for creating and releasing resources against a GL context.
 */
package valvivo.engine.rendering;

import javax.media.opengl.GL;

public interface LifeCycle {
    void onInit(GL gl);

    void onDeinit(GL gl);
}
