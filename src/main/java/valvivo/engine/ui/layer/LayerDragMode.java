/*
 * Lists the ways a timeline entry can be dragged, each tied to the mouse cursor it shows.
 */
package valvivo.engine.ui.layer;

import java.awt.Cursor;

public enum LayerDragMode {
  None(Cursor.DEFAULT_CURSOR),
  ResizeLeft(Cursor.W_RESIZE_CURSOR),
  ResizeRight(Cursor.E_RESIZE_CURSOR),
  Move(Cursor.MOVE_CURSOR),;

  LayerDragMode(int cursor) {
    this.cursor = Cursor.getPredefinedCursor(cursor);
  }

  public Cursor cursor;
}
