package valvivo.engine.rendering.mesh;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import valvivo.engine.memory.Buffers;

/**
 * Joins two meshes into one vertex and index buffer.
 */
public class MeshMerger {
  public MeshMerger() {
  }

  public Mesh merge(Mesh m0, Mesh m1) {
    FloatBuffer p0 = m0.getVertices();
    FloatBuffer p1 = m1.getVertices();

    FloatBuffer vertices = Buffers.allocateFloat(p0.capacity() + p1.capacity());
    // The puts advance the source buffers, so both meshes are read to their limits and the sources
    // are left at their end.
    vertices.put(p0);
    vertices.put(p1);
    vertices.rewind();

    IntBuffer i0 = m0.getIndices();
    IntBuffer i1 = m1.getIndices();

    IntBuffer indices = Buffers.allocateInt(i0.capacity() + i1.capacity());

    // m0 indices first, then m1 indices offset by the number of m0 vertices
    int offset = p0.capacity() / 3;
    indices.put(i0);
    for (int i = 0; i < i1.capacity(); i++) {
      indices.put(i1.get() + offset);
    }

    indices.rewind();

    // The bounding box is m0's alone, and normals and texture coordinates are dropped.
    return new MeshImpl(vertices, null, null, indices, m0.getBoundingBox());
  }
}
