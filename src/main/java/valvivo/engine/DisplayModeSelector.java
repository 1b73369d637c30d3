/*
 * Switches a screen device to a display mode for a requested size, keeping the current bit depth
 * and refresh rate when it can. setDisplayMode asks findDisplayMode for a mode, applies it and
 * returns its real size. findDisplayMode then loosens the match step by step, calling
 * searchDisplayMode with -1 as a wildcard for each field it drops.
 */
package valvivo.engine;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;

public class DisplayModeSelector {
  /**
   * The returned size can differ from the one requested, because the fallback searches may pick
   * another resolution.
   */
  public static Dimension setDisplayMode(GraphicsDevice graphicsDevice, int width, int height) {
    final DisplayMode displayModes[] = graphicsDevice.getDisplayModes();
    final DisplayMode displayMode = findDisplayMode(displayModes, width, height, graphicsDevice.getDisplayMode().getBitDepth(), graphicsDevice.getDisplayMode().getRefreshRate());

    graphicsDevice.setDisplayMode(displayMode);
    return new Dimension(displayMode.getWidth(), displayMode.getHeight());
  }

  /**
   * Four passes, strictest first: exact size with the current depth and refresh rate, then exact
   * size at any depth and rate, then matching width only, then any mode at all. For example, a
   * 1280x720 request on a device with no 720-line mode falls through to the third pass and takes a
   * 1280-wide mode.
   */
  private static DisplayMode findDisplayMode(DisplayMode[] displayModes, int width, int height, int bitDepth, int refreshRate) {
    DisplayMode displayMode = null;

    displayMode = searchDisplayMode(displayModes, width, height, bitDepth, refreshRate);
    if (displayMode == null) {
      displayMode = searchDisplayMode(displayModes, width, height, -1, -1);
      if (displayMode == null) {
        displayMode = searchDisplayMode(displayModes, width, -1, -1, -1);
        if (displayMode == null) {
          displayMode = searchDisplayMode(displayModes, -1, -1, -1, -1);
        }
      }
    }

    return displayMode;
  }

  /**
   * A value of -1 for any field matches every mode. Because result is overwritten on each hit, the
   * last matching entry in the device's array wins, not the first.
   */
  private static DisplayMode searchDisplayMode(DisplayMode[] displayModes, int width, int height, int bitDepth, int refreshRate) {
    DisplayMode result = null;
    for (int i = 0; i < displayModes.length; i++) {
      DisplayMode dm = displayModes[i];
      if ((width == -1 || dm.getWidth() == width)
              && (height == -1 || dm.getHeight() == height)
              && (refreshRate == -1 || dm.getRefreshRate() == refreshRate)
              && (bitDepth == -1 || dm.getBitDepth() == bitDepth)) {
        result = dm;
      }
    }

    return result;
  }
}
