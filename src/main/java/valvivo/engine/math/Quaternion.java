package valvivo.engine.math;

/**
 * Rotation quaternion; a new one is the identity.
 */
public class Quaternion {
    private float x;
    private float y;
    private float z;
    private float w = 1;

    /**
     * Rotation of angle radians about axis, which need not be unit length.
     */
    public Quaternion fromAngleAxis(float angle, Vector3f axis) {
        // Normalizes a copy, so the caller's axis is untouched; a zero axis gives the identity.
        return fromAngleNormalAxis(angle, axis.normalize());
    }

    /**
     * A zero axis gives the identity.
     */
    public Quaternion fromAngleNormalAxis(float angle, Vector3f axis) {
        // A rotation by angle is stored as sin and cos of angle / 2; axis must be unit length to
        // get a unit quaternion.
        float s = (float) Math.sin(angle / 2);
        return set(axis.x * s, axis.y * s, axis.z * s, axis.equals(Vector3f.ZERO) ? 1 : (float) Math.cos(angle / 2));
    }

    /**
     * The rotation whose matrix has the three axes as its columns.
     */
    public Quaternion fromAxes(Vector3f xAxis, Vector3f yAxis, Vector3f zAxis) {
        // Branches on the largest of the trace and the diagonal entries so s is never tiny and the
        // divisions stay accurate; the axes should be orthonormal.
        float trace = xAxis.x + yAxis.y + zAxis.z;
        if (trace > 0) {
            float s = (float) Math.sqrt(trace + 1) * 2;
            return set((yAxis.z - zAxis.y) / s, (zAxis.x - xAxis.z) / s, (xAxis.y - yAxis.x) / s, s / 4);
        } else if (xAxis.x > yAxis.y && xAxis.x > zAxis.z) {
            float s = (float) Math.sqrt(1 + xAxis.x - yAxis.y - zAxis.z) * 2;
            return set(s / 4, (yAxis.x + xAxis.y) / s, (zAxis.x + xAxis.z) / s, (yAxis.z - zAxis.y) / s);
        } else if (yAxis.y > zAxis.z) {
            float s = (float) Math.sqrt(1 + yAxis.y - xAxis.x - zAxis.z) * 2;
            return set((yAxis.x + xAxis.y) / s, s / 4, (zAxis.y + yAxis.z) / s, (zAxis.x - xAxis.z) / s);
        } else {
            float s = (float) Math.sqrt(1 + zAxis.z - xAxis.x - yAxis.y) * 2;
            return set((zAxis.x + xAxis.z) / s, (zAxis.y + yAxis.z) / s, s / 4, (xAxis.y - yAxis.x) / s);
        }
    }

    /**
     * this = this * q, so q is applied first.
     */
    public Quaternion multLocal(Quaternion q) {
        // Every component is computed from the old values before set writes them, so q may be
        // this.
        return set(w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    /**
     * Rotates v in place.
     */
    public Vector3f multLocal(Vector3f v) {
        Matrix4f r = new Matrix4f();
        toRotation(r);
        r.rotateVect(v);
        return v;
    }

    public Quaternion normalizeLocal() {
        // A zero quaternion is left as it is instead of dividing by zero.
        float n = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        return n == 0 ? this : set(x / n, y / n, z / n, w / n);
    }

    /**
     * Writes the rotation into the upper 3x3 part of m.
     */
    void toRotation(Matrix4f m) {
        // Exact only for a unit quaternion. The translation and fourth row of m are left alone.
        m.m00 = 1 - 2 * (y * y + z * z);
        m.m01 = 2 * (x * y - w * z);
        m.m02 = 2 * (x * z + w * y);
        m.m10 = 2 * (x * y + w * z);
        m.m11 = 1 - 2 * (x * x + z * z);
        m.m12 = 2 * (y * z - w * x);
        m.m20 = 2 * (x * z - w * y);
        m.m21 = 2 * (y * z + w * x);
        m.m22 = 1 - 2 * (x * x + y * y);
    }

    private Quaternion set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }
}
