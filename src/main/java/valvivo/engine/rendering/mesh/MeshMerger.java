package valvivo.engine.rendering.mesh;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import valvivo.engine.math.Box;
import valvivo.engine.math.Vector3f;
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
    // Rewound copies are read, so each source is read whole and left where it was.
    vertices.put(p0.duplicate().rewind());
    vertices.put(p1.duplicate().rewind());
    vertices.rewind();

    IntBuffer i0 = m0.getIndices();
    IntBuffer i1 = m1.getIndices();

    IntBuffer indices = Buffers.allocateInt(i0.capacity() + i1.capacity());

    // m0 indices first, then m1 indices offset by the number of m0 vertices
    int offset = p0.capacity() / 3;
    indices.put(i0.duplicate().rewind());
    for (int i = 0; i < i1.capacity(); i++) {
      indices.put(i1.get(i) + offset);
    }

    indices.rewind();

    // The bounding box takes in the corners of both, and normals and texture coordinates are
    // dropped.
    Box box = new Box();
    for (Box b : new Box[] {m0.getBoundingBox(), m1.getBoundingBox()}) {
      box.extend(b.getFrom());
      box.extend(b.getFrom().add(new Vector3f(b.getWidth(), b.getHeight(), b.getDepth())));
    }
    return new MeshImpl(vertices, null, null, indices, box);
  }
}
