package valvivo.engine.rendering.material;

/**
 * Lets a material choose whether backfaces are culled.
 */
public interface HasCullMode {
  boolean isTwoSided(); // returns false if backface should be culled
}
