/*
 * Compiles a slash-separated pattern into a directory regex, an optional file-name regex, and the
 * directory a search should start from. The text after the last slash is the file part, where *
 * matches anything. The text before it is the directory part, where ** matches anything. Dots are
 * escaped in both parts first.
 */
package valvivo.engine.resource.selector;

import java.util.regex.Pattern;

public class FilePatternSelector implements Selector {
  private static final Pattern doubleStar = Pattern.compile("\\*\\*", Pattern.DOTALL);
  private static final Pattern singleStar = Pattern.compile("\\*", Pattern.DOTALL);
  private static final Pattern quote = Pattern.compile("\\.", Pattern.DOTALL);

  private Pattern directoryRegex;
  private Pattern fileRegex;
  private String basedir;

  public FilePatternSelector(String pattern) {
    int pos = pattern.lastIndexOf('/');
    if (pos >= 0) {
      this.fileRegex = Pattern.compile(applySingleStar(quote(pattern.substring(pos + 1))));
      String dir = pattern.substring(0, pos);
      this.directoryRegex = Pattern.compile(applyDoubleStar(quote(dir)));
      findBasedir(dir);
    } else {
      // With no slash the whole pattern is the directory regex and fileRegex stays null, so only
      // the directory decides.
      this.directoryRegex = Pattern.compile(applyDoubleStar(quote(pattern)));
      findBasedir(pattern);
    }
  }

  private void findBasedir(String pattern) {
    int pos = pattern.indexOf("**");
    if (pos < 0) {
      this.basedir = pattern;
    } else if (pos == 0) {
      // A pattern starting with ** searches from the current directory.
      this.basedir = ".";
    } else {
      this.basedir = pattern.substring(0, pos);
      // The trailing slash before ** is dropped, so "assets/" becomes "assets".
      if (this.basedir.endsWith("/")) {
        this.basedir = this.basedir.substring(0, this.basedir.length() - 1);
      }
    }
  }

  private String quote(String value) {
    // Only dots are escaped; every other character passes into the regex unchanged.
    return quote.matcher(value).replaceAll("\\\\.");
  }

  private String applySingleStar(String value) {
    return singleStar.matcher(value).replaceAll(".*");
  }

  private String applyDoubleStar(String value) {
    // Each ** becomes .*, which also spans slashes.
    return doubleStar.matcher(value).replaceAll(".*");
  }

  @Override
  public boolean selects(String directory, String file) {
    // A null directory or file name is matched as an empty string.
    if (directory == null) directory = "";
    boolean dir = directoryRegex.matcher(directory).matches();
    if (fileRegex == null) return dir;
    if (file == null) file = "";
    return dir && fileRegex.matcher(file).matches();
  }

  @Override
  public String basedir() {
    return this.basedir;
  }
}
