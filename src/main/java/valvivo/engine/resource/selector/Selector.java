/*
 * Decides whether a file in a directory matches, and names the directory to search.
 */
package valvivo.engine.resource.selector;

public interface Selector {
  boolean selects(String path, String filename);

  String basedir();
}
