/*
 * Scene lifecycle hooks: precalculation, start and stop on the world node, and per-frame update
 * with GL and timing.
 */
package valvivo.engine.rendering.scenegraph;

import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.rendering.LifeCycle;

public interface Scene extends LifeCycle {
  void onPreCalc();

  void onStart(Node<MeshNode> world, Interval interval);

  void onUpdate(GL2 gl, float globalTime, float time, float delta, float alpha);

  void onStop(Node<MeshNode> world);
}
