/*
 * Places a mesh in the layout and builds its model matrix. position moves the point's y by all or
 * half of the bounding-box height, depending on Align, and gets the scale from
 * NormalizedLayout.horizontal. positionAndScale then maps the point through transformLocal and
 * combines the scale with a translation.
 */
package valvivo.engine.rendering.layout;

import javax.inject.Inject;

import valvivo.engine.math.Box;
import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector2f;
import valvivo.engine.rendering.mesh.Mesh;

public class MeshLayout {
  private final NormalizedLayout normalizedLayout;

  @Inject
  public MeshLayout(NormalizedLayout normalizedLayout) {
    this.normalizedLayout = normalizedLayout;
  }

  public enum Align {
    Top,
    Center,
    Bottom
  }

  public Matrix4f position(Mesh mesh, Vector2f position, float width, Align align) {
    Box boundingBox = mesh.getBoundingBox();

    float finalWidth = normalizedLayout.horizontal(boundingBox.getWidth(), width);
    // The shift is written into the caller's vector. With a box height of 2, Center adds 1 and
    // Bottom adds 2. A null align throws.
    switch (align) {
      case Center:
        position.y += boundingBox.getHeight() / 2f;
        break;
      case Top:
        break;
      case Bottom:
        position.y += boundingBox.getHeight();
        break;
    }
    return positionAndScale(new Matrix4f(), position, finalWidth);
  }

  public Matrix4f positionAndScale(Matrix4f matrix, Vector2f position, float scale) {
    normalizedLayout.transformLocal(position);

    Matrix4f translation = new Matrix4f();
    translation.setTranslation(position.x, position.y, 0);
    matrix.setScale(scale, scale, scale);
    matrix.multLocal(translation);

    return matrix;
  }
}
