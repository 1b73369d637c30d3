/*
 * Recursively lists the files under a base directory and keeps those that a Selector accepts,
 * given each file's directory path and name.
 */
package valvivo.engine.resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import valvivo.engine.resource.selector.Selector;

public class FileSystemWalker {
  private static final Logger logger = Logger.getLogger(FileSystemWalker.class.getName());
  private final File basedir;

  public FileSystemWalker(String basedirPath) {
    this.basedir = new File(basedirPath);
    // Creating the directory up front gives listFiles a directory to read.
    if (!this.basedir.exists()) {
      this.basedir.mkdirs();
    }

    logger.log(Level.FINE, "Creating FileSystemWalker for directory " + basedirPath);
  }

  public List<String> select(Selector selector) {
    // The walk starts with the base directory's own path as the directory string.
    return walk(this.basedir, selector, this.basedir.getPath());
  }

  private List<String> walk(File walkdir, Selector selector, String path) {
    List<String> files = new ArrayList<>();

    // listFiles gives no ordering guarantee, so the result order depends on the file system.
    for (File f : walkdir.listFiles()) {
      if (f.isDirectory()) {
        // Each file is given the path of the directory it lies in, the base directory included.
        files.addAll(walk(f, selector, f.getPath()));
      } else if (selector.selects(path, f.getName())) {
        // The returned path is built from the base directory, e.g. "assets/maps/a.json" for base
        // "assets".
        files.add(f.getPath());
      }
    }

    return files;
  }
}
