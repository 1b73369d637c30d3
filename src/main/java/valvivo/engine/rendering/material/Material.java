/*
 * Read-only view of a material: three colors, its shader, emittance and an integer priority.
 */
package valvivo.engine.rendering.material;

import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.shader.MaterialShader;

public interface Material {
  Vector4f getAmbient();

  Vector4f getDiffuse();

  Vector4f getSpecular();

  MaterialShader getShader();

  float getEmittance();

  int priority();
}
