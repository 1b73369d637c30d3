/*
 * Holds a mutable four-component float vector in public fields x, y, z and w.
 */
package valvivo.matrix;

public class Vec4 {
  public float x, y, z, w;
}
