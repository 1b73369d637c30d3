/*
 * Reserves one OpenGL buffer name on init and releases it on deinit; the start, update, stop and
 * pre-calculation hooks are empty, so nothing is drawn.
 */
package braratec.scenes.particles;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;
import valvivo.engine.rendering.scenegraph.Scene;

public class ParticleScene implements Scene {
  /**
   * A one-element array, because glGenBuffers and glDeleteBuffers take a count, an array and an
   * offset.
   */
  private final int[] buffer = new int[1];
  
  @Override
  public void onInit(GL gl) {
    gl.glGenBuffers(buffer.length, buffer, 0);
  }
  
  @Override
  public void onDeinit(GL gl) {
    gl.glDeleteBuffers(buffer.length, buffer, 0);
  }
  
  @Override
  public void onPreCalc() {
  }
  
  @Override
  public void onStart(Node<MeshNode> node, Interval interval) {
  
  }
  
  @Override
  public void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha) {
  
  }
  
  @Override
  public void onStop(Node<MeshNode> node) {
  
  }
}
