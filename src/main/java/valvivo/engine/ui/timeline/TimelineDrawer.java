/*
 * Paints a timeline ruler into the graphics clip: a filled background, short minor lines at each
 * tenth of a tick spacing, full-height labelled lines at each tick spacing, a current-time
 * indicator and a border. The caller supplies the scale, the time at the left edge, the tick
 * spacing and the current time. Every x position comes from that time minus the offset, passed
 * through the scale.
 */
package valvivo.engine.ui.timeline;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import valvivo.engine.time.Scale;
import valvivo.engine.ui.UIColor;

/**
 * Module for drawing the timeline.
 * Draws the horizontal bar, with its ticks, texts, etc.
 */
public class TimelineDrawer {
	/**
	 * Needs a clip to be set, because the whole layout is computed from the clip bounds.
	 */
	void paint(Graphics graphics, Scale scale, float offset, float timePerTick, float currentTime) {
		final FontMetrics fontMetrics = graphics.getFontMetrics();
		final Rectangle bounds = graphics.getClipBounds();

		graphics.setColor(UIColor.Background.color);
		graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

		//round offset to timePerTick
		final float start = (int) (offset / timePerTick) * timePerTick;
		float length = scale.toTime(bounds.width);
		int h = fontMetrics.getHeight();
		final int labelBottom = bounds.y + h + 8;

		final int top = bounds.y;
		final int vh = 2 * bounds.height / 3;
		// Minor lines cover the bottom third of the height, but their top is pushed below the
		// label row when the bar is short.
		int shortTop = Math.max(labelBottom, bounds.y + vh);
		int bottom = top + bounds.height;

		// Counts down once per minor line: from 5, the sixth line hits 0 and gets the medium
		// colour; then it goes to -1, wraps to 8 and reaches 0 again ten lines later, midway
		// between labelled ticks.
		int tick = 5;

		for (float time = start; time < offset + length; time += (timePerTick * 0.1f)) {
			graphics.setColor(UIColor.LightBorder.color);

			if (tick == 0) {
				graphics.setColor(UIColor.MediumBorder.color);
			}

			int x = scale.fromTime(time - offset);
			graphics.drawLine(x, shortTop, x, bottom);

			if (tick-- < 0) {
				tick += 10;
			}
		}

		graphics.setColor(UIColor.Border.color);

		// Uses the same start as the minor loop, so labelled lines fall on every tenth minor line.
		for (float time = start; time < offset + length; time += timePerTick) {
			int x = scale.fromTime(time - offset);
			graphics.drawLine(x, top, x, bottom);
			graphics.drawString(String.format("%.1f", time), x + 3, top + h);
		}

		graphics.setColor(UIColor.Indicator.color);
		int x = scale.fromTime(currentTime - offset);
		graphics.drawLine(x, top, x, bottom);

		// Last pixel column inside the clip, used for the right border.
		final int xend = bounds.x + bounds.width - 1;

		graphics.setColor(UIColor.Border.color);
		graphics.drawLine(bounds.x, bottom - 1, xend, bottom - 1);
		graphics.drawLine(bounds.x, top, bounds.x, bottom - 1);
		graphics.drawLine(xend, top, xend, bottom - 1);
	}
}
