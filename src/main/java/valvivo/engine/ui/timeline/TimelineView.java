/*
 * Shows a horizontally scrollable timeline over an interval and lets the user scrub time with the
 * mouse. recalc links the shared state: from the panel width, the interval and the scale it sets
 * the scroll bar range, the tick spacing and the left-edge time, then fires the visible time range
 * on the event bus. Scroll bar changes, layout, setInterval and setScale all run recalc. Time tick
 * events move the indicator, mouse presses and drags set the time and fire a skip event, and
 * painting hands the current state to a TimelineDrawer.
 */
package valvivo.engine.ui.timeline;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.math.Interval;
import valvivo.engine.time.Scale;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.event.TimeSkipActionEvent;
import valvivo.engine.ui.event.TimeTickEvent;
import valvivo.engine.ui.event.TimelineHorizontalViewEvent;
import valvivo.engine.util.event.EventBus;

/**
 * View of the timeline.
 */
public class TimelineView extends JPanel {
	/**
	 * Target pixel distance between labelled ticks, before the spacing is rounded to a power of
	 * ten.
	 */
	private static final int TICK_SPACING_PIXELS = 100;

	private final EventBus eventBus;
	private final JScrollBar scrollBar;
	private final TimelineDrawer drawer;
	private final TimeManager timeManager;

	private Interval interval;
	private final Scale scale;
	private float tickSpacingTime;
	/**
	 * Time at the left edge, taken from the scroll bar position in recalc.
	 */
	private float offsetTime;
	/**
	 * Latest time from a tick event, drawn as the indicator line.
	 */
	private float time;

	public TimelineView(final EventBus eventBus, final TimelineManager timelineManager, final TimeManager timeManager) {
		this.eventBus = eventBus;
		this.timeManager = timeManager;
		interval = timelineManager.getInterval();
		scale = new Scale(10.0f);
		drawer = new TimelineDrawer();

		scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		scrollBar.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				recalc(true);
				invalidate();
				repaint();
			}
		});

		eventBus.addHandler(TimeTickEvent.TYPE, new TimeTickEvent.Handler() {
			@Override
			public void onTimeTick(final TimeTickEvent te) {
				time = te.getTime();
				repaint();
			}
		});

		final TimeListener listener = new TimeListener();
		addMouseMotionListener(listener);
		addMouseListener(listener);
		addMouseWheelListener(listener);
	}

	public JScrollBar getScrollBar() {
		return scrollBar;
	}

	public Interval getInterval() {
		return interval;
	}

	public float getScale() {
		return scale.get();
	}

	public void setInterval(final Interval interval) {
		this.interval = interval;
		recalc(true);
	}

	public void setScale(final float pixelsPerSecond) {
		scale.set(pixelsPerSecond);
		recalc(true);
	}

	@Override
	public void doLayout() {
		super.doLayout();
		recalc(true);
	}

	/**
	 * Truncates to a tenth of the tick spacing; with a spacing of 1, a time of 2.37 becomes about
	 * 2.3.
	 */
	public float snapTime(final float time) {
		final float l = 0.1f * tickSpacingTime;
		return (int) (time / l) * l;
	}

	@Override
	public void paint(final Graphics graphics) {
		// The drawer lays the ticks out over the clip it draws in, so it always draws the whole view.
		graphics.setClip(0, 0, getWidth(), getHeight());
		drawer.paint(graphics, scale, offsetTime, tickSpacingTime, time);
	}

	/**
	 * Recalculates the scroll bar range, tick spacing and view offset.
	 *
	 * @param clampToScrollbar Whether to rescale so the interval fills the view when it is shorter than the view.
	 */
	private void recalc(final boolean clampToScrollbar) {
		final int viewWidth = getWidth();

		// With no width yet there is nothing to fit; a later doLayout runs recalc again.
		if (viewWidth == 0) {
			return;
		}

		// Pixels by which the interval overflows the view; when positive, this is the scroll
		// range.
		float difference = scale.fromTime(interval.length()) - viewWidth;

		// When the interval is shorter than the view, the scale is set so it fills the view; an
		// 800 pixel view over a length of 40 sets it to 20. The second pass uses false, so it
		// cannot recurse again.
		if (difference < 0 && clampToScrollbar) {
			scale.set(viewWidth / interval.length());
			recalc(false);
			return;
		}

		scrollBar.setEnabled(difference > 0);
		scrollBar.setMinimum(0);
		scrollBar.setMaximum((int) (0.5f + difference));
		tickSpacingTime = calculateSpacingInTime();
		// Converts the scroll bar position in pixels back to a time offset.
		offsetTime = scale.toTime(scrollBar.getValue());
		eventBus.fireEvent(new TimelineHorizontalViewEvent(scale, new Interval(offsetTime, offsetTime + scale.toTime(viewWidth))));
	}

	private float calculateSpacingInTime() {
		// Rounds to the nearest power of ten in log space: 10 seconds per 100 pixels gives 10, 3
		// gives 1 and 4 gives 10.
		final double log = Math.log10(scale.toTime(TICK_SPACING_PIXELS));
		return (float) Math.pow(10.0, (int) (0.5 + log));
	}

	private class TimeListener extends MouseAdapter implements MouseMotionListener, MouseWheelListener {
		private boolean pressed;

		@Override
		public void mouseWheelMoved(final MouseWheelEvent e) {
			// One notch forward gives 0.9 and one notch back gives 1.1, so the scale changes by
			// ten percent per notch.
			final float factor = 1 - 0.1f * (float) e.getPreciseWheelRotation();

			final float middle = getWidth();
			final float delta = 0.1f;
			final float shift = scale.toTime((int) (0.5 * middle * delta));
			offsetTime += shift;

			scale.set(scale.get() * factor);
			// Passes false so this recalc keeps the wheel-chosen scale instead of stretching a
			// short interval to fill the view.
			recalc(false);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			pressed = true;
			post(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			pressed = false;
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			post(e);
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			post(e);
		}

		private void post(final MouseEvent e) {
			// Mouse movement changes the time only while a button is held.
			if (!pressed) {
				return;
			}

			int x = e.getX();
			// Clamps at zero, so clicking left of the start never sets a negative time.
			float newTime = Math.max(0.0f, scale.toTime(x) + offsetTime);
			timeManager.setTime(newTime);
			eventBus.fireEvent(new TimeSkipActionEvent(0.0f));
		}
	}
}
