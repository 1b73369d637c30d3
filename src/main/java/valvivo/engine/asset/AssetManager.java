/*
 * Registers assets by filename through the load methods, and reads every registered asset when
 * load is called; a font also registers the texture named for it.
 */
package valvivo.engine.asset;

import com.jogamp.opengl.util.texture.Texture;

import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.mesh.Mesh;

public interface AssetManager {
    void load();

    Asset<Texture> loadTexture(String filename);

    Asset<Font> loadFont(String filename, String textureFilename);

    Asset<Mesh> loadMesh(String filename);

    Asset<byte[]> loadRaw(String filename);
}
