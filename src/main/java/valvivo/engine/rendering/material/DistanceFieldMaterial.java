/*
 * Two-color material over a texture asset, with a stored threshold. It meets the Material
 * interface by serving background as ambient and foreground as both diffuse and specular. It
 * always reports two-sided, so back faces are never culled, and it starts at priority 1000 and
 * emittance 1.
 */
package valvivo.engine.rendering.material;

import com.jogamp.opengl.util.texture.Texture;

import valvivo.engine.asset.Asset;
import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.shader.MaterialShader;

/**
 * Equals is not overridden, so instances compare by identity, unlike DefaultMaterial, which
 * compares by shader.
 */
public class DistanceFieldMaterial implements Material, HasCullMode {
  private final MaterialShader shader;
  private Vector4f foreground;
  private Vector4f background;
  /**
   * Null until setTextureAsset is called, since no constructor takes a texture.
   */
  private Asset<Texture> textureAsset;

  private float threshold = 0.5f;
  private float emittance = 1f;
  private int priority = 1000;

  /**
   * The chained constructors fill in a white foreground and then a Vector4f.ZERO background. The
   * three-argument form stores exactly what it is given.
   */
  public DistanceFieldMaterial(MaterialShader shader) {
    this(shader, new Vector4f(1, 1, 1, 1));
  }

  public DistanceFieldMaterial(MaterialShader shader, Vector4f foreground) {
    this(shader, foreground, Vector4f.ZERO);
  }

  public DistanceFieldMaterial(MaterialShader shader, Vector4f foreground, Vector4f background) {
    this.shader = shader;
    this.foreground = foreground;
    this.background = background;
  }

  public Asset<Texture> getTextureAsset() {
    return textureAsset;
  }

  public void setTextureAsset(Asset<Texture> textureAsset) {
    this.textureAsset = textureAsset;
  }

  public Vector4f getForeground() {
    return foreground;
  }

  public void setForeground(Vector4f foreground) {
    this.foreground = foreground;
  }

  public Vector4f getBackground() {
    return background;
  }

  public void setBackground(Vector4f background) {
    this.background = background;
  }

  public float getThreshold() {
    return threshold;
  }

  public void setThreshold(float threshold) {
    this.threshold = threshold;
  }

  /**
   * The stored vectors are returned, so editing the result edits the material.
   */
  @Override
  public Vector4f getAmbient() {
    return getBackground();
  }

  @Override
  public Vector4f getDiffuse() {
    return getForeground();
  }

  @Override
  public Vector4f getSpecular() {
    return getForeground();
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
    return true;
  }
}
