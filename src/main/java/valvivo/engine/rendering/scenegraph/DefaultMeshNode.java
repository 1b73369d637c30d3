/*
 * Mesh node holding a mesh and material set once at construction; both getters return those same
 * references every time, with no null checks.
 */
package valvivo.engine.rendering.scenegraph;

import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;

public class DefaultMeshNode implements MeshNode {
  private final Mesh mesh;
  private final Material material;

  public DefaultMeshNode(Mesh mesh, Material material) {
    this.mesh = mesh;
    this.material = material;
  }

  @Override
  public Material getMaterial() {
    return material;
  }

  @Override
  public Mesh getMesh() {
    return mesh;
  }
}
