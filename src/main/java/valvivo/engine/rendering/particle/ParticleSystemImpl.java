/*
 * Keeps particle state on the GPU in a size×size grid, so the particle count equals the texel
 * count. onInit must run first: it creates two textures and gives each its own framebuffer as the
 * only color target. process renders a four-vertex strip into each framebuffer in turn, with both
 * textures bound to units 0 and 1. draw then emits one point per texel.
 */
package valvivo.engine.rendering.particle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;

import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.LifeCycle;

public class ParticleSystemImpl implements ParticleSystem, LifeCycle {
  private final int size;
  /**
   * Texel count of one texture: size 64 gives 64 × 64 = 4096, which is also the point count draw
   * passes to GL.
   */
  private final int particles;
  private IntBuffer positionBuffer;
  private IntBuffer velocityBuffer;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;

  private final int[] textures;
  private final int[] framebuffers;

  public ParticleSystemImpl(GL gl, int size) {
    this.size = size;
    this.particles = size * size;
    this.textures = new int[2];
    this.framebuffers = new int[2];
  }

  @Override
  public void onInit(GL gl) {
    gl.glGenTextures(textures.length, textures, 0);
    gl.glGenFramebuffers(framebuffers.length, framebuffers, 0);

    // Direct, native-order storage with one int per particle, e.g. 4096 ints for size 64.
    positionBuffer = ByteBuffer.allocateDirect(particles * Buffers.SIZE_OF_INT).order(ByteOrder.nativeOrder()).asIntBuffer();
    velocityBuffer = ByteBuffer.allocateDirect(particles * Buffers.SIZE_OF_INT).order(ByteOrder.nativeOrder()).asIntBuffer();

    // Four clip-space corners in triangle-strip order, so four vertices form two triangles
    // covering the whole viewport.
    vertexBuffer = ByteBuffer.allocateDirect(3 * 4 * Buffers.SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    vertexBuffer.put(new float[]{
      -1f, -1f, 0f,
      +1f, -1f, 0f,
      -1f, +1f, 0f,
      +1f, +1f, 0f
    });
    // put left the position at the end; rewinding makes reads start from the first vertex.
    vertexBuffer.rewind();

    textureBuffer = ByteBuffer.allocateDirect(4 * 2 * Buffers.SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
    textureBuffer.put(new float[]{
      0f, 0f,
      1f, 0f,
      0f, 1f,
      1f, 1f
    });
    textureBuffer.rewind();

    for (int i = 0; i < textures.length; i++) {
      int texture = textures[i];

      gl.glBindTexture(GL.GL_TEXTURE_2D, texture);

      gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);
      gl.glTexParameterf(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);

      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);

      // Null data allocates size×size storage without uploading any pixels.
      gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGB, size, size, 0, GL.GL_RGB, GL.GL_UNSIGNED_INT, null);

      gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, framebuffers[i]);
      gl.glFramebufferTexture2D(GL.GL_FRAMEBUFFER, GL.GL_COLOR_ATTACHMENT0, GL.GL_TEXTURE_2D, texture, 0);

      // Checked while this framebuffer is still bound; an incomplete attachment aborts init with
      // an exception.
      if (gl.glCheckFramebufferStatus(GL.GL_FRAMEBUFFER) != GL.GL_FRAMEBUFFER_COMPLETE) {
        throw new IllegalStateException("Couldn't bind framebuffer");
      }
    }
  }

  @Override
  public void onDeinit(GL gl) {
    gl.glDeleteTextures(textures.length, textures, 0);
    gl.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
  }

  @Override
  public void process(GL gl) {
    // Matches the viewport to the texture so the strip covers exactly one fragment per texel, e.g.
    // 64×64 for size 64.
    gl.glViewport(0, 0, size, size);

    gl.glActiveTexture(GL.GL_TEXTURE0);
    gl.glBindTexture(GL.GL_TEXTURE_2D, textures[0]);

    gl.glActiveTexture(GL.GL_TEXTURE1);
    gl.glBindTexture(GL.GL_TEXTURE_2D, textures[1]);

    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, framebuffers[0]);
    gl.glDrawArrays(GL.GL_TRIANGLE_STRIP, 0, 4);

    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, framebuffers[1]);
    gl.glDrawArrays(GL.GL_TRIANGLE_STRIP, 0, 4);

    // Rebinds the default framebuffer so later drawing goes to the window; the viewport is left at
    // size×size.
    gl.glBindFramebuffer(GL.GL_FRAMEBUFFER, 0);
  }

  @Override
  public void draw(GL gl) {
    // Binds nothing itself, so the caller's current program and attributes decide what the
    // particle points show.
    gl.glDrawArrays(GL.GL_POINTS, 0, particles);
  }
}
