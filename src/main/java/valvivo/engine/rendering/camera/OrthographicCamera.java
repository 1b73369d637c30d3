/*
 * Camera with adjustable extents that also reports them as a bounds rectangle.
 */
package valvivo.engine.rendering.camera;

import valvivo.engine.math.Rectangle;

public interface OrthographicCamera extends Camera {
    Rectangle getBounds();

    OrthographicCamera configure(float near, float far, float right, float left, float top, float bottom);
}
