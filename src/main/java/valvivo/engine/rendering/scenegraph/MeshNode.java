/*
 * Data carried by scene-graph nodes: a material and a mesh.
 */
package valvivo.engine.rendering.scenegraph;

import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;

public interface MeshNode {
  Material getMaterial();

  Mesh getMesh();
}
