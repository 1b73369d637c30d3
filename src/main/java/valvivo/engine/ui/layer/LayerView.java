/*
 * Draws timeline layers as stacked rows, with scene entries as boxes, and lets the mouse select,
 * move and resize those entries. Event-bus handlers update the horizontal and vertical offsets and
 * scales, then rebuild sizeCache, which maps each entry to its on-screen rectangle. Hovering looks
 * up the entry under the pointer in that cache to pick a drag mode. Dragging then rewrites the
 * entry's interval, or asks the timeline manager to move it to another layer of the same type, and
 * drops its cached bounds so paint recomputes them. A click picks the selected entry and announces
 * it on the bus.
 */
package valvivo.engine.ui.layer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.swing.JPanel;

import valvivo.engine.configuration.Layer;
import valvivo.engine.configuration.LayerType;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.configuration.TimelineScene;
import valvivo.engine.math.Interval;
import valvivo.engine.time.Scale;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.HasInterval;
import valvivo.engine.ui.UIColor;
import valvivo.engine.ui.UISize;
import valvivo.engine.ui.event.LayerEntrySelectedEvent;
import valvivo.engine.ui.event.TimelineHorizontalViewEvent;
import valvivo.engine.ui.event.TimelineRepaintEvent;
import valvivo.engine.ui.event.TimelineVerticalViewEvent;
import valvivo.engine.ui.timeline.TimelineView;
import valvivo.engine.util.event.EventBus;

public class LayerView extends JPanel {
  /**
   * Pixels at either edge of an entry box where hovering chooses a resize mode instead of Move.
   */
  private static final int RESIZE_MARGIN = 5;
  /**
   * Shortest interval, in timeline time, that a resize may leave.
   */
  protected static final float MINIMUM_ENTRY_LENGTH = 0.1f;

  private final TimelineManager timelineManager;

  private LayerDragMode dragMode = LayerDragMode.None;
  /**
   * Set on press and cleared on release; while it is true, mouseMoved leaves currentEntry and
   * dragMode unchanged, so a drag keeps its target.
   */
  private boolean mouseDown = false;
  /**
   * Distance from the entry's left edge to the pointer when Move was chosen, so the grab point
   * stays under the cursor.
   */
  private int mouseDeltaX = 0;
  /**
   * Row of the layer the dragged entry is in; it changes only when a cross-layer move succeeds.
   */
  private int layerDragIndex = 0;

  private List<Layer> layers;
  /**
   * Screen rectangle of each visible entry, used both for hit-testing and painting; recalc clears
   * it and getBounds refills it lazily.
   */
  private final ConcurrentMap<HasInterval, Rectangle> sizeCache = new ConcurrentHashMap<>();
  private final Scale verticalScale = new Scale(1f);
  private final Scale horizontalScale = new Scale(1f);
  /**
   * Visible time range; from() is the time at the panel's left edge.
   */
  private Interval horizontalOffset = new Interval(0f, 1f);
  /**
   * Vertical scroll in pixels, subtracted from every row's y.
   */
  private int verticalOffset = 0;
  protected HasInterval currentEntry;
  protected HasInterval selectedEntry;

  public LayerView(final EventBus eventBus, TimelineManager timelineManager, final TimelineView timelineView, final TimeManager timeManager) {
    this.timelineManager = timelineManager;

    eventBus.addHandler(TimelineHorizontalViewEvent.TYPE, new TimelineHorizontalViewEvent.Handler() {
      @Override
      public void onHorizontalView(TimelineHorizontalViewEvent event) {
        // Cached rectangles depend on offset and scale, so they are rebuilt before repainting.
        horizontalOffset = event.getInterval();
        horizontalScale.set(event.getScale().get());
        recalc();
        invalidate();
        repaint();
      }
    });
    eventBus.addHandler(TimelineRepaintEvent.TYPE, new TimelineRepaintEvent.Handler() {
      @Override
      public void onTimelineRepaint(TimelineRepaintEvent event) {
        recalc();
        repaint();
      }
    });
    eventBus.addHandler(TimelineVerticalViewEvent.TYPE, new TimelineVerticalViewEvent.Handler() {
      @Override
      public void onVerticalView(TimelineVerticalViewEvent event) {
        // Only the start of the interval is kept, truncated to whole pixels, as the row scroll
        // offset.
        verticalOffset = (int) event.getInterval().from();
        verticalScale.set(event.getScale().get());
        recalc();
        invalidate();
        repaint();
      }
    });

    addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        if (mouseDown) return;

        int x = e.getX();
        int y = e.getY();

        HasInterval oldSelected = currentEntry;
        Rectangle rectOfSelected = null;

        currentEntry = null;
        // Linear hit-test over the cache; if rectangles overlap, whichever entry the map yields
        // first wins.
        for (Map.Entry<HasInterval, Rectangle> entry : sizeCache.entrySet()) {
          if (entry.getValue().contains(x, y)) {
            currentEntry = entry.getKey();
            rectOfSelected = entry.getValue();
            break;
          }
        }

        // With RESIZE_MARGIN 5 and a box at x=100, width 60: x from 100 to 104 gives ResizeLeft,
        // 156 to 159 gives ResizeRight, and anything between gives Move.
        if (currentEntry == null) {
          dragMode = LayerDragMode.None;
        } else if (x < rectOfSelected.x + RESIZE_MARGIN) {
          dragMode = LayerDragMode.ResizeLeft;
        } else if (x > rectOfSelected.x + rectOfSelected.width - RESIZE_MARGIN) {
          dragMode = LayerDragMode.ResizeRight;
        } else {
          dragMode = LayerDragMode.Move;
          mouseDeltaX = e.getX() - rectOfSelected.x;
          // Row from pointer y: add the scroll, remove the top border, divide by row height; if
          // the header were 30 and the border 2, y=65 at offset 0 gives (65-2)/30 = 2.
          layerDragIndex = (e.getY() + verticalOffset - UISize.Border.h) / UISize.Header.h;
        }
        setCursor(dragMode.cursor);

        // Repaints only when the hovered entry changes, including to or from none.
        if (currentEntry == null ? oldSelected != null : !currentEntry.equals(oldSelected)) {
          invalidate();
          repaint();
        }
      }

      @Override
      public void mouseDragged(MouseEvent e) {
        int mouseX = e.getX();
        int mouseY = e.getY();
        boolean shiftDown = (e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0;

        switch (dragMode) {
          case None:
            return;
          case ResizeRight:
            // Pointer x converted to time and shifted by the visible start gives the absolute time
            // under the cursor; holding Shift snaps it through the timeline view.
            float right = horizontalScale.toTime(mouseX) + horizontalOffset.from();
            if (shiftDown) {
              right = timelineView.snapTime(right);
            }
            // The end never comes closer than MINIMUM_ENTRY_LENGTH to the start; with start 2.0
            // and the pointer at 1.5, the end becomes 2.1.
            currentEntry.setInterval(new Interval(currentEntry.getInterval().from(), Math.max(right, currentEntry.getInterval().from() + MINIMUM_ENTRY_LENGTH)));
            break;
          case ResizeLeft:
            float left = horizontalScale.toTime(mouseX) + horizontalOffset.from();
            if (shiftDown) {
              left = timelineView.snapTime(left);
            }
            // Mirror rule: the start stays at least MINIMUM_ENTRY_LENGTH before the end; with end
            // 4.0 and the pointer at 5.0, the start becomes 3.9.
            currentEntry.setInterval(new Interval(Math.min(left, currentEntry.getInterval().to() - MINIMUM_ENTRY_LENGTH), currentEntry.getInterval().to()));
            break;
          case Move:
            // Subtracting mouseDeltaX keeps the grab point under the cursor; the start is clamped
            // at zero and the length kept.
            float from = Math.max(0f, horizontalScale.toTime(mouseX - mouseDeltaX) + horizontalOffset.from());
            if (shiftDown) {
              from = timelineView.snapTime(from);
            }
            Interval old = currentEntry.getInterval();
            currentEntry.setInterval(new Interval(from, from + old.length()));

            int newLayerDragIndex = (mouseY + verticalOffset - UISize.Border.h) / UISize.Header.h;
            // A cross-layer move happens only inside the list bounds and between layers of the
            // same type. layerDragIndex advances only if the manager accepts, so a refused move is
            // tried again on the next drag event over that row.
            if (newLayerDragIndex != layerDragIndex && newLayerDragIndex >= 0 && newLayerDragIndex < layers.size()) {
              Layer fromLayer = layers.get(layerDragIndex);
              Layer toLayer = layers.get(newLayerDragIndex);
              if (fromLayer.getType() == toLayer.getType()) {
                if (timelineManager.move(currentEntry, fromLayer, toLayer)) {
                  layerDragIndex = newLayerDragIndex;
                }
              }
            }
            break;
        }
        // The entry's interval or layer changed, so its stale rectangle is dropped and getBounds
        // recomputes it during paint.
        sizeCache.remove(currentEntry);
        invalidate();
        repaint();
      }
    });

    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // Every click clears the selection first; a click on empty space leaves nothing selected
        // and fires no event.
        selectedEntry = null;
        for (Map.Entry<HasInterval, Rectangle> entry : sizeCache.entrySet()) {
          if (entry.getValue().contains(x, y)) {
            selectedEntry = entry.getKey();
            // Current time minus the entry's start is the time relative to that scene.
            System.out.println("Scene localtime: " + (timeManager.getTime() - selectedEntry.getInterval().from()));
            break;
          }
        }

        if (selectedEntry != null) {
          // Scene entries are unwrapped so handlers receive the scene itself; other entries are
          // sent as they are.
          Object data = selectedEntry;
          if (selectedEntry instanceof TimelineScene) {
            data = ((TimelineScene) selectedEntry).getScene();
          }
          eventBus.fireEvent(new LayerEntrySelectedEvent(data));
        }
      }

      @Override
      public void mousePressed(MouseEvent e) {
        mouseDown = true;
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        mouseDown = false;
      }
    });
  }

  /**
   * Must run before the first paint, because paint iterates layers directly.
   */
  public void setLayers(List<Layer> layers) {
    this.layers = layers;
    recalc();
  }

  @Override
  public void paint(Graphics graphics) {
    // Only the clip area is cleared; layer rows keep their place in the view, as the entry
    // bounds do.
    Rectangle bounds = graphics.getClipBounds();
    graphics.setColor(UIColor.Background.color);
    graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

    int i = 0;
    for (Layer layer : layers) {
      int x = 0;
      // Row i starts i header heights down plus the top border, less the scroll; its height is the
      // header minus a border on each side.
      int y = i * UISize.Header.h + UISize.Border.h - verticalOffset;
      int w = getWidth() - 1;
      int h = UISize.Header.h - UISize.Border.h * 2;
      graphics.setColor(UIColor.Panel.color);
      graphics.fillRect(x, y, w, h);

      if (layer.getType() == LayerType.SceneLayer) {
        for (TimelineScene scene : timelineManager.getScenes(layer, horizontalOffset)) {
          // Skips returned scenes whose own layer number differs from this layer's index.
          if (scene.getLayer() != layer.getIndex()) {
            continue;
          }

          // Uses the row counter i, not the layer's index, so boxes line up with the rows painted
          // here.
          Rectangle entryBounds = getBounds(i, scene);
          Interval interval = scene.getInterval();
          graphics.setColor(UIColor.MediumBorder.color);
          graphics.drawRect(entryBounds.x, entryBounds.y, entryBounds.width, entryBounds.height);
          if (scene.equals(currentEntry)) {
            graphics.setColor(Color.red);
          } else {
            graphics.setColor(calculateEntryColor(scene));
          }
          graphics.fillRect(entryBounds.x, entryBounds.y, entryBounds.width, entryBounds.height);
          drawInterval(graphics, entryBounds, interval);
          // Labels are drawn after the fill so they sit on top of it.
          drawClassName(graphics, entryBounds, scene);
          if (scene.equals(selectedEntry)) {
            graphics.setColor(UIColor.Indicator.color);
            graphics.drawRect(entryBounds.x, entryBounds.y, entryBounds.width, entryBounds.height);
          }
        }
      }
      graphics.setColor(UIColor.Border.color);
      graphics.drawRect(x, y, w, h);

      i++;
    }
  }

  private void drawClassName(Graphics g, Rectangle bounds, TimelineScene scene) {
    FontMetrics fontMetrics = g.getFontMetrics();
    Class<?> clazz = scene.getScene().getClass();
    String string = clazz.getName();
    // Tries the full class name first; if it is wider than the box minus padding on both sides,
    // falls back to the simple name, and draws nothing if that still does not fit.
    if (fontMetrics.getStringBounds(string, g).getWidth() > bounds.width - (2 * UISize.Entry.w)) {
      string = clazz.getSimpleName();
      if (fontMetrics.getStringBounds(string, g).getWidth() > bounds.width - (2 * UISize.Entry.w)) {
        return;
      }
    }
    g.drawString(string, bounds.x + UISize.Entry.w, bounds.y + fontMetrics.getHeight());
  }

  private void drawInterval(Graphics g, Rectangle bounds, Interval interval) {
    FontMetrics fontMetrics = g.getFontMetrics();
    String from = String.format("%.2f", interval.from());
    String to = String.format("%.2f", interval.to());
    Rectangle2D stringBoundsFrom = fontMetrics.getStringBounds(from, g);
    Rectangle2D stringBoundsTo = fontMetrics.getStringBounds(to, g);

    g.setColor(UIColor.Border.color);
    // The start label is drawn when it alone fits; the end label is right-aligned and drawn only
    // when both fit together, so the two never overlap.
    if (stringBoundsFrom.getWidth() < bounds.width) {
      g.drawString(from, bounds.x, bounds.y + bounds.height - UISize.Entry.h);
    }
    if (stringBoundsFrom.getWidth() + stringBoundsTo.getWidth() < bounds.width) {
      g.drawString(to, bounds.x + bounds.width - (int) stringBoundsTo.getWidth(), bounds.y + bounds.height - UISize.Entry.h);
    }
  }

  private Color calculateEntryColor(TimelineScene scene) {
    // Equal scene classes share a colour: new Color(int) takes the low 24 bits of the name's hash
    // as opaque RGB.
    int hash = scene.getScene().getClass().getName().hashCode();
    return new Color(hash);
  }

  private void recalc() {
    if (layers == null) {
      return;
    }
    // The whole cache is cleared first, so entries that scrolled out of range lose their
    // rectangles.
    sizeCache.clear();

    int i = 0;
    for (Layer layer : layers) {
      // Only scene layers hold boxes, but i counts every layer so rows match paint; putIfAbsent
      // keeps the first rectangle if a scene is returned for more than one layer.
      if (layer.getType() == LayerType.SceneLayer) {
        for (TimelineScene scene : timelineManager.getScenes(layer, horizontalOffset)) {
          Rectangle bounds = calculateEntryBounds(i, scene);
          sizeCache.putIfAbsent(scene, bounds);
        }
      }
      i++;
    }
  }

  private Rectangle getBounds(int layerIndex, HasInterval scene) {
    // A miss happens after a drag removed the entry or when paint sees a scene recalc did not
    // cache.
    if (!sizeCache.containsKey(scene)) {
      sizeCache.put(scene, calculateEntryBounds(layerIndex, scene));
    }
    return sizeCache.get(scene);
  }

  private Rectangle calculateEntryBounds(int layerIndex, HasInterval scene) {
    int top = layerIndex * UISize.Header.h + UISize.Border.h - verticalOffset;
    int h = UISize.Header.h - UISize.Border.h * 2;

    Interval interval = scene.getInterval();
    // Left edge is the start's offset from the visible start converted to pixels, plus one; width
    // is the length in pixels minus one.
    int x = 1 + horizontalScale.fromTime(interval.from() - horizontalOffset.from());
    // The box sits inside the row with an Entry.h gap above and below.
    int y = top + UISize.Entry.h;
    int w = horizontalScale.fromTime(interval.length()) - 1;
    int entryHeight = h - (UISize.Entry.h * 2);
    return new Rectangle(x, y, w, entryHeight);
  }
}
