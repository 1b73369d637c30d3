package valvivo.engine.math;

/**
 * An area from its minimum corner (x, y) with a width and a height.
 */
public class Rectangle {
    public float x;
    public float y;
    public float width;
    public float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Rectangle(java.awt.Rectangle r) {
        this(r.x, r.y, r.width, r.height);
    }

    public void copy(Rectangle other) {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
    }

    /**
     * True when r lies inside this rectangle, edges included.
     */
    public boolean contains(Rectangle r) {
        // A rectangle equal to this one counts as contained; a negative width or height is not
        // normalized.
        return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
    }

    /**
     * Returns a new vector.
     */
    public Vector2f center() {
        return new Vector2f(x + width / 2, y + height / 2);
    }
}
