/*
 * Perspective camera that stores position, look direction and up, and turns them into a view
 * matrix and a combined projection-view matrix only when update is called. moveTo, lookAt and
 * lookIn just store vectors. update makes the axes perpendicular, builds the view from that frame
 * and combines it with the fixed projection. Getters hand out the internal vectors and matrices,
 * which later updates overwrite.
 */
package valvivo.engine.rendering.camera;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Quaternion;
import valvivo.engine.math.Vector3f;

public class DefaultCamera implements Camera {
    private final Vector3f position = new Vector3f();
    private final Vector3f direction = new Vector3f();
    private final Vector3f up = new Vector3f();
    private final Vector3f left = new Vector3f();
    private final Quaternion rotation = new Quaternion();
    private final Matrix4f projection = new Matrix4f();
    private final Matrix4f view = new Matrix4f();
    private final Matrix4f transform = new Matrix4f();

    public DefaultCamera(float near, float far, float right, float left, float top, float bottom) {
        // Parameters arrive as right then left but are passed to fromFrustum as left then right;
        // no method here changes the projection afterwards.
        this.projection.fromFrustum(near, far, left, right, top, bottom, false);
    }

    @Override
    public DefaultCamera moveTo(Vector3f where) {
        this.position.set(where);
        return this;
    }

    /**
     * The direction is the target minus the current position, normalized, so moveTo must come
     * first for the aim to be right. An up vector that normalizes to zero falls back to +Y.
     */
    @Override
    public DefaultCamera lookAt(Vector3f up, Vector3f where) {
        where.subtract(position, this.direction).normalizeLocal();
        this.up.set(up).normalizeLocal();
        if (this.up.equals(Vector3f.ZERO)) {
            this.up.set(Vector3f.UNIT_Y);
        }

        return this;
    }

    @Override
    public DefaultCamera lookIn(Vector3f up, Vector3f lookDirection) {
        // normalizeLocal is called on the caller's own vector before it is copied.
        this.direction.set(lookDirection.normalizeLocal());
        this.up.set(up).normalizeLocal();
        if (this.up.equals(Vector3f.ZERO)) {
            this.up.set(Vector3f.UNIT_Y);
        }

        return this;
    }

    @Override
    public void update() {
        // left = up × direction is zero when up is parallel to direction, and then a perpendicular
        // is built from direction instead: (1,0,0) gives (0,-1,0), and (0,1,0) gives (0,0,-1).
        left.set(up).crossLocal(direction).normalizeLocal();
        if (this.left.equals(Vector3f.ZERO)) {
            if (direction.x != 0.0F) {
                left.set(direction.y, -direction.x, 0f);
            } else {
                left.set(0f, direction.z, -direction.y);
            }
        }

        // up is recomputed as direction × left, so all three axes end up mutually perpendicular
        // even when the stored up was not.
        up.set(direction).crossLocal(left).normalizeLocal();
        rotation.fromAxes(left, up, direction);
        rotation.normalizeLocal();
        view.fromFrame(position, direction, up, left);

        transform.set(projection).multLocal(view);
    }

    public Vector3f getPosition() {
        return position;
    }

    public Vector3f getDirection() {
        return direction;
    }

    public Matrix4f getTransform() {
        return transform;
    }

    public Matrix4f getProjection() {
        return projection;
    }

    public Matrix4f getView() {
        return view;
    }
}
