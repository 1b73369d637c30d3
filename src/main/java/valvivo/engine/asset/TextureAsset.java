/*
 * Decodes an image file into a JOGL texture when load runs, and picks the image format from the
 * file's extension.
 */
package valvivo.engine.asset;

import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureIO;

import java.io.ByteArrayInputStream;

import valvivo.engine.resource.Loadable;
import valvivo.engine.resource.ResourceManager;

public class TextureAsset implements Asset<Texture>, Loadable {
    private final String filename;
    private Texture texture;

    public TextureAsset(String filename) {
        this.filename = filename;
    }

    @Override
    public void load(ResourceManager manager) throws Exception {
        byte[] bytes = manager.load(this.filename);
        // The suffix keeps its dot, e.g. textures/wood.png gives .png. A filename with no dot
        // makes lastIndexOf return -1, and substring then throws. The false argument means no
        // mipmaps are generated.
        String extension = filename.substring(filename.lastIndexOf('.'));
        this.texture = TextureIO.newTexture(new ByteArrayInputStream(bytes), false, extension);
    }

    @Override
    public Texture get() {
        return texture;
    }

    @Override
    public boolean isLoaded() {
        return texture != null;
    }

    @Override
    public String toString() {
        return "TextureAsset [filename=" + this.filename + "]";
    }
}
