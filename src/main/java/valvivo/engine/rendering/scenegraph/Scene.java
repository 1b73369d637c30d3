package valvivo.engine.rendering.scenegraph;

import javax.media.opengl.GL2;

import valvivo.engine.math.Interval;
import valvivo.engine.rendering.LifeCycle;

/**
 * Scene hooks: onPreCalc, then onStart with the world, onUpdate per frame, and onStop.
 */
public interface Scene extends LifeCycle {
  void onPreCalc();

  void onStart(Node<MeshNode> world, Interval totalTimeInterval);

  void onUpdate(GL2 gl, float delta, float timeFraction, float ticksPerSecond, float totalTime);

  void onStop(Node<MeshNode> world);
}
