/*
 * Triangle mesh exposing vertex, normal, texture-coordinate and index buffers, its bounding box,
 * and GL2 drawing.
 */
package valvivo.engine.rendering.mesh;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;

import valvivo.engine.math.Box;

public interface Mesh {

  FloatBuffer getVertices();

  FloatBuffer getNormals();

  FloatBuffer getTextureChoords();

  IntBuffer getIndices();

  Box getBoundingBox();

  void draw(GL2 gl);
}
