/*
 * Holds a mutable three-component float vector in public fields, with no behaviour.
 */
package valvivo.matrix;

public class Vec3 {
  public float x, y, z;
}
