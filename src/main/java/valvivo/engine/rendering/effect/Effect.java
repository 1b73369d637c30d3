/*
 * Pair of render hooks, each given the GL context, time and delta.
 */
package valvivo.engine.rendering.effect;

import javax.media.opengl.GL2;

public interface Effect {
    void onPreRender(GL2 gl, float time, float delta);
    void onPostRender(GL2 gl, float time, float delta);
}
