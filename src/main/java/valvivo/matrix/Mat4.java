/*
 * Holds a 4x4 matrix as 16 floats, read directly by Matrix.
 */
package valvivo.matrix;

public class Mat4 {
  final float[] data = new float[16];
}
