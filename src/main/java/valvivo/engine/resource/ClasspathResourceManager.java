/*
 * A read-only ResourceManager: it reads classpath resources into byte arrays and turns them into
 * objects through the injected JSON serializer, while save and find throw.
 */
package valvivo.engine.resource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Inject;

public class ClasspathResourceManager implements ResourceManager {
  private final JsonSerializer jsonSerializer;

  @Inject
  public ClasspathResourceManager(JsonSerializer jsonSerializer) {
    this.jsonSerializer = jsonSerializer;
  }

  @Override
  public byte[] load(String path) {
    // The path is resolved by the class loader from the classpath root, so it takes no leading
    // slash.
    InputStream stream = getClass().getClassLoader().getResourceAsStream(path);

    try (BufferedInputStream input = new BufferedInputStream(stream)) {
      // Copies in 16 KiB chunks until read returns -1, the end of the stream.
      byte[] buffer = new byte[16 * 1024];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int read;

      while ((read = input.read(buffer, 0, buffer.length)) != -1) {
        output.write(buffer, 0, read);
      }

      output.flush();
      return output.toByteArray();
    } catch (IOException e) {
      // Wrapped unchecked because the interface methods declare no exceptions.
      throw new RuntimeException(e);
    }
  }

  @Override
  public <T> T load(String path, Class<T> clazz) {
    // new String uses the platform default charset to decode the bytes.
    return jsonSerializer.deserialize(new String(load(path)), clazz);
  }

  @Override
  public void save(String path, String data) {
    throw new RuntimeException("Not allowed");
  }

  @Override
  public <T> void save(String path, T object) {
    throw new RuntimeException("Not allowed");
  }

  @Override
  public List<String> find(String pattern) {
    throw new RuntimeException("Not allowed");
  }
}
