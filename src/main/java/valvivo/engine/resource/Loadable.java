/*
 * For objects that fill themselves from a ResourceManager; may throw any exception.
 */
package valvivo.engine.resource;

public interface Loadable {
  void load(ResourceManager resourceManager) throws Exception;
}
