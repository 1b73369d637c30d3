/*
 * Holds one glyph's quad: four xyz vertices, six triangle indices, four UV pairs and the
 * horizontal advance. Equality and hashCode use only the id, so glyphs with the same id match
 * whatever their geometry. Getters return the stored arrays themselves, so changing a returned
 * array changes the glyph.
 */
package valvivo.engine.rendering.font;

public class FontCharacter {
    private final int id;
    private final float advance;
    private final float[] vertices;
    private final float[] textures;
    private final int[] indices;

    public FontCharacter(int id, int advance, float[] vertices, int[] indices, float[] textures) {
        this.id = id;
        this.advance = advance;
        this.vertices = vertices;
        this.indices = indices;
        this.textures = textures;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FontCharacter other = (FontCharacter) obj;
        if (id != other.id)
            return false;
        return true;
    }

    public int getId() {
        return id;
    }

    public float getAdvance() {
        return advance;
    }

    public float[] getVertices() {
        return vertices;
    }

    public int[] getIndices() {
        return indices;
    }

    public float[] getTextures() {
        return textures;
    }

    @Override
    public String toString() {
        // Casts the id to char, so an id above 0xFFFF keeps only its low 16 bits.
        return "FontCharacter [id=" + Character.toString((char) id) + "]";
    }
}
