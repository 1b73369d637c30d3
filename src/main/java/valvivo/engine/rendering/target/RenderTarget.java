package valvivo.engine.rendering.target;

import javax.media.opengl.GL;

/**
 * A render target that can be enabled and disabled.
 * <p/>
 */
public interface RenderTarget {
  /**
   * Enable the rendering target.
   * @param gl
   */
  void enable(GL gl);

  /**
   * Disable the rendering target.
   * @param gl
   */
  void disable(GL gl);
}
