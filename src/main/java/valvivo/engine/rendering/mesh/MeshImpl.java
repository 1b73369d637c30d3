/*
 * Holds the buffers and bounding box of a triangle mesh and returns them as stored, without
 * copies. Normals or texture coordinates may be null, as MeshBuilder passes.
 */
package valvivo.engine.rendering.mesh;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;

import valvivo.engine.math.Box;

public class MeshImpl implements Mesh {
  private final FloatBuffer vertices;
  private final FloatBuffer normals;
  private final FloatBuffer textureCoords;
  private final IntBuffer indices;
  private final Box boundingBox;

  public MeshImpl(FloatBuffer vertices, FloatBuffer normals, FloatBuffer textureCoords, IntBuffer indices, Box boundingBox) {
    this.vertices = vertices;
    this.normals = normals;
    this.textureCoords = textureCoords;
    this.indices = indices;
    this.boundingBox = boundingBox;
  }

  @Override
  public Box getBoundingBox() {
    return boundingBox;
  }

  @Override
  public IntBuffer getIndices() {
    return indices;
  }

  @Override
  public FloatBuffer getVertices() {
    return vertices;
  }

  @Override
  public FloatBuffer getNormals() {
    return normals;
  }

  @Override
  public String toString() {
    return "Mesh [" + boundingBox + "]";
  }

  @Override
  public void draw(GL2 gl) {
    // Rewound so drawing starts at the first index. The count is the buffer's capacity, so every
    // stored index is drawn as an unsigned int, three per triangle, using whatever vertex arrays
    // GL already has set.
    indices.rewind();
    gl.glDrawElements(GL2.GL_TRIANGLES, indices.capacity(), GL2.GL_UNSIGNED_INT, indices);
  }

  @Override
  public FloatBuffer getTextureChoords() {
    return textureCoords;
  }
}
