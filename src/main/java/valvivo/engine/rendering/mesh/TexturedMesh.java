/*
 * A mesh that also yields the texture to draw it with.
 */
package valvivo.engine.rendering.mesh;

import com.jogamp.opengl.util.texture.Texture;

public interface TexturedMesh extends Mesh {
  Texture getTexture();
}
