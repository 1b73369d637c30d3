package valvivo.engine.math;

/**
 * 4x4 matrix for column vectors: mRC is row R, column C, and the translation sits in m03, m13 and
 * m23. A new matrix is the identity; multLocal multiplies on the right.
 */
public class Matrix4f {
    /**
     * Shared instance with public fields; callers must not write to it.
     */
    public static final Matrix4f IDENTITY = new Matrix4f();

    public float m00, m01, m02, m03;
    public float m10, m11, m12, m13;
    public float m20, m21, m22, m23;
    public float m30, m31, m32, m33;

    public Matrix4f() {
        loadIdentity();
    }

    public void loadIdentity() {
        set(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1);
    }

    /**
     * Copies the values, so later changes to m do not reach this.
     */
    public Matrix4f set(Matrix4f m) {
        return set(m.m00, m.m01, m.m02, m.m03, m.m10, m.m11, m.m12, m.m13,
                m.m20, m.m21, m.m22, m.m23, m.m30, m.m31, m.m32, m.m33);
    }

    private Matrix4f set(float a00, float a01, float a02, float a03, float a10, float a11, float a12, float a13,
                         float a20, float a21, float a22, float a23, float a30, float a31, float a32, float a33) {
        m00 = a00; m01 = a01; m02 = a02; m03 = a03;
        m10 = a10; m11 = a11; m12 = a12; m13 = a13;
        m20 = a20; m21 = a21; m22 = a22; m23 = a23;
        m30 = a30; m31 = a31; m32 = a32; m33 = a33;
        return this;
    }

    /**
     * this = this * m.
     */
    public Matrix4f multLocal(Matrix4f m) {
        // All sixteen products are computed from the old fields before set writes any, so m may be
        // this.
        return set(
                m00 * m.m00 + m01 * m.m10 + m02 * m.m20 + m03 * m.m30,
                m00 * m.m01 + m01 * m.m11 + m02 * m.m21 + m03 * m.m31,
                m00 * m.m02 + m01 * m.m12 + m02 * m.m22 + m03 * m.m32,
                m00 * m.m03 + m01 * m.m13 + m02 * m.m23 + m03 * m.m33,
                m10 * m.m00 + m11 * m.m10 + m12 * m.m20 + m13 * m.m30,
                m10 * m.m01 + m11 * m.m11 + m12 * m.m21 + m13 * m.m31,
                m10 * m.m02 + m11 * m.m12 + m12 * m.m22 + m13 * m.m32,
                m10 * m.m03 + m11 * m.m13 + m12 * m.m23 + m13 * m.m33,
                m20 * m.m00 + m21 * m.m10 + m22 * m.m20 + m23 * m.m30,
                m20 * m.m01 + m21 * m.m11 + m22 * m.m21 + m23 * m.m31,
                m20 * m.m02 + m21 * m.m12 + m22 * m.m22 + m23 * m.m32,
                m20 * m.m03 + m21 * m.m13 + m22 * m.m23 + m23 * m.m33,
                m30 * m.m00 + m31 * m.m10 + m32 * m.m20 + m33 * m.m30,
                m30 * m.m01 + m31 * m.m11 + m32 * m.m21 + m33 * m.m31,
                m30 * m.m02 + m31 * m.m12 + m32 * m.m22 + m33 * m.m32,
                m30 * m.m03 + m31 * m.m13 + m32 * m.m23 + m33 * m.m33);
    }

    /**
     * this = this * R(q).
     */
    public Matrix4f multLocal(Quaternion q) {
        // A new matrix is the identity, so the translation and fourth row of r stay neutral;
        // toRotation fills only the 3x3 part.
        Matrix4f r = new Matrix4f();
        q.toRotation(r);
        return multLocal(r);
    }

    /**
     * Overwrites only the diagonal, so on a rotated matrix it replaces entries rather than
     * multiplying in a scale.
     */
    public void setScale(float x, float y, float z) {
        m00 = x;
        m11 = y;
        m22 = z;
    }

    /**
     * Leaves the upper 3x3 part as it is.
     */
    public void setTranslation(float x, float y, float z) {
        m03 = x;
        m13 = y;
        m23 = z;
    }

    public void setTranslation(Vector3f t) {
        setTranslation(t.x, t.y, t.z);
    }

    /**
     * Becomes a rotation of angle radians about axis, which need not be unit length.
     */
    public void fromAngleAxis(float angle, Vector3f axis) {
        // Resets first, because toRotation writes only the upper 3x3 and any earlier translation
        // would otherwise remain.
        loadIdentity();
        new Quaternion().fromAngleAxis(angle, axis).toRotation(this);
    }

    /**
     * Rotates v in place by the upper 3x3 part.
     */
    public void rotateVect(Vector3f v) {
        // All three results are computed from the old x, y and z before set stores them;
        // translation is ignored, so this suits directions.
        v.set(m00 * v.x + m01 * v.y + m02 * v.z,
                m10 * v.x + m11 * v.y + m12 * v.z,
                m20 * v.x + m21 * v.y + m22 * v.z);
    }

    /**
     * Perspective (glFrustum) or, when parallel, orthographic (glOrtho) projection.
     */
    public void fromFrustum(float near, float far, float left, float right, float top, float bottom, boolean parallel) {
        // w, h and d must be non-zero. E.g. parallel with left 0 and right 4 maps x = 0 to -1 and
        // x = 4 to 1.
        float w = right - left;
        float h = top - bottom;
        float d = far - near;
        if (parallel) {
            set(2 / w, 0, 0, -(right + left) / w,
                    0, 2 / h, 0, -(top + bottom) / h,
                    0, 0, -2 / d, -(far + near) / d,
                    0, 0, 0, 1);
        } else {
            set(2 * near / w, 0, (right + left) / w, 0,
                    0, 2 * near / h, (top + bottom) / h, 0,
                    0, 0, -(far + near) / d, -2 * far * near / d,
                    0, 0, -1, 0);
        }
    }

    /**
     * View matrix of a camera at location: its rows are left, up and -direction, so a point to the
     * camera's left gets a positive x.
     */
    public void fromFrame(Vector3f location, Vector3f direction, Vector3f up, Vector3f left) {
        set(left.x, left.y, left.z, -left.dot(location),
                up.x, up.y, up.z, -up.dot(location),
                -direction.x, -direction.y, -direction.z, direction.dot(location),
                0, 0, 0, 1);
    }

    /**
     * With columnMajor the array holds column 0 first, as OpenGL reads it without transposing.
     */
    public void fillFloatArray(float[] f, boolean columnMajor) {
        // The index (i % 4) * 4 + i / 4 transposes: f[1] gets rows[4], which is m10. f must hold
        // at least 16 floats.
        float[] rows = {m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33};
        for (int i = 0; i < 16; i++) {
            f[i] = columnMajor ? rows[(i % 4) * 4 + i / 4] : rows[i];
        }
    }
}
