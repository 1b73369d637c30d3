/*
 * Builds a font from a text file and the texture handle given at construction, when load runs;
 * until then get returns null.
 */
package valvivo.engine.asset;

import com.jogamp.opengl.util.texture.Texture;

import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.font.FontBuilder;
import valvivo.engine.resource.Loadable;
import valvivo.engine.resource.ResourceManager;

public class FontAsset implements Asset<Font>, Loadable {
    private final String filename;
    private final Asset<Texture> texture;
    private Font font = null;

    public FontAsset(String filename, Asset<Texture> texture) {
        this.filename = filename;
        this.texture = texture;
    }

    @Override
    public Font get() {
        return font;
    }

    @Override
    public boolean isLoaded() {
        return font != null;
    }

    @Override
    public void load(ResourceManager manager) throws Exception {
        // The bytes are decoded with the platform's default charset before FontBuilder parses
        // them. The texture handle is passed as it is, so its texture must already be read if the
        // builder needs it, which is why AssetManagerImpl reads textures first.
        byte[] bytes = manager.load(this.filename);
        font = FontBuilder.create(texture, new String(bytes));
    }

    @Override
    public String toString() {
        return "FontAsset [filename=" + filename + "]";
    }
}
