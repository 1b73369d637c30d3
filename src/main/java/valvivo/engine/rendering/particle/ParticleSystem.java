/*
 * Particle contract with two GL-context calls, process and draw.
 */
package valvivo.engine.rendering.particle;

import javax.media.opengl.GL;

public interface ParticleSystem {
  void process(GL gl);
  void draw(GL gl);
}
