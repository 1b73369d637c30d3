/*
 * Contract for fitting vertices and sizes to a layout set by a rectangle. MeshLayout calls
 * horizontal and transformLocal.
 */
package valvivo.engine.rendering.layout;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;

public interface NormalizedLayout {
  void set(Rectangle rectangle);

  Vector2f transform(Vector2f vertex);

  void transformLocal(Vector2f vertex);

  float horizontal(float originalWidth, float unitWidth);

  float vertical(float originalHeight, float unitHeight);
}
