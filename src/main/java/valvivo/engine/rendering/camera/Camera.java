/*
 * Camera contract: the position and orientation setters chain, and update rebuilds the view and
 * combined matrices that the getters return.
 */
package valvivo.engine.rendering.camera;

import valvivo.engine.math.Matrix4f;
import valvivo.engine.math.Vector3f;

public interface Camera {
    Camera moveTo(Vector3f where);

    Camera lookAt(Vector3f up, Vector3f where);

    Camera lookIn(Vector3f up, Vector3f direction);

    void update();

    Vector3f getPosition();

    Vector3f getDirection();

    Matrix4f getTransform();

    Matrix4f getProjection();

    Matrix4f getView();
}
