/*
 * Loads raw bytes or JSON objects, saves strings or JSON objects, and lists paths matching a
 * pattern.
 */
package valvivo.engine.resource;

import java.util.List;

public interface ResourceManager {
  byte[] load(String path);

  <T> T load(String path, Class<T> clazz);

  void save(String path, String data);

  <T> void save(String path, T object);

  List<String> find(String pattern);
}
