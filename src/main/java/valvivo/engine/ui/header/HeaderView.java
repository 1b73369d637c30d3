/*
 * Draws a scrollable column of layer headers and reports its visible vertical range. The
 * constructor creates a vertical scroll bar, a LayerView and at least three SceneLayers. On each
 * layout, recalc passes the layer list to the LayerView, sizes the scroll bar and gives each layer
 * its bounds. paint then draws each layer at those bounds, shifted up by the scroll offset. Both a
 * scroll change and a layout fire a TimelineVerticalViewEvent covering offset to offset plus
 * height.
 */
package valvivo.engine.ui.header;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valvivo.engine.configuration.Layer;
import valvivo.engine.configuration.SceneLayer;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.math.Interval;
import valvivo.engine.time.Scale;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.UIColor;
import valvivo.engine.ui.UISize;
import valvivo.engine.ui.event.TimelineVerticalViewEvent;
import valvivo.engine.ui.layer.LayerView;
import valvivo.engine.ui.timeline.TimelineView;
import valvivo.engine.util.event.EventBus;

public class HeaderView extends JPanel {
	private final EventBus eventBus;
	private final JScrollBar scrollBar;

	private final LayerView layerView;

	/**
	 * Copy-on-write lists iterate over a snapshot, so paint and recalc never throw
	 * ConcurrentModificationException even if the list changes meanwhile.
	 */
	private final List<Layer> layers = new CopyOnWriteArrayList<>();
	private final Scale scale = new Scale(1);

	/**
	 * Set from layers.size() on each recalc. The constructor's local variable of the same name
	 * shadows this field.
	 */
	private int layerCount = 0;
	/**
	 * The scroll value in pixels, copied from the bar on each change. paint subtracts it, and the
	 * fired intervals start at it.
	 */
	private int offset = 0;

	public HeaderView(final EventBus eventBus, TimelineManager manager, TimelineView timeline, TimeManager timeManager) {
		this.eventBus = eventBus;
		this.scrollBar = new JScrollBar(JScrollBar.VERTICAL);

		this.layerView = new LayerView(eventBus, manager, timeline, timeManager);

		// The model fires whenever its value changes. This includes a setValue(0) from recalc that
		// moves the bar off a nonzero value.
		this.scrollBar.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				offset = scrollBar.getValue();
				invalidate();
				repaint();

				// For example, an offset of 30 and a height of 200 give the interval 30 to 230.
				Interval interval = new Interval(offset, offset + getHeight());
				eventBus.fireEvent(new TimelineVerticalViewEvent(scale, interval));
			}
		});


		// At least three layers are created: a manager reporting 5 gives 5, and one reporting 1
		// gives 3.
		int layerCount = Math.max(3, manager.getSceneLayers());
		for (int index = 0; index < layerCount; index++) {
			layers.add(new SceneLayer(index));
		}
	}

	public LayerView getLayerView() {
		return layerView;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		// Recomputes the scroll range and layer bounds for the current height, then reports the
		// same kind of range the scroll listener does.
		recalc();

		Interval interval = new Interval(offset, offset + getHeight());
		eventBus.fireEvent(new TimelineVerticalViewEvent(scale, interval));
	}

	public JScrollBar getScrollBar() {
		return scrollBar;
	}

	public List<Layer> getLayers() {
		// A read-only view of the live list, so callers see later changes but cannot add or remove
		// layers.
		return Collections.unmodifiableList(layers);
	}

	@Override
	public void paint(Graphics g) {
		FontMetrics fontMetrics = g.getFontMetrics();

		// Only the clip rectangle is cleared with the background color, which limits the cost of
		// partial repaints.
		Rectangle clip = g.getClipBounds();

		g.setColor(UIColor.Background.color);
		g.fillRect(clip.x, clip.y, clip.width, clip.height);

		for (Layer layer : layers) {
			Rectangle bounds = layer.getBounds();
			int x = bounds.x;
			// Subtracting offset scrolls the headers; a layer at y 40 with offset 30 draws at 10.
			int y = bounds.y - offset;
			int w = bounds.width;
			int h = bounds.height;

			g.setColor(UIColor.Panel.color);
			g.fillRoundRect(x, y, w, h, 5, 5);
			g.setColor(UIColor.Border.color);
			g.drawRoundRect(x, y, w, h, 5, 5);

			// The label is the layer's type and index. It is indented by the border width, with
			// its baseline one font height below the box's top edge.
			g.drawString(
					String.format("%s #%d", layer.getType(), layer.getIndex()),
					x + UISize.Border.w,
					y + fontMetrics.getHeight()
			);
		}
	}

	private void recalc() {
		layerView.setLayers(layers);

		layerCount = layers.size();
		// The total is one header height per layer plus a border at the top and bottom. For
		// example, 5 layers with header height 40 and border 4 give 5*40+8 = 208.
		int totalHeight = layerCount * UISize.Header.h + (2 * UISize.Border.h);
		// When all layers fit, the bar is disabled and scrolled back to the top.
		if (totalHeight <= getHeight()) {
			scrollBar.setEnabled(false);
			scrollBar.setValue(0);
		} else {
			scrollBar.setEnabled(true);
			scrollBar.setMinimum(0);
			// The largest value is the overflow, so scrolling to the end shows the last layer at the
			// bottom; the value stops the bar's visible amount short of its maximum.
			scrollBar.setMaximum(totalHeight - getHeight() + scrollBar.getVisibleAmount());
		}

		// Layers stack downward with one header height per slot, and each box is inset by the
		// border on every side. For example, index 2 with header height 40 and border 4 gives y =
		// 84 and h = 32.
		int index = 0;
		for (Layer layer : layers) {
			int x = UISize.Border.w;
			int y = index * UISize.Header.h + UISize.Border.h;
			int w = UISize.Header.w - (2 * UISize.Border.w);
			int h = UISize.Header.h - (2 * UISize.Border.h);
			layer.setBounds(new Rectangle(x, y, w, h));
			index++;
		}
	}
}
