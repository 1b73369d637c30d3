package valvivo.engine.resource;

/**
 * Converts objects to JSON text, and JSON text back to a requested class.
 */
public interface JsonSerializer {
  <T> T deserialize(String json, Class<T> clazz);

  <T> String serialize(T value);
}
