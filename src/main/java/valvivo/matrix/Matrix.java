/*
 * Static helpers over Mat4's 16 floats in column-major order, at index column * 4 + row. identity
 * fills the given matrix in place, and each mul writes into and returns the given result.
 */
package valvivo.matrix;

public class Matrix {
  public static Mat4 identity(Mat4 matrix) {
    final float[] data = matrix.data;

    for (int i = 0; i < 16; i++) {
      data[i] = 0;
    }

    // Indices 0, 5, 10 and 15 form the diagonal.
    data[0] = data[5] = data[10] = data[15] = 1;

    return matrix;
  }

  // shared scratch buffer so the result may alias either operand
  private static float[] temp = new float[16];

  public static Mat4 mul(Mat4 result, Mat4 v0, Mat4 v1) {
    float[] d0 = v0.data;
    float[] d1 = v1.data;

    for (int i = 0; i < 4; i++) {
      // Entry (row i, column c) sums row i of v0 times column c of v1, so the result is v0 * v1.
      temp[0 + i] = d0[0 + i] * d1[0] + d0[4 + i] * d1[1] + d0[8 + i] * d1[2] + d0[12 + i] * d1[3];
      temp[4 + i] = d0[0 + i] * d1[4] + d0[4 + i] * d1[5] + d0[8 + i] * d1[6] + d0[12 + i] * d1[7];
      temp[8 + i] = d0[0 + i] * d1[8] + d0[4 + i] * d1[9] + d0[8 + i] * d1[10] + d0[12 + i] * d1[11];
      temp[12 + i] = d0[0 + i] * d1[12] + d0[4 + i] * d1[13] + d0[8 + i] * d1[14] + d0[12 + i] * d1[15];
    }

    for (int i = 0; i < 16; i++) {
      result.data[i] = temp[i];
    }

    return result;
  }

  public static Vec4 mul(Vec4 result, Vec4 v0, Mat4 matrix) {
    float[] data = matrix.data;
    // Treats v0 as a row vector times the matrix; all four components are computed before result
    // is written, so result may be v0.
    float x = v0.x * data[0] + v0.y * data[1] + v0.z * data[2] + v0.w * data[3];
    float y = v0.x * data[4] + v0.y * data[5] + v0.z * data[6] + v0.w * data[7];
    float z = v0.x * data[8] + v0.y * data[9] + v0.z * data[10] + v0.w * data[11];
    float w = v0.x * data[12] + v0.y * data[13] + v0.z * data[14] + v0.w * data[15];

    result.x = x;
    result.y = y;
    result.z = z;
    result.w = w;

    return result;
  }

  public static Vec3 mul(Vec3 result, Vec3 v0, Mat4 matrix) {
    float[] data = matrix.data;
    // w is taken as 1, so data[3], data[7] and data[11] add as translation; no divide by w
    // follows.
    float x = v0.x * data[0] + v0.y * data[1] + v0.z * data[2] + data[3];
    float y = v0.x * data[4] + v0.y * data[5] + v0.z * data[6] + data[7];
    float z = v0.x * data[8] + v0.y * data[9] + v0.z * data[10] + data[11];

    result.x = x;
    result.y = y;
    result.z = z;

    return result;
  }
}
