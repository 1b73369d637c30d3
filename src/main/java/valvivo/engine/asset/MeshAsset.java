/*
 * Turns a Wavefront object file into a mesh when load runs; until then get returns null.
 */
package valvivo.engine.asset;

import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.resource.Loadable;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.resource.wavefront.WavefrontObjectBuilder;

public class MeshAsset implements Asset<Mesh>, Loadable {
    private final String filename;
    private Mesh mesh = null;

    public MeshAsset(String filename) {
        this.filename = filename;
    }

    @Override
    public Mesh get() {
        return mesh;
    }

    @Override
    public boolean isLoaded() {
        return mesh != null;
    }

    @Override
    public void load(ResourceManager manager) throws Exception {
        byte[] bytes = manager.load(this.filename);
        // A new builder is made for each load, so a reload parses from scratch. The text is
        // decoded with the platform's default charset, and mesh is set only after build succeeds,
        // so a parse that throws leaves any earlier mesh in place.
        WavefrontObjectBuilder builder = new WavefrontObjectBuilder();
        builder.parse(new String(bytes));
        mesh = builder.build().asMesh();
    }

    @Override
    public String toString() {
        return "MeshAsset [filename=" + filename + "]";
    }
}
