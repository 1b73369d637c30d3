/*
 * Effect that may need an FBO, takes textures per unit, then renders.
 */
package valvivo.engine.rendering.effect;

import javax.media.opengl.GL2;

public interface PostEffect {
    boolean requireFBO();

    void setTexture(int unit, int texture);

    void onRender(GL2 gl, float time, float delta);
}
