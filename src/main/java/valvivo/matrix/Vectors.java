/*
 * Static helpers on Vector3; every one that returns a vector builds a new one and leaves its
 * arguments unchanged.
 */
package valvivo.matrix;

import java.util.Comparator;

public class Vectors {
  /**
   * Orders by ascending z using Float.compare, which puts NaN after all other values and -0 before
   * 0.
   */
  public static Comparator<Vector3> SORT_BY_Z = new Comparator<Vector3>() {
    @Override
    public int compare(Vector3 o1, Vector3 o2) {
      return Float.compare(o1.z, o2.z);
    }
  };

  private Vectors() {
  }

  public static Vector3 mul(Vector3 v0, float mul) {
    return new Vector3(v0.x * mul, v0.y * mul, v0.z * mul);
  }

  public static float dot(Vector3 v0, Vector3 v1) {
    return v0.x * v1.x + v0.y * v1.y + v0.z * v1.z;
  }

  /**
   * Right-handed: (1,0,0) x (0,1,0) gives (0,0,1).
   */
  public static Vector3 cross(Vector3 v0, Vector3 v1) {
    return new Vector3(
      v0.y * v1.z - v0.z * v1.y,
      v0.z * v1.x - v0.x * v1.z,
      v0.x * v1.y - v0.y * v1.x
    );
  }

  public static Vector3 sub(Vector3 v0, Vector3 v1) {
    return new Vector3(v0.x - v1.x, v0.y - v1.y, v0.z - v1.z);
  }

  public static Vector3 mid(Vector3 v0, Vector3 v1) {
    float x = (v0.x + v1.x) * 0.5f;
    float y = (v0.y + v1.y) * 0.5f;
    float z = (v0.z + v1.z) * 0.5f;

    return new Vector3(x, y, z);
  }

  public static Vector3 normalize(Vector3 v0) {
    float inv = v0.length();
    // A zero length has no direction, so it gives a zero vector.
    if (inv == 0) {
      return new Vector3();
    }

    // For (3,4,0) with length 5, inv is 0.2, giving (0.6,0.8,0).
    inv = 1 / inv;
    return new Vector3(v0.x * inv, v0.y * inv, v0.z * inv);
  }

  public static float distance(Vector3 vec0, Vector3 vec1) {
    float x = vec0.x - vec1.x;
    float y = vec0.y - vec1.y;
    float z = vec0.z - vec1.z;

    // Straight-line distance: the square root of the summed squared component differences.
    return (float) Math.sqrt(x * x + y * y + z * z);
  }
}
