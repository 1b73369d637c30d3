/*
 * Maps one material to another Material.
 */
package valvivo.engine.rendering.material;

public interface MaterialTransform {
  Material map(Material material);
}
