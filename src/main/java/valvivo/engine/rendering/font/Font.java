/*
 * Holds a parsed bitmap font: line height, glyphs keyed by character, and the texture asset. get
 * returns null for an unmapped character, and FontSystemImpl skips such characters.
 */
package valvivo.engine.rendering.font;

import com.jogamp.opengl.util.texture.Texture;

import java.util.Map;

import valvivo.engine.asset.Asset;

public class Font {
    private final int lineHeight;
    private final Map<Character, FontCharacter> characters;
    private final Asset<Texture> texture;

    public Font(int lineHeight, Map<Character, FontCharacter> characters, Asset<Texture> texture) {
        this.lineHeight = lineHeight;
        this.characters = characters;
        this.texture = texture;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public FontCharacter get(char c) {
        return characters.get(c);
    }

    public Asset<Texture> getTexture() {
        return texture;
    }
}
