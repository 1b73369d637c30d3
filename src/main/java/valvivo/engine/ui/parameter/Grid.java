/*
 * Maps between a rectangle of grid coordinates and the pixels of the component it paints into, and
 * draws a black background, labelled grid lines and the two axes. draw sets the scale and height
 * from the clip bounds, so the mapping and snapping methods are only correct after at least one
 * draw with the current size. Screen y grows downward while grid y grows upward, so y is flipped
 * around height in both directions. zoom, zoomX, zoomY and pan change the area in place, and the
 * next draw derives the new scale from it.
 */
package valvivo.engine.ui.parameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.ui.AxisUtil;

public class Grid {
	private static final Color COLOR_AXIS = new Color(0xa0a0a0);
	private static final Color COLOR_GRID = new Color(0x404040);
	private static final Color COLOR_TEXT = new Color(0x808080);

	private static final int TICK_SPACING = 50;

	// grid area
	private final Rectangle area;
	/**
	 * Grid units per pixel on each axis; draw sets it to area size divided by clip size.
	 */
	private final Vector2f scale;
	private final Font font;

	/**
	 * Taken for the label font from the first Graphics drawn on and kept afterwards.
	 */
	private FontMetrics fontMetrics;
	/**
	 * Pixel height of the last clip, used to flip y between screen and grid.
	 */
	private int height;

	/**
	 * Grid-line spacing in grid units, set by each draw and used by the snap methods; both stay 0
	 * until the first draw.
	 */
	private float horizontalSpacing;
	private float verticalSpacing;

	public Grid() {
		// By default the view spans -1 to 1 on both axes.
		this.area = new Rectangle(-1, -1, 2, 2);
		this.scale = new Vector2f(1f, 1f);
		this.font = new Font("Areal", Font.PLAIN, 10);
	}

	public Rectangle area() {
		return area;
	}

	public void area(Rectangle area) {
		this.area.copy(area);
	}

	/**
	 * With area (-1, -1, 2, 2) and a 200 by 200 clip the scale is 0.01, so screen (100, 50) gives
	 * x = -1 + 100 * 0.01 = 0 and y = -1 + (200 - 50) * 0.01 = 0.5.
	 */
	public Vector2f screenToGrid(Vector2f coord) {
		float x = area.x + coord.x * scale.x;
		float y = area.y + (height - coord.y) * scale.y;
		return new Vector2f(x, y);
	}

	public Vector3f screenToGrid(Vector3f coord) {
		float x = area.x + coord.x * scale.x;
		float y = area.y + (height - coord.y) * scale.y;
		return new Vector3f(x, y, coord.z);
	}

	/**
	 * Inverse of screenToGrid: grid (0, 0.5) in the same view gives x = 1 / 0.01 = 100 and y = 200
	 * - 1.5 / 0.01 = 50.
	 */
	public Vector2f gridToScreen(Vector2f coord) {
		float x = (coord.x - area.x) / scale.x;
		float y = height - (coord.y - area.y) / scale.y;
		return new Vector2f(x, y);
	}

	public Vector3f gridToScreen(Vector3f coord) {
		float x = (coord.x - area.x) / scale.x;
		float y = height - (coord.y - area.y) / scale.y;
		return new Vector3f(x, y, coord.z);
	}

	/**
	 * The factor is 1 + amount, and the origin moves by half the change so the centre stays put:
	 * amount 0.1 turns width 2 at x -1 into width 2.2 at x -1.1. Positive amounts zoom out,
	 * negative zoom in.
	 */
	public void zoom(float amount) {
		amount = 1f + amount;
		float dx = area.width;
		float dy = area.height;
		float w = dx * amount;
		float h = dy * amount;
		area.x += (area.width - w) / 2.0f;
		area.y += (area.height - h) / 2.0f;
		area.width = w;
		area.height = h;
	}

	public void zoomX(float amount) {
		amount = 1f + amount;
		float dx = area.width;
		float w = dx * amount;
		area.x += (area.width - w) / 2.0f;
		area.width = w;
	}

	public void zoomY(float amount) {
		amount = 1f + amount;
		float dy = area.height;
		float h = dy * amount;
		area.y += (area.height - h) / 2.0f;
		area.height = h;
	}

	/**
	 * Pixel deltas become grid units through the scale; y is negated because screen y points down.
	 */
	public void pan(float dx, float dy) {
		area.x += dx * scale.x;
		area.y += -dy * scale.y;
	}

	/**
	 * The int cast truncates, so snapping goes toward zero: with spacing 0.5, 1.3 gives 1.0 and
	 * -1.3 gives -1.0.
	 */
	public float snapHorizontal(float h) {
		return ((int) (h / horizontalSpacing)) * horizontalSpacing;
	}

	public float snapVertical(float v) {
		return ((int) (v / verticalSpacing)) * verticalSpacing;
	}

	public void draw(Graphics g) {
		// Cached on first draw, for the label font.
		if (fontMetrics == null) {
			fontMetrics = g.getFontMetrics(font);
		}

		// The clip, not the component size, sets scale and height, so the caller must clip to the
		// whole view or the mapping shrinks to the repaint region.
		Rectangle clip = new Rectangle(g.getClipBounds());

		scale.x = area.width / clip.width;
		scale.y = area.height / clip.height;
		height = (int) (clip.height);

		g.setColor(Color.black);
		g.fillRect((int) clip.x, (int) clip.y, (int) clip.width, (int) clip.height);

		g.setFont(font);

		drawGrid(g, clip);

		// The vertical axis is drawn only when x = 0 lies strictly inside the visible range.
		if (area.x < 0 && area.x + area.width > 0) {
			Vector2f u = gridToScreen(new Vector2f(0, area.y));
			Vector2f v = gridToScreen(new Vector2f(0, area.y + area.height));
			g.setColor(COLOR_AXIS);
			g.drawLine((int) u.x, (int) u.y, (int) v.x, (int) v.y);
		}

		if (area.y < 0 && area.y + area.height > 0) {
			Vector2f u = gridToScreen(new Vector2f(area.x, 0));
			Vector2f v = gridToScreen(new Vector2f(area.x + area.width, 0));
			g.setColor(COLOR_AXIS);
			g.drawLine((int) u.x, (int) u.y, (int) v.x, (int) v.y);
		}
	}

	private void drawGrid(Graphics g, Rectangle clip) {
		// About one line per 50 pixels is requested: a 300-pixel width asks AxisUtil for 6
		// divisions.
		int horizontal = (int) (clip.width / TICK_SPACING);
		int vertical = (int) (clip.height / TICK_SPACING);

		horizontalSpacing = AxisUtil.spacing(area.width, horizontal);
		verticalSpacing = AxisUtil.spacing(area.height, vertical);

		// Decimal places follow the spacing: 0.05 gives (int) -1.30 = -1, minus 1 is -2, so two
		// decimals; 50 gives 1 - 1 = 0, so none.
		int h = (int) Math.log10(horizontalSpacing) - 1;
		h = h < 0 ? -h : 0;
		// The doubled percent sign escapes itself, producing a format such as %.2f.
		String hf = String.format("%%.%df", h);

		int v = (int) Math.log10(verticalSpacing) - 1;
		v = v < 0 ? -v : 0;
		String vf = String.format("%%.%df", v);

		// lines at each horizontal step
		float i = ((int) (area.x / horizontalSpacing)) * horizontalSpacing;
		while (i < area.x + area.width) {
			Vector2f u = gridToScreen(new Vector2f(i, area.y));
			Vector2f v2 = gridToScreen(new Vector2f(i, area.y + area.height));
			g.setColor(COLOR_GRID);
			g.drawLine((int) u.x, (int) u.y, (int) v2.x, (int) v2.y);
			// A label is skipped when its line is within a quarter spacing of the right edge,
			// where the text would be cut off.
			if (i + (horizontalSpacing * .25f) < area.x + area.width) {
				// u is the line's bottom end, so u.y equals height and height - u.y is 0, which
				// puts every x label at the top edge.
				string(g, String.format(hf, i), (int) u.x, height - u.y);
			}
			i += horizontalSpacing;
		}

		// lines at each vertical step
		i = ((int) (area.y / verticalSpacing)) * verticalSpacing;
		while (i < area.y + area.height) {
			Vector2f u = gridToScreen(new Vector2f(area.x, i));
			Vector2f v2 = gridToScreen(new Vector2f(area.x + area.width, i));
			g.setColor(COLOR_GRID);
			g.drawLine((int) u.x, (int) u.y, (int) v2.x, (int) v2.y);
			if (i + (verticalSpacing * .25f) < area.y + area.height) {
				// Y labels sit at the left edge, level with their line.
				string(g, String.format(vf, i), 0, (int) u.y);
			}
			i += verticalSpacing;
		}
	}

	private void string(Graphics g, String str, float x, float y) {
		g.setColor(COLOR_TEXT);
		// The text is pushed down by its own height so it hangs below the given point, and 2
		// pixels right of it; fontMetrics must already be set by draw.
		g.drawString(str, (int) x + 2, (int) (y + fontMetrics.getStringBounds(str, g).getHeight()));
	}
}
