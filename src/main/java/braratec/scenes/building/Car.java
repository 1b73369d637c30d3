/*
 * Moves a car's scene node at a fixed speed along a direction, wrapping its position inside a
 * rectangle on the ground plane.
 */
package braratec.scenes.building;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector3f;
import valvivo.engine.rendering.scenegraph.MeshNode;
import valvivo.engine.rendering.scenegraph.Node;

public class Car {
  private static final float SPEED = 4f;

  private final Node<MeshNode> node;
  private final Rectangle bounds;
  private final Vector3f position;
  private final Vector3f direction;

  public Car(Node<MeshNode> node, Rectangle bounds, Vector3f pos, Vector3f dir) {
    this.node = node;
    this.bounds = bounds;
    this.position = pos;
    this.direction = dir;
  }

  public void update(float time) {
    Vector3f pos = position.add(direction.mult(SPEED * time));

    // Adding whole widths makes a coordinate non-negative so the remainder below lands in 0 to
    // width. Example: x of -3 with width 10 becomes 7 and is placed at bounds.x + 7.
    while (pos.x < 0) {
      pos.x += bounds.width;
    }
    while (pos.z < 0) {
      pos.z += bounds.height;
    }
    float x = bounds.x + (pos.x % bounds.width);
    float z = bounds.y + (pos.z % bounds.height);
    node.getTransform().setTranslation(x, 0, z);
  }
}
