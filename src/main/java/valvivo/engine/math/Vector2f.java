package valvivo.engine.math;

/**
 * Two component vector. Methods ending in Local change this vector and return it; the others
 * return a new vector and leave both operands alone.
 */
public class Vector2f {
    public float x;
    public float y;

    public Vector2f() {
    }

    public Vector2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2f(Vector2f v) {
        this(v.x, v.y);
    }

    public Vector2f set(Vector2f v) {
        x = v.x;
        y = v.y;
        return this;
    }

    public Vector2f add(Vector2f v) {
        return new Vector2f(x + v.x, y + v.y);
    }

    public Vector2f addLocal(Vector2f v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vector2f subtract(Vector2f v) {
        return new Vector2f(x - v.x, y - v.y);
    }

    public Vector2f subtractLocal(Vector2f v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public Vector2f multLocal(float s) {
        x *= s;
        y *= s;
        return this;
    }

    /**
     * x * x overflows to infinity once a component passes about 1.8e19.
     */
    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Compares with ==, so 0 and -0 are equal; hashCode adds 0 to fold -0 into 0 to match.
     */
    @Override
    public boolean equals(Object obj) {
        // A vector with a NaN component never equals anything, itself included.
        if (!(obj instanceof Vector2f)) return false;
        Vector2f other = (Vector2f) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Equal vectors get equal hashes because -0 is folded into 0 before floatToIntBits.
        return 31 * Float.floatToIntBits(x + 0f) + Float.floatToIntBits(y + 0f);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
