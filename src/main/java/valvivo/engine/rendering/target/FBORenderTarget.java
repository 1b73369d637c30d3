/*
 * Renders into an offscreen OpenGL framebuffer: color goes to a linear-filtered RGBA texture and
 * depth to a 16-bit renderbuffer. onInit creates the three objects, attaches them and checks
 * completeness. enable binds the framebuffer and sizes the viewport to it, and disable rebinds the
 * default framebuffer. onDeinit deletes the objects, and getTextureId exposes the color texture
 * for sampling elsewhere.
 */
package valvivo.engine.rendering.target;

import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;

/**
 * A render target that use a framebuffer.
 * <p/>
 */
public class FBORenderTarget implements RenderTarget, LifeCycle {
  private final int[] framebuffers = new int[1];
  private final int[] renderbuffers = new int[1];
  private final int[] textures = new int[1];

  /**
   * Pixel storage of width*height ints, handed to glTexImage2D as the texture's initial contents.
   */
  private IntBuffer buffer;

  private final int width;
  private final int height;

  public FBORenderTarget(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public void onInit(GL gl) {
    gl.glGenFramebuffers(1, framebuffers, 0);
    gl.glGenRenderbuffers(1, renderbuffers, 0);
    gl.glGenTextures(1, textures, 0);

    buffer = Buffers.allocateInt(width * height);
    // Rewound so glTexImage2D reads from position 0.
    buffer.rewind();

    gl.glBindTexture(GL.GL_TEXTURE_2D, textures[0]);
    gl.glTexParameterf(GL2.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
    gl.glTexParameterf(GL2.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
    gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_S, GL2.GL_CLAMP_TO_EDGE);
    gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_WRAP_T, GL2.GL_CLAMP_TO_EDGE);
    // GL_UNSIGNED_INT_8_8_8_8 packs one RGBA pixel per int, so the buffer of width*height ints
    // covers the whole texture.
    gl.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA, width, height, 0, GL2.GL_RGBA, GL2.GL_UNSIGNED_INT_8_8_8_8, buffer);

    gl.glBindRenderbuffer(GL.GL_RENDERBUFFER, renderbuffers[0]);
    gl.glRenderbufferStorage(GL.GL_RENDERBUFFER, GL2.GL_DEPTH_COMPONENT16, width, height);

    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, framebuffers[0]);
    gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, textures[0], 0);
    gl.glFramebufferRenderbuffer(GL.GL_FRAMEBUFFER, GL.GL_DEPTH_ATTACHMENT, GL.GL_RENDERBUFFER, renderbuffers[0]);

    // Checked only after both attachments are in place; on success the framebuffer is left bound
    // when onInit returns.
    if (gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER) != GL.GL_FRAMEBUFFER_COMPLETE) {
      throw new IllegalStateException("Couldn't bind framebuffer");
    }
  }

  @Override
  public void onDeinit(GL gl) {
    // Each deleted id is set to -1, so a repeated onDeinit skips the delete.
    if (renderbuffers[0] >= 0) {
      gl.glDeleteRenderbuffers(1, renderbuffers, 0);
      renderbuffers[0] = -1;
    }

    if (textures[0] >= 0) {
      gl.glDeleteTextures(1, textures, 0);
      textures[0] = -1;
    }

    if (framebuffers[0] >= 0) {
      gl.glDeleteFramebuffers(1, framebuffers, 0);
      framebuffers[0] = -1;
    }
  }

  public int getTextureId() {
    return textures[0];
  }

  @Override
  public void enable(GL gl) {
    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, framebuffers[0]);
    // The viewport follows the target's own size, not the window's.
    gl.glViewport(0, 0, width, height);
  }

  @Override
  public void disable(GL gl) {
    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);
  }
}
