/*
 * Holds the raw bytes of one file, read whole through the resource manager; isLoaded turns true
 * once load has stored a non-null array.
 */
package valvivo.engine.asset;

import valvivo.engine.resource.Loadable;
import valvivo.engine.resource.ResourceManager;

public class ByteAsset implements Asset<byte[]>, Loadable {
    private final String filename;
    private byte[] content;

    public ByteAsset(String filename) {
        this.filename = filename;
    }

    @Override
    public void load(ResourceManager manager) throws Exception {
        this.content = manager.load(filename);
    }

    @Override
    public byte[] get() {
        return content;
    }

    @Override
    public boolean isLoaded() {
        return content != null;
    }
}
