/*
 * Draws the finished frame through PostFxShader on a full-screen quad, passing pixelation, alpha,
 * blend and the render engine's aspect ratio to the shader on every render. The setters only store
 * values, which the next onRender picks up; until set, each is 0.
 */
package braratec;

import javax.inject.Inject;
import javax.media.opengl.GL2;

import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.effect.FullscreenQuad;
import valvivo.engine.rendering.effect.PostEffect;

import braratec.shader.PostFxShader;

public class PostFrameEffect implements PostEffect {
  private final RenderEngine renderEngine;
  private final PostFxShader shader;
  private final FullscreenQuad quad;
  private int texture;
  private float pixelation;
  private float alpha;
  private float blend;

  @Inject
  public PostFrameEffect(RenderEngine renderEngine, PostFxShader shader) {
    this.renderEngine = renderEngine;
    this.shader = shader;

    quad = new FullscreenQuad(1);
  }

  @Override
  public void onRender(GL2 gl, float time, float delta) {
    shader.enable(gl);

    shader.bindPixelation(gl, pixelation);
    shader.bindAlpha(gl, alpha);
    shader.bindBlend(gl, blend);
    shader.bindRatio(gl, renderEngine.getRatio());

    shader.bindVertices(gl, quad.getVertexBuffer());
    shader.bindTexCoords0(gl, quad.getTextureBuffer());
    shader.bindTexture0(gl, texture);

    quad.draw(gl);
  }

  @Override
  public boolean requireFBO() {
    // Returning true asks the engine for a framebuffer object.
    return true;
  }

  @Override
  public void setTexture(int index, int texture) {
    // The index is ignored: only one texture is kept, the last one set.
    this.texture = texture;
  }

  public void setPixelation(float pixelation) {
    this.pixelation = pixelation;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public void setBlend(float blend) {
    this.blend = blend;
  }
}
