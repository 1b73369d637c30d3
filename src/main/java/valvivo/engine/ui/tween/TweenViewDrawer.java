/*
 * Renders one tween on a grid in one base colour, drawing the segments between consecutive points
 * first and the point tokens over them. The earlier point's type picks the segment shape: a step,
 * a straight line, or a cubic Bézier sampled into short lines. The same token shapes, in the
 * indicator colour, mark the selected point, and drawLengths labels its x-distance to its
 * neighbours.
 */
package valvivo.engine.ui.tween;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.TweenPoint;
import valvivo.engine.ui.UIColor;
import valvivo.engine.ui.parameter.Grid;

/**
 * Draws the points and segments of a tween on a grid.
 */
public class TweenViewDrawer {
	/**
	 * Always true, so sampled curve x values are overwritten with a linear blend and the curve
	 * stays a function of x.
	 */
	private final boolean strictlyOneDimensional = true;

	private final int token;
	private final Grid grid;
	private final Color baseColor;
	private final Color darkColor;
	private final Color darkerColor;

	public TweenViewDrawer(int token, Grid grid, Color baseColor) {
		this.token = token;
		this.grid = grid;
		this.baseColor = baseColor;
		// Segments and handle circles use darkColor, and handle lines the still darker
		// darkerColor.
		this.darkColor = baseColor.darker();
		this.darkerColor = darkColor.darker();
	}

	public void draw(Graphics g, Collection<TweenPoint> points) {
		drawSegments(g, points);
		drawPointTokens(g, points);
	}

	private void drawSegments(Graphics g, Collection<TweenPoint> points) {
		Iterator<TweenPoint> iterator = points.iterator();
		PointType interpolation = null;
		Vector2f vecLast = null;
		TweenPoint tp;
		TweenPoint last = null;

		g.setColor(darkColor);
		while (iterator.hasNext()) {
			tp = iterator.next();
			Vector2f vec = grid.gridToScreen(tp.getPoint());
			// The first point only seeds last, interpolation and vecLast; nothing is drawn until
			// the second point.
			if (interpolation == null) {
				last = tp;
				interpolation = tp.getType();
				vecLast = vec;
			} else {
				// A segment into a Curve point is drawn as a curve even when the earlier point is
				// not a Curve, so its left handle shapes the end.
				if (tp.getType() == PointType.Curve && interpolation != PointType.Curve) {
					float dx = vec.x - vecLast.x;
					float dy = vec.y - vecLast.y;
					// Screen-space length between the two points, used only to choose how many
					// pieces the curve is split into.
					float length = (float) Math.sqrt(dx * dx + dy * dy);
					drawCurveSegment(g, last, tp, length);
				} else {
					switch (interpolation) {
						case Step:
							// A step holds the earlier y across to the new x, then rises or falls
							// vertically to the new y.
							g.drawLine((int) vecLast.x, (int) vecLast.y, (int) vec.x, (int) vecLast.y);
							g.drawLine((int) vec.x, (int) vecLast.y, (int) vec.x, (int) vec.y);
							break;
						case Interpolation:
							g.drawLine((int) vecLast.x, (int) vecLast.y, (int) vec.x, (int) vec.y);
							break;
						case Curve:
							float dx = vec.x - vecLast.x;
							float dy = vec.y - vecLast.y;
							float length = (float) Math.sqrt(dx * dx + dy * dy);
							drawCurveSegment(g, last, tp, length);
							break;
						default:
							break;
					}
				}
				interpolation = tp.getType();
				vecLast = vec;
				last = tp;
			}
		}
	}

	private void drawCurveSegment(Graphics g, TweenPoint a, TweenPoint b, float distance) {
		final Vector2f c, d;

		// c is the control point at b, from b's left handle; d is the control point at a, from a's
		// right handle. A non-curve end gets a fixed offset of 0.1 grid units along x, pointing
		// into the segment.
		c = new Vector2f(b.getLeft());
		if (b.getType() != PointType.Curve) {
			c.x = -0.1f;
			c.y = 0f;
		}
		c.addLocal(b.getPoint());

		d = new Vector2f(a.getRight());
		if (a.getType() != PointType.Curve) {
			d.x = 0.1f;
			d.y = 0;
		}
		d.addLocal(a.getPoint());

		Vector2f lastPoint = null;
		Vector2f rpos;

		// Line pieces are about 10 screen pixels long, with at least 5. For example, distance 200
		// gives 20 pieces. The loop runs to t = 1, so the last piece ends at b.
		int divisions = (int) Math.max(5, distance / 10f);
		for (int i = 0; i <= divisions; i++) {
			float t = (float) i / divisions;
			rpos = segment(t, a.getPoint(), d, c, b.getPoint());
			if (strictlyOneDimensional) {
				rpos.x = t * (b.getPoint().x - a.getPoint().x) + a.getPoint().x;
			}
			rpos = grid.gridToScreen(rpos);
			if (lastPoint != null) {
				g.drawLine((int) lastPoint.x, (int) lastPoint.y, (int) rpos.x, (int) rpos.y);
			}
			lastPoint = rpos;
		}
	}

	/**
	 * Tokens are drawn after all segments so they sit on top of the lines.
	 */
	private void drawPointTokens(Graphics g, Collection<TweenPoint> points) {
		for (TweenPoint tp : points) {
			Vector2f p = grid.gridToScreen(tp.getPoint());
			int x = (int) p.x;
			int y = (int) p.y;

			g.setColor(baseColor);
			switch (tp.getType()) {
				case Step:
					g.drawRect(x - token, y - token, 2 * token, 2 * token);
					break;
				case Interpolation:
					// Interpolation points are a triangle with its top edge at y - token and its
					// apex at y + token.
					g.drawLine(x - token, y - token, x + token, y - token);
					g.drawLine(x - token, y - token, x, y + token);
					g.drawLine(x + token, y - token, x, y + token);
					break;
				case Curve:
					drawCurveToken(g, tp, p);
					break;
			}
		}
	}

	/**
	 * Finds the points just before and after select by identity in iteration order, then draws the
	 * x-gaps to them with three decimals. The left label ends 4 pixels left of x, the right label
	 * starts 4 pixels right of it, and both are raised by the text height.
	 */
	public void drawLengths(Graphics g, int x, int y, TweenPoint select, Collection<TweenPoint> points) {
		if (select == null)
			return;

		TweenPoint before = null, after = null;

		TweenPoint current;
		Iterator<TweenPoint> it = points.iterator();
		top:
		while (it.hasNext()) {
			current = it.next();
			if (select == current) {
				if (it.hasNext()) {
					after = it.next();
				}
				break top;
			}
			before = current;
		}

		FontMetrics metrics = g.getFontMetrics();
		if (before != null) {
			String input = String.format("%.3f", select.getPoint().x - before.getPoint().x);
			Rectangle2D rect = metrics.getStringBounds(input, g);
			g.drawString(input, (int) (x - rect.getWidth() - 4), (int) (y - rect.getHeight()));
		}

		if (after != null) {
			String input = String.format("%.3f", after.getPoint().x - select.getPoint().x);
			Rectangle2D rect = metrics.getStringBounds(input, g);
			g.drawString(input, x + 4, (int) (y - rect.getHeight()));
		}
	}


	/**
	 * Same shapes as the point tokens, but in the indicator colour, and a curve point gets only
	 * its centre circle.
	 */
	public void drawIndicator(Graphics g, int x, int y, PointType type) {
		g.setColor(UIColor.Indicator.color);
		switch (type) {
			case Step:
				g.drawRect(x - token, y - token, 2 * token, 2 * token);
				break;
			case Interpolation:
				g.drawLine(x - token, y - token, x + token, y - token);
				g.drawLine(x - token, y - token, x, y + token);
				g.drawLine(x + token, y - token, x, y + token);
				break;
			case Curve:
				g.drawOval(x - token, y - token, 2 * token, 2 * token);
				break;
		}
	}

	/**
	 * Handle lines are drawn before the circles so the circles sit over them.
	 */
	private void drawCurveToken(Graphics g, TweenPoint tp, Vector2f p) {
		Vector2f l = grid.gridToScreen(new Vector2f(tp.getPoint()).addLocal(tp.getLeft()));
		Vector2f r = grid.gridToScreen(new Vector2f(tp.getPoint()).addLocal(tp.getRight()));

		int lx = (int) l.x;
		int ly = (int) l.y;
		int rx = (int) r.x;
		int ry = (int) r.y;
		int cx = (int) p.x;
		int cy = (int) p.y;

		g.setColor(darkerColor);
		g.drawLine(lx, ly, cx, cy);
		g.drawLine(cx, cy, rx, ry);
		g.setColor(baseColor);
		g.drawOval(cx - token, cy - token, 2 * token, 2 * token);
		g.setColor(darkColor);
		g.drawOval(lx - token, ly - token, 2 * token, 2 * token);
		g.drawOval(rx - token, ry - token, 2 * token, 2 * token);
	}

	/**
	 * Cubic Bézier with a and d as endpoints and b and c as controls; at t = 0.5 the weights are
	 * 0.125, 0.375, 0.375 and 0.125. drawCurveSegment passes (a, d, c, b), so its d and c are the
	 * controls here.
	 */
	private Vector2f segment(float t, Vector2f a, Vector2f b, Vector2f c, Vector2f d) {
		float inv = 1 - t;
		float ba = (3 * inv * inv) * t;
		float bb = 3 * inv * (t * t);
		float ia = inv * inv * inv;
		float ib = t * t * t;

		Vector2f result = new Vector2f();
		result.x = ia * a.x + ba * b.x + bb * c.x + ib * d.x;
		result.y = ia * a.y + ba * b.y + bb * c.y + ib * d.y;
		return result;
	}
}
