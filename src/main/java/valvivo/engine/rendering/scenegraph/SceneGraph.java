/*
 * Scene graph contract: a world root node, a transform pass over its tree, and camera-based
 * rendering.
 */
package valvivo.engine.rendering.scenegraph;

import javax.media.opengl.GL2;

import valvivo.engine.rendering.camera.Camera;
import valvivo.engine.rendering.material.MaterialTransform;

public interface SceneGraph {
  Node<MeshNode> getWorld();

  void calculateTransformations();

  void render(GL2 gl, Camera camera, MaterialTransform materialTransform, boolean useEmittance);
}
