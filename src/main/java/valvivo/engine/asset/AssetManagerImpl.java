/*
 * Keeps one asset per filename in four maps, one per kind, and reads all of them through the
 * resource manager when load runs. The loadX methods only register an asset and return its handle,
 * so nothing is read until load. Anything registered afterwards stays unloaded until load is
 * called again. Textures are read before fonts, so a font's texture handle is filled by the time
 * the font is built.
 */
package valvivo.engine.asset;

import com.jogamp.opengl.util.texture.Texture;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import valvivo.engine.rendering.font.Font;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.Loadable;
import valvivo.engine.resource.ResourceManager;

public class AssetManagerImpl implements AssetManager {
    private final ResourceManager resourceManager;

    private final Map<String, TextureAsset> textures = new ConcurrentHashMap<>();
    private final Map<String, FontAsset> fonts = new ConcurrentHashMap<>();
    private final Map<String, MeshAsset> meshes = new ConcurrentHashMap<>();
    private final Map<String, ByteAsset> raws = new ConcurrentHashMap<>();

    @Inject
    public AssetManagerImpl(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public void load() {
        load(textures.values());
        load(fonts.values());
        load(meshes.values());
        load(raws.values());
    }

    /**
     * Stops at the first asset that throws and wraps the cause with that asset's toString; assets
     * read before it keep their values. Each call reads every asset again.
     */
    private <T extends Loadable> void load(Collection<T> collection) {
        for (Loadable loadable : collection) {
            try {
                loadable.load(resourceManager);
            } catch (Exception e) {
                throw new RuntimeException("Missing asset " + loadable, e);
            }
        }
    }

    @Override
    public Asset<Texture> loadTexture(String filename) {
        if (!textures.containsKey(filename)) {
            textures.put(filename, new TextureAsset(filename));
        }

        return textures.get(filename);
    }

    @Override
    public Asset<Font> loadFont(String filename, String textureFilename) {
        // The texture is registered even when the font already exists. A font registered earlier
        // keeps the texture it was made with, so a second call that names a different texture file
        // only adds that texture.
        Asset<Texture> texture = loadTexture(textureFilename);

        if (!fonts.containsKey(filename)) {
            fonts.put(filename, new FontAsset(filename, texture));
        }

        return fonts.get(filename);
    }

    @Override
    public Asset<Mesh> loadMesh(String filename) {
        if (!meshes.containsKey(filename)) {
            meshes.put(filename, new MeshAsset(filename));
        }

        return meshes.get(filename);
    }

    @Override
    public Asset<byte[]> loadRaw(String filename) {
        if (!raws.containsKey(filename)) {
            raws.put(filename, new ByteAsset(filename));
        }

        return raws.get(filename);
    }
}
