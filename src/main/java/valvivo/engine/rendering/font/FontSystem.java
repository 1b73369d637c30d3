/*
 * Builds a textured text mesh from a font given directly or as an asset.
 */
package valvivo.engine.rendering.font;

import valvivo.engine.asset.Asset;
import valvivo.engine.rendering.mesh.TexturedMesh;

public interface FontSystem {
    TexturedMesh createMesh(Font font, String text);
    TexturedMesh createMesh(Asset<Font> font, String text);
}
