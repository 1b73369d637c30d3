/*
 * Mesh that carries a texture asset besides its buffers and bounding box, and returns the stored
 * buffers as given. It draws exactly like MeshImpl, with one glDrawElements call over the whole
 * index buffer.
 */
package valvivo.engine.rendering.mesh;

import com.jogamp.opengl.util.texture.Texture;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;

import valvivo.engine.asset.Asset;
import valvivo.engine.math.Box;

public class TexturedMeshImpl implements TexturedMesh {
  private final Box boundingBox;
  private final FloatBuffer vertices;
  private final FloatBuffer normals;
  private final IntBuffer indices;
  private final FloatBuffer textureChoords;
  private final Asset<Texture> texture;

  /**
   * Argument order differs from MeshImpl: indices come before texture coordinates, and the box
   * comes last.
   */
  public TexturedMeshImpl(FloatBuffer vertices, FloatBuffer normals, IntBuffer indices, FloatBuffer textureChoords, Asset<Texture> texture, Box boundingBox) {
    this.vertices = vertices;
    this.normals = normals;
    this.indices = indices;
    this.textureChoords = textureChoords;
    this.texture = texture;
    this.boundingBox = boundingBox;
  }

  @Override
  public Box getBoundingBox() {
    return boundingBox;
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
  public IntBuffer getIndices() {
    return indices;
  }

  @Override
  public FloatBuffer getTextureChoords() {
    return textureChoords;
  }

  @Override
  public Texture getTexture() {
    // Resolves the asset on each call, so a null asset throws here rather than at construction.
    return texture.get();
  }

  @Override
  public String toString() {
    return "TexturedMesh [" + boundingBox + "]";
  }

  @Override
  public void draw(GL2 gl) {
    // Rewind so the draw reads from the first index.
    indices.rewind();
    gl.glDrawElements(GL2.GL_TRIANGLES, indices.capacity(), GL2.GL_UNSIGNED_INT, indices);
  }
}
