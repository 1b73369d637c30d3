/*
 * A Material with grey ambient and diffuse, white specular, zero emittance and a constant priority
 * of 100, plus a direction and size pair readable beyond the Material interface.
 */
package braratec.scenes.building;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector4f;
import valvivo.engine.rendering.material.Material;
import valvivo.engine.rendering.shader.MaterialShader;

public class RoadMaterial implements Material {
  private final MaterialShader shader;
  
  private Vector4f ambient = new Vector4f(0.1f, 0.1f, 0.1f, 1.0f);
  private Vector4f diffuse = new Vector4f(0.5f, 0.5f, 0.5f, 1.0f);
  private Vector4f specular = new Vector4f(1.0f, 1.0f, 1.0f, 1.0f);
  
  private Vector2f direction = new Vector2f(1f, 1f);
  private Vector2f size = new Vector2f(1f, 1f);
  
  public RoadMaterial(MaterialShader shader, Vector2f dir, Vector2f size) {
    this.shader = shader;
    // size keeps the caller's reference, while direction is written through set into the vector
    // this object already owns; setDirection, by contrast, replaces that vector with the caller's.
    this.size = size;
    this.direction.set(dir);
  }
  
  /**
   * The getters return the live vectors, so a caller that mutates one changes this material.
   */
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
  
  @Override
  public MaterialShader getShader() {
    return shader;
  }
  
  @Override
  public float getEmittance() {
    return 0;
  }
  
  public Vector2f getDirection() {
    return direction;
  }
  
  public void setDirection(Vector2f direction) {
    this.direction = direction;
  }
  
  public Vector2f getSize() {
    return size;
  }
  
  public void setSize(Vector2f size) {
    this.size = size;
  }
  
  @Override
  public int priority() {
    return 100;
  }
}
