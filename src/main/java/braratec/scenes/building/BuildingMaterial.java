/*
 * Carries the parameters for shading building surfaces alongside a fixed MaterialShader. These are
 * three colours plus ratio, border, seed, height and alpha values, which start at set defaults and
 * can be replaced through setters. Emittance is always 1 and priority always 50.
 */
package braratec.scenes.building;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.shader.MaterialShader;

public class BuildingMaterial implements Material {
  private final MaterialShader shader;
  private Vector4f ambient = new Vector4f(0.1f, 0.1f, 0.1f, 1);
  private Vector4f diffuse = new Vector4f(0.5f, 0.5f, 0.5f, 1);
  private Vector4f specular = new Vector4f(1.0f, 1.0f, 1.0f, 1);
  private Vector2f ratio = new Vector2f(1.0f, 1.0f);
  /**
   * Defaults apply until the matching setter runs, and no setter checks ranges.
   */
  private Vector2f border = new Vector2f(0.1f, 0.2f);
  private Vector2f seed = new Vector2f(0, 0);
  private float height = 1;
  private float alpha = 1;

  public BuildingMaterial(MaterialShader shader) {
    this.shader = shader;
  }

  public void setHeight(float h) {
    this.height = h;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  @Override
  public Vector4f getAmbient() {
    // Returns the stored instance, not a copy, as do the other vector getters.
    return ambient;
  }

  public void setAmbient(Vector4f ambient) {
    this.ambient = ambient;
  }

  @Override
  public Vector4f getDiffuse() {
    return diffuse;
  }

  public void setDiffuse(Vector4f diffuse) {
    this.diffuse = diffuse;
  }

  @Override
  public Vector4f getSpecular() {
    return specular;
  }

  public void setSpecular(Vector4f specular) {
    this.specular = specular;
  }

  @Override
  public MaterialShader getShader() {
    return shader;
  }

  public Vector2f getRatio() {
    return ratio;
  }

  public void setRatio(Vector2f ratio) {
    this.ratio = ratio;
  }

  public Vector2f getBorder() {
    return border;
  }

  public void setBorder(Vector2f border) {
    this.border = border;
  }

  public Vector2f getSeed() {
    return seed;
  }

  public void setSeed(Vector2f seed) {
    this.seed = seed;
  }

  public float getHeight() {
    return height;
  }

  public float getAlpha() {
    return alpha;
  }

  @Override
  public float getEmittance() {
    return 1;
  }

  @Override
  public int priority() {
    return 50;
  }
}
