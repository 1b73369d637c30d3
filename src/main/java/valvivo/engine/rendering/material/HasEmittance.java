/*
 * Lets a caller switch emittance use on or off.
 */
package valvivo.engine.rendering.material;

public interface HasEmittance {
  void useEmittance(boolean use);
}
