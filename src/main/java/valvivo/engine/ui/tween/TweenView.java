/*
 * A Swing panel for editing one to four tweens on a shared grid, each wrapped in a TweenViewPath
 * with its own coloured drawer. A mouse press hit-tests every point and curve handle to pick
 * activePath, activePoint and activeType. A drag then moves that part through moveActivePoint and
 * updates the tween, and release clears activePoint and re-enables the grid control. Keys 1 to 4
 * add a point at the last mouse position, and E cycles the active point's type. A right click
 * opens a popup whose choices reach actionPerformed, which works on menuPoint and menuInvocation
 * saved when the menu opened.
 */
package valvivo.engine.ui.tween;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import valvivo.engine.math.Interval;
import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.Tween;
import valvivo.engine.math.tween.TweenPoint;
import valvivo.engine.ui.parameter.Grid;
import valvivo.engine.ui.parameter.GridControl;

public class TweenView extends JPanel implements ActionListener {

	/**
	 * Half-size in pixels of the drawn point tokens, also used as the hit-test radius around
	 * points and handles.
	 */
	static private final int TOKEN = 4;
	/**
	 * COLORS and TWEEN_NAMES are parallel: tween i in the constructor's iteration order is drawn
	 * in COLORS[i] and offered in the Add menu as TWEEN_NAMES[i].
	 */
	static private final Color[] COLORS = new Color[]{
			Color.blue, Color.green, Color.red, Color.white
	};
	static private final String[] TWEEN_NAMES = new String[]{
			"Blue",
			"Green",
			"Red",
			"White"
	};

	private final Grid grid;
	private final GridControl control;
	private final List<TweenViewPath> paths;

	/**
	 * Last known mouse position in screen pixels, set only by the motion listeners; key presses
	 * and press hit tests read it rather than the event's own coordinates.
	 */
	private final Vector2f mouse = new Vector2f();
	private TweenViewPath activePath;
	/**
	 * Copy of activePoint taken when the popup opens, needed because mouseReleased clears
	 * activePoint before a menu item can be chosen.
	 */
	private TweenPoint menuPoint;
	private TweenPoint activePoint;
	private Vector2f activePosition;
	/**
	 * Which part of activePoint is being dragged: the point itself or its left or right handle.
	 */
	private Point activeType;

	private JMenu itemType;
	private JMenuItem itemStep;
	private JMenuItem itemInterpolation;
	private JMenuItem itemCurve;
	private JMenu itemAdd;
	private JMenuItem itemDelete;
	private JMenuItem[] addItems;

	/**
	 * Screen position where the popup was opened; the Add items place their new point there.
	 */
	private final Vector2f menuInvocation = new Vector2f();

	public TweenView(Collection<Tween> tweens) {
		// Each tween needs a colour and a name from the four-entry tables, so more than
		// COLORS.length (4) tweens would index past them. An empty collection is rejected too.
		if (tweens.isEmpty() || tweens.size() > COLORS.length)
			throw new UnsupportedOperationException("The number of tweens must be between 1 and " + COLORS.length);
		grid = new Grid();
		control = new GridControl(this, grid);
		// i advances with the tweens, so colours follow the collection's iteration order.
		int i = 0;
		paths = new ArrayList<TweenViewPath>(tweens.size());
		for (Tween tween : tweens) {
			TweenViewDrawer drawer = new TweenViewDrawer(TOKEN, grid, COLORS[i++]);
			paths.add(new TweenViewPath(tween, drawer));
		}

		itemType = new JMenu("Type");
		itemStep = new JMenuItem("Straight");
		itemInterpolation = new JMenuItem("Interpolation");
		itemCurve = new JMenuItem("Curve");

		itemAdd = new JMenu("Add");
		itemDelete = new JMenuItem("Delete");

		itemType.add(itemStep);
		itemType.add(itemInterpolation);
		itemType.add(itemCurve);

		itemStep.addActionListener(this);
		itemInterpolation.addActionListener(this);
		itemCurve.addActionListener(this);
		itemDelete.addActionListener(this);

		// Only as many Add items as there are tweens, so addItems[j] always matches paths.get(j).
		addItems = new JMenuItem[paths.size()];
		for (int j = 0; j < paths.size(); j++) {
			addItems[j] = new JMenuItem(TWEEN_NAMES[j]);
			addItems[j].addActionListener(this);
			itemAdd.add(addItems[j]);
		}

		setFocusable(true);
		requestFocusInWindow();
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Stays -1 for any key that does not add a point, which the range check below then
				// ignores.
				int id = -1;
				switch (e.getKeyCode()) {
					case KeyEvent.VK_1:
						id = 0;
						break;
					case KeyEvent.VK_2:
						id = 1;
						break;
					case KeyEvent.VK_3:
						id = 2;
						break;
					case KeyEvent.VK_4:
						id = 3;
						break;
					case KeyEvent.VK_E:
						if (activePoint != null) {
							int next = activePoint.getType().id;
							// Cycles by type id and wraps to id 0 after the last type.
							next = (next + 1) % PointType.values().length;
							activePoint.setType(PointType.fromId(next));
							repaint();
						}
						break;
				}
				// Keys beyond the number of tweens, such as 4 when only two exist, are ignored.
				if (id >= 0 && id < paths.size()) {
					Vector2f point = grid.screenToGrid(mouse);
					TweenViewPath path = paths.get(id);
					path.getTween().addPoint(new TweenPoint(point, PointType.Interpolation));
					repaint();
				}
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				mouse.x = e.getX();
				mouse.y = e.getY();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (activePoint == null)
					return;

				// The change since the last recorded position; if the mouse has not moved a whole
				// pixel nothing is done.
				int deltaX = (int) (mouse.x - e.getX());
				int deltaY = (int) (mouse.y - e.getY());
				if (deltaX == 0 && deltaY == 0) {
					return;
				}

				// Ctrl mirrors the opposite handle, Shift snaps to the grid.
				boolean mirrorPoint = (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0;
				boolean snap = (e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0;
				moveActivePoint(e.getX(), e.getY(), mirrorPoint, snap);
				// The tween is updated after every move so it reflects the changed point before
				// the repaint.
				activePath.update();

				// Saving the position here makes the next drag event compare against this one.
				mouse.x = e.getX();
				mouse.y = e.getY();
				repaint();
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The hit test runs first so that showPopupMenu sees whether a point is under the
				// cursor.
				TweenView.this.mousePressed(e);
				if (e.getButton() == MouseEvent.BUTTON3) {
					showPopupMenu(e.getComponent(), e.getX(), e.getY());
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				TweenView.this.mouseReleased();
			}
		});
	}

	public void recalibrate() {
		// Both intervals start at [0, 0] and are unioned with every tween's interval (x) and range
		// (y).
		Interval interval = new Interval(0f, 0f);
		Interval range = new Interval(0f, 0f);
		for (TweenViewPath path : paths) {
			Tween tween = path.getTween();
			interval.union(tween.getInterval());
			range.union(tween.getRange());
		}

		float width = interval.length();
		// Pads each side by 10% of the length; for example, an interval of 0 to 10 becomes -1 to
		// 11.
		interval.extend(interval.from() - 0.1f * width);
		interval.extend(interval.to() + 0.1f * width);

		float height = range.length();
		range.extend(range.from() - 0.1f * height);
		range.extend(range.to() + 0.1f * height);

		// A zero-length interval or range would give a zero-size grid area, so the grid is left as
		// it was.
		if (interval.length() == 0 || range.length() == 0)
			return;

		grid.area(new Rectangle(interval.from(), range.from(), interval.length(), range.length()));
		repaint();
	}

	@Override
	public void paint(Graphics g) {
		// The grid maps screen and grid from the clip it draws in, so it always draws the whole view.
		g.setClip(0, 0, getWidth(), getHeight());
		grid.draw(g);
		for (TweenViewPath path : paths) {
			path.draw(g);
		}

		// The selected point gets an indicator and the x-distances to its neighbours, drawn at the
		// dragged part's screen position.
		if (activePoint != null && activePath != null) {
			Vector2f p = point(activePoint, activeType);
			p = grid.gridToScreen(p);
			int x = (int) p.x;
			int y = (int) p.y;

			activePath.getTweenDrawer().drawIndicator(g, x, y, activePoint.getType());
			activePath.getTweenDrawer().drawLengths(g, x, y, activePoint, activePath.getTween().getPoints());
		}
	}

	/**
	 * Hit-tests in screen space. Within a path, a later point that matches replaces an earlier
	 * one, and for a curve point a right-handle hit replaces a left one, which replaces a centre
	 * hit. The first path with any hit wins and the rest are skipped.
	 */
	private void mousePressed(MouseEvent event) {
		activePath = null;
		activePoint = null;

		top:
		for (final TweenViewPath path : paths) {
			for (TweenPoint tweenPoint : path.getTween().getPoints()) {
				switch (tweenPoint.getType()) {
					case Step:
					case Interpolation: {
						activePosition = grid.gridToScreen(tweenPoint.getPoint());
						if (near(mouse, activePosition, TOKEN)) {
							activePoint = tweenPoint;
							activeType = Point.Center;
						}
						break;
					}
					case Curve: {
						activePosition = grid.gridToScreen(tweenPoint.getPoint());
						if (near(mouse, activePosition, TOKEN)) {
							activePoint = tweenPoint;
							activeType = Point.Center;
						}

						activePosition = grid.gridToScreen(point(tweenPoint, Point.Left));
						if (near(mouse, activePosition, TOKEN)) {
							activePoint = tweenPoint;
							activeType = Point.Left;
						}

						activePosition = grid.gridToScreen(point(tweenPoint, Point.Right));
						if (near(mouse, activePosition, TOKEN)) {
							activePosition = point(tweenPoint, Point.Right);
							activePoint = tweenPoint;
							activeType = Point.Right;
						}
						break;
					}
				}
			}

			if (activePoint != null) {
				// A middle-button press on a point cycles its type, in the same order as the E
				// key.
				if (event.getButton() == MouseEvent.BUTTON2) {
					int next = activePoint.getType().id;
					next = (next + 1) % PointType.values().length;
					activePoint.setType(PointType.fromId(next));
				}
				activePath = path;
				// The grid control stays disabled while a point is held and is enabled again in
				// mouseReleased.
				control.disable();
				repaint();
				break top;
			}
		}
	}

	/**
	 * Converts the screen position to grid units and optionally snaps it. Handles are stored as
	 * offsets from the point, so moving the centre carries them along. A handle is kept on its own
	 * side: for a centre at x 2, dragging the left handle to x 3 clamps it to x 2, giving an
	 * x-offset of 0. With mirroring, the opposite handle gets the negated offset.
	 */
	private void moveActivePoint(int x, int y, boolean mirrorPoint, boolean snap) {
		Vector2f point = grid.screenToGrid(new Vector2f(x, y));
		if (snap) {
			point.x = grid.snapHorizontal(point.x);
			point.y = grid.snapVertical(point.y);
		}
		switch (activeType) {
			case Center: {
				activePoint.getPoint().set(point);
				break;
			}
			case Left: {
				if (point.x > activePoint.getPoint().x) {
					point.x = activePoint.getPoint().x;
				}
				activePoint.getLeft().set(point).subtractLocal(activePoint.getPoint());
				if (mirrorPoint) {
					activePoint.getRight().set(point).subtractLocal(activePoint.getPoint()).multLocal(-1);
				}
				break;
			}
			case Right: {
				if (point.x < activePoint.getPoint().x) {
					point.x = activePoint.getPoint().x;
				}
				activePoint.getRight().set(point).subtractLocal(activePoint.getPoint());
				if (mirrorPoint) {
					activePoint.getLeft().set(point).subtractLocal(activePoint.getPoint()).multLocal(-1);
				}
				break;
			}
		}
	}

	/**
	 * Compares squared distances to avoid a square root; with radius 4, an offset of (3, 3) gives
	 * 18 > 16, so it misses.
	 */
	private boolean near(Vector2f a, Vector2f b, float radius) {
		return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y) <= radius * radius;
	}

	private enum Point {
		Left,
		Center,
		Right
	}

	/**
	 * Grid position of a point or of one of its handles, found by adding the handle offset to the
	 * point.
	 */
	private Vector2f point(TweenPoint tp, Point type) {
		switch (type) {
			case Left:
				return tp.getPoint().add(tp.getLeft());
			case Right:
				return tp.getPoint().add(tp.getRight());
			default:
				return tp.getPoint();
		}
	}

	private void showPopupMenu(Component component, int x, int y) {
		menuPoint = activePoint;

		JPopupMenu popup = new JPopupMenu("Actions");
		// With no point under the cursor only Add is offered; on a point, Delete and Type are
		// offered instead.
		if (menuPoint == null) {
			popup.add(itemAdd);
		} else {
			popup.add(itemDelete);
			popup.add(itemType);
		}
		popup.show(component, x, y);
		menuInvocation.x = x;
		menuInvocation.y = y;
	}

	private void mouseReleased() {
		activePoint = null;
		control.enable();
		repaint();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Add items are checked first because they need no selected path; item i adds to path i.
		for (int i = 0; i < addItems.length; i++) {
			if (addItems[i].equals(e.getSource())) {
				Vector2f point = grid.screenToGrid(menuInvocation);
				paths.get(i).getTween().addPoint(new TweenPoint(point, PointType.Interpolation));
				repaint();
				return;
			}
		}

		// Delete and the type items act on menuPoint in activePath, which mousePressed set and
		// mouseReleased leaves in place.
		if (activePath == null)
			return;

		Tween tween = activePath.getTween();
		if (itemDelete.equals(e.getSource())) {
			tween.removePoint(menuPoint);
			tween.update();
		}
		if (itemStep.equals(e.getSource())) {
			menuPoint.setType(PointType.Step);
		}
		if (itemInterpolation.equals(e.getSource())) {
			menuPoint.setType(PointType.Interpolation);
		}
		if (itemCurve.equals(e.getSource())) {
			menuPoint.setType(PointType.Curve);
		}
		repaint();
	}
}
