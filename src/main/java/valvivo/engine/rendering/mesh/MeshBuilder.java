/*
 * Collects triangles into an indexed mesh. Each new position gets the next index in first-seen
 * order, and repeats reuse that index. build packs the positions, any texture coordinates and the
 * indices into buffers for a MeshImpl with no normals. Positions are matched by Vector3f equality
 * as map keys.
 */
package valvivo.engine.rendering.mesh;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valvivo.engine.math.Box;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.memory.Buffers;

public class MeshBuilder {
  private final Map<Vector3f, Integer> vertices = new HashMap<>();
  private final List<Integer> indices = new ArrayList<>();
  private final List<Vector2f> coords = new ArrayList<>();
  /**
   * Grows with each new vertex and is handed to the built mesh as the same object, so later
   * additions also change that mesh's box.
   */
  private final Box boundingBox = new Box();

  public MeshBuilder() {
  }

  /**
   * Split along the v1–v3 diagonal, so four distinct corners give indices 0,1,3,1,2,3.
   */
  public void quad(Vector3f v0, Vector3f v1, Vector3f v2, Vector3f v3, Vector2f uv0, Vector2f uv1, Vector2f uv2, Vector2f uv3) {
    triangle(v0, v1, v3, uv0, uv1, uv3);
    triangle(v1, v2, v3, uv1, uv2, uv3);
  }

  public void quad(Vector3f v0, Vector3f v1, Vector3f v2, Vector3f v3) {
    triangle(v0, v1, v3);
    triangle(v1, v2, v3);
  }

  public void triangle(Vector3f v0, Vector3f v1, Vector3f v2, Vector2f uv0, Vector2f uv1, Vector2f uv2) {
    indices.add(vertex(v0, uv0));
    indices.add(vertex(v1, uv1));
    indices.add(vertex(v2, uv2));
  }

  public void triangle(Vector3f v0, Vector3f v1, Vector3f v2) {
    indices.add(vertex(v0));
    indices.add(vertex(v1));
    indices.add(vertex(v2));
  }

  public Mesh build() {
    FloatBuffer pointBuffer = Buffers.allocateFloat(3 * vertices.size());
    for (Map.Entry<Vector3f, Integer> entry : vertices.entrySet()) {
      Vector3f v = entry.getKey();
      // Indices run from 0 to n-1, so absolute puts at index*3 fill the buffer without gaps,
      // whatever order the map iterates in.
      int offset = entry.getValue() * 3;

      pointBuffer.put(offset + 0, v.x);
      pointBuffer.put(offset + 1, v.y);
      pointBuffer.put(offset + 2, v.z);
    }
    pointBuffer.rewind();

    FloatBuffer coordBuffer = null;
    // A coordinate is appended only for a new vertex, so entry i matches vertex i when every
    // vertex came in with a UV. A repeated position keeps its first UV.
    if (!coords.isEmpty()) {
      coordBuffer = Buffers.allocateFloat(2 * coords.size());
      for (Vector2f c : coords) {
        coordBuffer.put(c.x);
        coordBuffer.put(c.y);
      }
      coordBuffer.rewind();
    }

    IntBuffer indexBuffer = Buffers.allocateInt(indices.size());
    for (Integer i : indices) {
      indexBuffer.put(i);
    }
    indexBuffer.rewind();

    return new MeshImpl(pointBuffer, null, coordBuffer, indexBuffer, boundingBox);
  }

  private int vertex(Vector3f vertex, Vector2f uv) {
    if (!vertices.containsKey(vertex)) {
      boundingBox.extend(vertex);
      vertices.put(vertex, vertices.size());

      coords.add(uv);
    }

    return vertices.get(vertex);
  }

  private int vertex(Vector3f vertex) {
    if (!vertices.containsKey(vertex)) {
      boundingBox.extend(vertex);
      vertices.put(vertex, vertices.size());
    }

    return vertices.get(vertex);
  }
}
