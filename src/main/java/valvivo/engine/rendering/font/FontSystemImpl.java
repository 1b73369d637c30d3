/*
 * Lays out a string as one mesh with two passes over the text. The first pass counts the mapped
 * characters to size the buffers, and the second copies each glyph's quad, shifted right by the
 * running advance. Characters with no glyph are logged and skipped and take up no space. The
 * buffer sizes assume four vertices and six indices per glyph, which is the layout FontBuilder
 * produces.
 */
package valvivo.engine.rendering.font;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.logging.Logger;

import javax.inject.Inject;

import valvivo.engine.asset.Asset;
import valvivo.engine.math.Box;
import valvivo.engine.math.Vector3f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.mesh.TexturedMesh;
import valvivo.engine.rendering.mesh.TexturedMeshImpl;

public class FontSystemImpl implements FontSystem {
    private static final Logger logger = Logger.getLogger(FontSystemImpl.class.getName());

    @Inject
    public FontSystemImpl() {
    }

    @Override
    public TexturedMesh createMesh(Asset<Font> font, String text) {
        // An unloaded asset throws here, rather than letting get hand back nothing to lay out.
        if (!font.isLoaded()) {
            throw new IllegalStateException("Font not loaded for text " + text);
        }
        return createMesh(font.get(), text);
    }

    @Override
    public TexturedMesh createMesh(Font font, String text) {
        int charCount = 0;
        FontCharacter character;
        char c;

        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            if (font.get(c) == null) {
                logger.info("No character mapping found for '" + c + "'");
                continue;
            }
            charCount++;
        }

        // Per glyph this allocates 12 vertex floats, 6 indices and 8 UV floats; "Hi" gives 24, 12
        // and 16. Empty text gives empty buffers.
        final int vc = charCount * 4;
        final FloatBuffer vertices = Buffers.allocateFloat(3 * vc);
        final IntBuffer indices = Buffers.allocateInt(2 * 3 * charCount);
        final FloatBuffer textures = Buffers.allocateFloat(4 * vc / 2);

        float[] tmp;
        int[] itmp;
        float offset = 0.0f;
        int ioffset = 0;

        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            character = font.get(c);

            if (character == null) {
                continue;
            }

            tmp = character.getVertices();
            for (int k = 0; k < tmp.length; k += 3) {
                // Only x is shifted by the accumulated advance, and put(tmp, k + 1, 2) copies y
                // and z unchanged.
                vertices.put(tmp[k] + offset);
                vertices.put(tmp, k + 1, 2);
            }

            itmp = character.getIndices();
            for (int k = 0; k < itmp.length; k++) {
                // Indices are offset by 4 per earlier glyph, so they point into this glyph's own
                // vertices.
                indices.put(itmp[k] + ioffset);
            }

            textures.put(character.getTextures());

            offset += character.getAdvance();
            ioffset += 4;
        }
        vertices.rewind();
        textures.rewind();
        indices.rewind();

        // Bounds run from the origin to the total advance by line height, with a thin 0.1 depth.
        Box bbox = new Box(new Vector3f(), new Vector3f(offset, font.getLineHeight(), 0.1f));
        return new TexturedMeshImpl(vertices, null, indices, textures, font.getTexture(), bbox);
    }
}
