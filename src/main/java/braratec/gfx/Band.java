/*
 * Builds a ribbon mesh along a trail: each segment adds two vertices offset by the width along the
 * binormal on either side. Indices 0 to 2n-1 in order draw them as one triangle strip that
 * alternates sides.
 */
package braratec.gfx;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.math.Box;
import valvivo.engine.math.Vector3f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.rendering.mesh.Mesh;

public class Band implements Mesh {
  private final FloatBuffer vertices;
  private final ShortBuffer indices;
  private final float length;
  private final int segments;
  private final float[] temp = new float[6];

  public Band(float length, int segments, float z) {
    this.length = length;
    this.segments = segments;

    // 6 floats per segment: two vertices of x, y, z.
    vertices = Buffers.allocateFloat(6 * segments);
    indices = Buffers.allocateShort(2 * segments);

    for (int i = 0; i < indices.capacity(); i++) {
      indices.put((short) i);
    }
    indices.rewind();
  }

  public void update(int index, Vector3f p, Vector3f b, float w) {
    temp[0] = p.x + w * b.x;
    temp[1] = p.y + w * b.y;
    temp[2] = p.z + w * b.z;

    temp[3] = p.x - w * b.x;
    temp[4] = p.y - w * b.y;
    temp[5] = p.z - w * b.z;

    // Absolute position index * 6; afterwards the buffer's position is left just past this
    // segment.
    vertices.position(index * 6);
    vertices.put(temp);
  }

  public void update(float t, Parameter<Vector3f> trail, Parameter<Vector3f> binormal, Parameter<Float> width) {
    // Segments sample backward in time: with length 2 and 10 segments, segment i reads time t -
    // 0.2 * i, so segment 0 is the newest.
    float delta = length / segments;
    for (int i = 0; i < segments; i++) {
      float time = t - i * delta;

      float w = width.get(time);
      Vector3f p = trail.get(time);
      Vector3f b = binormal.get(time).normalizeLocal();

      temp[0] = p.x + w * b.x;
      temp[1] = p.y + w * b.y;
      temp[2] = p.z + w * b.z;

      temp[3] = p.x - w * b.x;
      temp[4] = p.y - w * b.y;
      temp[5] = p.z - w * b.z;

      // Relative put: the position must be 0 before the loop (getVertices rewinds it), or a second
      // pass overflows the buffer.
      vertices.put(temp);
    }
  }

  @Override
  public FloatBuffer getVertices() {
    vertices.rewind();
    return vertices;
  }

  @Override
  public FloatBuffer getNormals() {
    return null;
  }

  @Override
  public FloatBuffer getTextureChoords() {
    return null;
  }

  @Override
  public IntBuffer getIndices() {
    return null;
  }

  @Override
  public void draw(GL2 gl) {
    indices.rewind();
    // The indices are unsigned shorts, 2 * segments of them, so up to 32768 segments fit.
    gl.glDrawElements(GL.GL_TRIANGLE_STRIP, indices.capacity(), GL.GL_UNSIGNED_SHORT, indices);
  }

  @Override
  public Box getBoundingBox() {
    return null;
  }
}
