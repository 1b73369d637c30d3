/*
 * Parses a line-based font description into glyph geometry and builds a Font from it. parse reads
 * the first token of each line: common sets line height, baseline and texture size, char turns one
 * glyph into a quad with texture coordinates, and other lines are ignored. A common line must come
 * before any char line, because glyph quads use the baseline and the texture size. create runs
 * parse, texture and build in that order.
 */
package valvivo.engine.rendering.font;

import com.jogamp.opengl.util.texture.Texture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import valvivo.engine.asset.Asset;

public class FontBuilder {
    /**
     * Keyed by glyph id, so a repeated id replaces the earlier glyph. build passes this map itself
     * to the Font, so parsing again afterwards changes that font.
     */
    private final Map<Character, FontCharacter> characters = new HashMap<>();
    private Asset<Texture> texture;
    private int lineHeight;
    private int baseLine;
    private int textureWidth;
    private int textureHeight;

    public FontBuilder() {
    }

    public static Font create(Asset<Texture> texture, String data) {
        FontBuilder builder = new FontBuilder();
        builder.parse(data);
        builder.texture(texture);

        return builder.build();
    }

    public Font build() {
        return new Font(lineHeight, characters, texture);
    }

    public void texture(Asset<Texture> texture) {
        this.texture = texture;
    }

    public void parse(String data) {
        // Splits on runs of CR and LF, so CRLF endings and blank lines yield no empty entries.
        String[] lines = data.split("[\n\r]+");
        for (String line : lines) {
            List<String> tokens = tokenize(line);
            if (tokens.isEmpty()) {
                continue;
            }

            switch (tokens.get(0)) {
                case "info":
                    break;
                case "common":
                    parseFontCommons(toMap(tokens));
                    break;
                case "char":
                    parseCharacter(toMap(tokens));
                    break;
                default:
                    break;
            }
        }
    }

    private void parseCharacter(Map<String, String> map) {
        // A missing key hands null to parseInt, which throws NumberFormatException.
        final int id = Integer.parseInt(map.get("id"));
        final int x = Integer.parseInt(map.get("x"));
        final int y = Integer.parseInt(map.get("y"));
        final int w = Integer.parseInt(map.get("width"));
        final int h = Integer.parseInt(map.get("height"));
        final int xo = Integer.parseInt(map.get("xoffset"));
        final int yo = Integer.parseInt(map.get("yoffset"));
        final int advance = Integer.parseInt(map.get("xadvance"));

        float x0 = 0 + xo;
        float x1 = x0 + w;
        // Y grows upward from the line bottom; with base 26, yoffset 4 and height 20, y0 is 22 and
        // y1 is 2.
        float y0 = baseLine - yo;
        float y1 = y0 - h;

        final float[] vertices = {
                x0, y0, 0,
                x0, y1, 0,
                x1, y0, 0,
                x1, y1, 0
        };

        // Pixel rectangle to UV: x 64 and width 16 on a 256-wide texture give u0 0.25 and u1
        // 0.3125. Before any common line the width is 0, and the division yields Infinity or NaN.
        float u0 = (float) x / textureWidth;
        float v0 = (float) y / textureHeight;
        float u1 = u0 + ((float) w / textureWidth);
        float v1 = v0 + ((float) h / textureHeight);

        final float[] textures = {
                u0, v0,
                u0, v1,
                u1, v0,
                u1, v1
        };

        // Two triangles over the vertices above, in the order top-left, bottom-left, top-right,
        // bottom-right.
        final int[] indices = {
                0, 1, 2,
                1, 3, 2
        };

        characters.put((char) id, new FontCharacter(id, advance, vertices, indices, textures));
    }

    private void parseFontCommons(Map<String, String> map) {
        // Keys are looked up in lowercase because toMap lowercases them, so lineHeight and scaleW
        // in the data still match.
        lineHeight = Integer.parseInt(map.get("lineheight"));
        baseLine = Integer.parseInt(map.get("base"));
        textureWidth = Integer.parseInt(map.get("scalew"));
        textureHeight = Integer.parseInt(map.get("scaleh"));
    }

    private Map<String, String> toMap(List<String> tokens) {
        Map<String, String> mapping = new HashMap<>();
        int idx;
        for (String t : tokens) {
            idx = t.indexOf('=');
            // Skips tokens with no '=' (such as the leading tag) or with an empty key. Values keep
            // any quotes, and a repeated key keeps its last value.
            if (idx <= 0) {
                continue;
            }
            mapping.put(t.substring(0, idx).toLowerCase(), t.substring(idx + 1));
        }
        return mapping;
    }

    private List<String> tokenize(String line) {
        List<String> tokens = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(line, " ");
        String token;
        int q;

        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            q = countChar(token, '"');
            // An even number of quotes means the token is complete. face="My Font" arrives as two
            // tokens and is joined back with a single space, so runs of spaces inside quotes
            // collapse to one.
            if ((q & 0x01) == 0) {
                tokens.add(token);
            } else {
                // an opened quote: join tokens until the quote closes
                StringBuilder sb = new StringBuilder(token);
                while (tokenizer.hasMoreTokens()) {
                    token = tokenizer.nextToken();
                    sb.append(' ').append(token);
                    if ((countChar(token, '"') & 0x01) == 1) {
                        break;
                    }
                }
                tokens.add(sb.toString());
            }
        }
        return tokens;
    }

    private int countChar(String line, char c) {
        int count = 0;

        for (int idx = line.indexOf(c); idx >= 0; idx = line.indexOf(c, idx + 1)) {
            count++;
        }
        return count;
    }
}
