/*
 * Holds an immutable three-component float vector; the no-argument constructor gives the zero
 * vector and length returns the Euclidean norm.
 */
package valvivo.matrix;

public class Vector3 {
  public final float x;
  public final float y;
  public final float z;

  public Vector3() {
    this(0, 0, 0);
  }

  public Vector3(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public float length() {
    return (float) Math.sqrt(x * x + y * y + z * z);
  }
}
