/*
 * Targets the default framebuffer with a viewport sized from a replaceable Rectangle, so setArea
 * takes effect on the next enable; disable does nothing.
 */
package valvivo.engine.rendering.target;

import javax.media.opengl.GL;

import valvivo.engine.math.Rectangle;

/**
 * A render target for the screen.
 * <p/>
 */
public class ScreenRenderTarget implements RenderTarget {
  private Rectangle area;

  public ScreenRenderTarget(Rectangle area) {
    this.area = area;
  }

  public void setArea(Rectangle area) {
    this.area = area;
  }

  public Rectangle getArea() {
    return area;
  }

  @Override
  public void enable(GL gl) {
    // The area's position is ignored, and width and height are truncated, e.g. 799.9 becomes 799.
    gl.glViewport(0, 0, (int) area.width, (int) area.height);
    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);
  }

  @Override
  public void disable(GL gl) {

  }
}
