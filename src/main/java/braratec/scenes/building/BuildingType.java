/*
 * Names the four layouts BuildingGenerator.generate can build.
 */
package braratec.scenes.building;

public enum BuildingType {
  Simple,
  Block,
  BlockStripe,
  Pyramid
}
