/*
 * Stores four public float components and offers a copying constructor, with no arithmetic.
 */
package valvivo.engine.math;

/**
 * Four component vector, used for colours.
 */
public class Vector4f {
    /**
     * One shared instance; writing its fields changes it for all users.
     */
    public static final Vector4f ZERO = new Vector4f(0, 0, 0, 0);

    public float x;
    public float y;
    public float z;
    public float w;

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vector4f(Vector4f v) {
        this(v.x, v.y, v.z, v.w);
    }
}
