/*
 * A ResourceManager over the local file system. load reads a whole file or deserializes it from
 * JSON. save writes a string, or an object serialized to JSON first, replacing the file's
 * contents. find turns a pattern into a FilePatternSelector and walks from that selector's base
 * directory.
 */
package valvivo.engine.resource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import valvivo.engine.resource.selector.FilePatternSelector;

public class FileSystemResourceManager implements ResourceManager {
  private final JsonSerializer jsonSerializer;

  @Inject
  public FileSystemResourceManager(JsonSerializer jsonSerializer) {
    this.jsonSerializer = jsonSerializer;
  }

  @Override
  public byte[] load(String path) {
    // A relative path resolves against the process working directory.
    try (BufferedInputStream input = new BufferedInputStream(new FileInputStream(path))) {
      byte[] buffer = new byte[16 * 1024];
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      int read;

      while ((read = input.read(buffer, 0, buffer.length)) != -1) {
        output.write(buffer, 0, read);
      }

      output.flush();
      return output.toByteArray();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public <T> T load(String path, Class<T> clazz) {
    return jsonSerializer.deserialize(new String(load(path)), clazz);
  }

  @Override
  public void save(String path, String data) {
    try (FileOutputStream fos = new FileOutputStream(path)) {
      // getBytes uses the default charset, the same one load uses when it decodes.
      fos.write(data.getBytes());
      fos.flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public <T> void save(String path, T object) {
    // The serializer pretty-prints, so saved objects are written as indented JSON.
    save(path, jsonSerializer.serialize(object));
  }

  @Override
  public List<String> find(String pattern) {
    FilePatternSelector selector = new FilePatternSelector(pattern);
    // The walker creates the base directory if it is absent, so find can create directories as a
    // side effect.
    FileSystemWalker walker = new FileSystemWalker(selector.basedir());
    return walker.select(selector);
  }
}
