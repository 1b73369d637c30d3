/*
 * Mesh node pairing a fixed material with a mesh asset.
 */
package valvivo.engine.rendering.scenegraph;

import valvivo.engine.asset.Asset;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.mesh.Mesh;

public class AssetMeshNode implements MeshNode {
  private final Asset<Mesh> meshAsset;
  private final Material material;

  public AssetMeshNode(Asset<Mesh> meshAsset, Material material) {
    this.meshAsset = meshAsset;
    this.material = material;
  }

  @Override
  public Material getMaterial() {
    return material;
  }

  @Override
  public Mesh getMesh() {
    // Not cached here: every call asks the asset again, so the node follows whatever the asset
    // returns.
    return meshAsset.get();
  }
}
