/*
 * A JsonSerializer backed by one Gson instance set for pretty printing, so serialized output is
 * indented over multiple lines.
 */
package valvivo.engine.resource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonJsonSerializer implements JsonSerializer {
  private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

  @Override
  public <T> T deserialize(String json, Class<T> clazz) {
    return gson.fromJson(json, clazz);
  }

  @Override
  public <T> String serialize(T value) {
    return gson.toJson(value);
  }
}
