/*
 * Mutable material with ambient, diffuse and specular colors, an optional texture asset,
 * emittance, a cull flag and a priority, all behind one fixed shader. Getters return the stored
 * vectors themselves, so changing a returned vector changes the material.
 */
package valvivo.engine.rendering.material;

import com.jogamp.opengl.util.texture.Texture;

import valvivo.engine.asset.Asset;
import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.shader.MaterialShader;

public class DefaultMaterial implements Material, HasCullMode {
  private final MaterialShader shader;

  /**
   * Defaults are dark gray ambient, mid gray diffuse and white specular, each with alpha 1.
   */
  private Vector4f ambient = new Vector4f(0.1f, 0.1f, 0.1f, 1);
  private Vector4f diffuse = new Vector4f(0.5f, 0.5f, 0.5f, 1);
  private Vector4f specular = new Vector4f(1, 1, 1, 1);

  /**
   * Stays null until setTextureAsset is called.
   */
  private Asset<Texture> textureAsset = null;
  private float emittance = 0f;
  private boolean twoSides = false;
  /**
   * Defaults to 10, below the 1000 that DistanceFieldMaterial starts with.
   */
  private int priority = 10;

  public DefaultMaterial(MaterialShader shader) {
    this.shader = shader;
  }

  public void setEmittance(float emittance) {
    this.emittance = emittance;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  @Override
  public MaterialShader getShader() {
    return shader;
  }

  public Asset<Texture> getTextureAsset() {
    return textureAsset;
  }

  public void setTextureAsset(Asset<Texture> textureAsset) {
    this.textureAsset = textureAsset;
  }

  @Override
  public Vector4f getAmbient() {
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

  /**
   * Hash and equality use only the shader, so two instances with the same shader but different
   * colors, texture or priority count as equal.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((shader == null) ? 0 : shader.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires an exact class match, so a subclass instance never equals a DefaultMaterial.
    if (getClass() != obj.getClass())
      return false;
    DefaultMaterial other = (DefaultMaterial) obj;
    if (shader == null) {
      if (other.shader != null)
        return false;
    } else if (!shader.equals(other.shader))
      return false;
    return true;
  }

  @Override
  public float getEmittance() {
    return emittance;
  }

  @Override
  public int priority() {
    return priority;
  }

  @Override
  public boolean isTwoSided() {
    return twoSides;
  }

  public void setTwoSided(boolean twoSides) {
    this.twoSides = twoSides;
  }
}
