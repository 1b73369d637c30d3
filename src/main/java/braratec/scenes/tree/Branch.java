/*
 * A line segment between two points whose unit direction and length are recomputed from to minus
 * from on every call.
 */
package braratec.scenes.tree;

import valvivo.engine.math.Vector3f;

public class Branch {
  private final Vector3f from;
  private final Vector3f to;
  
  public Branch(Vector3f from, Vector3f to) {
    this.from = from;
    this.to = to;
  }
  
  public Vector3f direction() {
    return to.subtract(from).normalize();
  }
  
  public Vector3f from() {
    return from;
  }
  
  public Vector3f to() {
    return to;
  }
  
  public float length() {
    return to.subtract(from).length();
  }
}
