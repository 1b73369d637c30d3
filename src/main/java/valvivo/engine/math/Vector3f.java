/*
 * Provides a mutable float vector with public x, y and z fields that the math classes use for
 * points, axes and directions. Every Local method and normalizeLocal writes through set, and the
 * other methods allocate a new result. The constants are ordinary instances, so they must only be
 * read, since a Local call or set on one would change it everywhere.
 */
package valvivo.engine.math;

/**
 * Three component vector. Methods ending in Local change this vector and return it; the others
 * return a new vector and leave both operands alone.
 */
public class Vector3f {
    public static final Vector3f ZERO = new Vector3f(0, 0, 0);
    public static final Vector3f UNIT_X = new Vector3f(1, 0, 0);
    public static final Vector3f UNIT_Y = new Vector3f(0, 1, 0);
    public static final Vector3f UNIT_Z = new Vector3f(0, 0, 1);

    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f(Vector3f v) {
        this(v.x, v.y, v.z);
    }

    public Vector3f set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3f set(Vector3f v) {
        return set(v.x, v.y, v.z);
    }

    public Vector3f add(Vector3f v) {
        return new Vector3f(x + v.x, y + v.y, z + v.z);
    }

    public Vector3f addLocal(Vector3f v) {
        return set(x + v.x, y + v.y, z + v.z);
    }

    public Vector3f subtract(Vector3f v) {
        return new Vector3f(x - v.x, y - v.y, z - v.z);
    }

    /**
     * Writes this minus v into result and returns result.
     */
    public Vector3f subtract(Vector3f v, Vector3f result) {
        // result may be this or v, because all three differences are computed before set writes
        // any field.
        return result.set(x - v.x, y - v.y, z - v.z);
    }

    public Vector3f mult(float s) {
        return new Vector3f(x * s, y * s, z * s);
    }

    public Vector3f multLocal(float s) {
        return set(x * s, y * s, z * s);
    }

    public Vector3f cross(Vector3f v) {
        // Copies this first, so neither operand changes.
        return new Vector3f(this).crossLocal(v);
    }

    public Vector3f crossLocal(Vector3f v) {
        // All three components are read before set writes, so a.crossLocal(a) gives zero; (1,0,0)
        // crossed with (0,1,0) gives (0,0,1).
        return set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
    }

    /**
     * Package-private; length and Matrix4f.fromFrame use it.
     */
    float dot(Vector3f v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    public Vector3f normalize() {
        return new Vector3f(this).normalizeLocal();
    }

    /**
     * A zero vector stays zero.
     */
    public Vector3f normalizeLocal() {
        float length = length();
        // Scales by 1/length; (3,0,4) has length 5 and becomes (0.6,0,0.8).
        return length == 0 ? this : multLocal(1 / length);
    }

    /**
     * store needs at least three slots; any further slots are left unchanged.
     */
    public float[] toArray(float[] store) {
        store[0] = x;
        store[1] = y;
        store[2] = z;
        return store;
    }

    /**
     * Compares with ==, so 0 and -0 are equal; hashCode adds 0 to fold -0 into 0 to match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Vector3f)) return false;
        Vector3f other = (Vector3f) obj;
        // Since == is false for NaN, a vector holding NaN is not equal to itself.
        return x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (31 * Float.floatToIntBits(x + 0f) + Float.floatToIntBits(y + 0f)) * 31 + Float.floatToIntBits(z + 0f);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
