/*
 * Camera with a fixed orientation for flat drawing. configure stores the extents as a bounds
 * rectangle and builds a projection from them. update rebuilds a view that flips the z axis and
 * translates by the negated position. lookAt and lookIn accept their arguments but change nothing,
 * and the reported direction is always +Z. A position set with moveTo reaches the matrices only at
 * the next update.
 */
package valvivo.engine.rendering.camera;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector3f;

public class DefaultOrthographicCamera implements OrthographicCamera {
    private final Vector3f position = new Vector3f();
    private final Matrix4f projection = new Matrix4f();
    private final Matrix4f view = new Matrix4f();
    private final Matrix4f transform = new Matrix4f();
    private Rectangle bounds;

    public DefaultOrthographicCamera(float near, float far, float right, float left, float top, float bottom) {
        configure(near, far, right, left, top, bottom);
    }

    @Override
    public OrthographicCamera configure(float near, float far, float right, float left, float top, float bottom) {
        // Bounds come out the same whatever order the extents arrive in: r 640, l 0, t 480, b 0
        // gives x 0, y 0, width 640 and height 480.
        bounds = new Rectangle(
                Math.min(left, right),
                Math.min(top, bottom),
                Math.abs(right - left),
                Math.abs(bottom - top));
        // As in the perspective camera, left is passed before right, here with the flag set to
        // true.
        projection.fromFrustum(near, far, left, right, top, bottom, true);

        update();
        return this;
    }

    @Override
    public DefaultOrthographicCamera moveTo(Vector3f where) {
        this.position.set(where);
        return this;
    }

    @Override
    public DefaultOrthographicCamera lookAt(Vector3f up, Vector3f where) {
        return this;
    }

    @Override
    public Camera lookIn(Vector3f up, Vector3f direction) {
        return this;
    }

    @Override
    public void update() {
        // The upper 3x3 block is the identity except for m22 = -1, which flips z.
        view.loadIdentity();

        view.m00 = 1;
        view.m01 = 0;
        view.m02 = 0;

        view.m10 = 0;
        view.m11 = 1;
        view.m12 = 0;

        view.m20 = 0;
        view.m21 = 0;
        view.m22 = -1;

        // tmp holds the negated position in its last column, and a new matrix is allocated on
        // every update.
        Matrix4f tmp = new Matrix4f();
        tmp.m03 = -position.x;
        tmp.m13 = -position.y;
        tmp.m23 = -position.z;
        view.multLocal(tmp);

        transform.set(projection).multLocal(view);
    }

    public Vector3f getPosition() {
        return position;
    }

    public Vector3f getDirection() {
        return Vector3f.UNIT_Z;
    }

    public Matrix4f getTransform() {
        return transform;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    public Matrix4f getProjection() {
        return projection;
    }

    public Matrix4f getView() {
        return view;
    }
}
