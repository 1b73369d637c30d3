/*
 * Draws and edits a spline parameter in one two-dimensional projection over a Grid. A
 * CoordinateMapper turns curve points into view coordinates; the code both uses its return value
 * and relies on it changing the vector in place, and applies it again to turn view coordinates
 * back. A plain click adds a point, a plain drag moves the node under the pointer, ctrl-drag pans
 * and the wheel zooms. The curve is sampled 16 times per node index for the red line, and nodes
 * are boxed blue or yellow by their position in groups of three.
 */
package valvivo.engine.ui.parameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

import valvivo.engine.math.CoordinateMapper;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.math.curve.Curve;
import valvivo.engine.parameter.SplineVector3Parameter;

public class SplineEditorPanel extends JPanel {
	private static final Color COLOR_NODE = Color.BLUE;
	private static final Color COLOR_CONTROL = Color.YELLOW;
	private static final Color COLOR_SPLINE = Color.RED;
	private static final Color COLOR_LABEL = Color.WHITE;

	private static final float ZOOM_AMOUNT = 0.1f;

	private final Grid grid;
	private final SplineVector3Parameter parameter;
	private final CoordinateMapper mapper;
	private final String label;

	public static void main(String[] args) {
		JFrame frame = new JFrame("Editor");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.getContentPane().add(
				new SplineEditorPanel("X/Y", new SplineVector3Parameter(), new CoordinateMapper(CoordinateMapper.Axis.X, CoordinateMapper.Axis.Y, CoordinateMapper.Axis.Z)),
				BorderLayout.CENTER
		);

		frame.setSize(300, 300);
		frame.setVisible(true);
	}

	public SplineEditorPanel(String label, SplineVector3Parameter parameter, CoordinateMapper mapper) {
		this.label = label;
		this.parameter = parameter;
		this.mapper = mapper;
		this.grid = new Grid();

		addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Unlike GridControl there are no ctrl or shift variants; the wheel always zooms
				// both axes.
				grid.zoom(e.getWheelRotation() * ZOOM_AMOUNT);
				repaint();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			private Point start;
			private Vector3f active = null;

			@Override
			public void mouseMoved(MouseEvent e) {
				start = e.getPoint();
				// Any plain move between drags drops the grabbed point, so each drag picks a node
				// afresh.
				active = null;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == 0) {
					if (active == null) {
						// The node is found only once per drag, so a fast move that outruns the
						// 10-pixel radius keeps hold of it.
						active = findPoint(e.getPoint().x, e.getPoint().y);
						if (active == null) {
							return;
						}
					}

					Vector3f point = new Vector3f(e.getPoint().x, e.getPoint().y, 0);
					point = grid.screenToGrid(point);

					// The stored node is edited in place: it is mapped into view space, its two
					// view axes are overwritten and it is mapped back, which keeps the coordinate
					// this view does not show.
					mapper.map(active);
					active.x = point.x;
					active.y = point.y;
					mapper.map(active);

					redraw();
				} else {
					// With ctrl held, the drag pans instead, using the same incremental deltas as
					// GridControl.
					int deltaX = start.x - e.getPoint().x;
					int deltaY = start.y - e.getPoint().y;

					if (deltaX != 0 || deltaY != 0) {
						grid.pan(deltaX, deltaY);
						start = e.getPoint();
						repaint();
					}
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == 0) {
					addPoint(e.getX(), e.getY());
				}
			}
		});
	}

	protected Vector3f findPoint(int x, int y) {
		for (Vector3f point : parameter.getCurve().nodes()) {
			Vector3f p = mapper.map(new Vector3f(point));
			Vector2f screen = grid.gridToScreen(new Vector2f(p.x, p.y));
			float dx = x - screen.x;
			float dy = y - screen.y;
			// 100 is 10 squared, so a node is hit within 10 pixels; the first match in node order
			// wins when nodes overlap.
			if (dx * dx + dy * dy < 100.0f) {
				return point;
			}
		}
		return null;
	}

	@Override
	public void paint(Graphics g) {
		// The grid maps screen and grid from the clip it draws in, so it always draws the whole view.
		g.setClip(0, 0, getWidth(), getHeight());
		grid.draw(g);

		// paint the spline
		Curve curve = parameter.getCurve();
		List<Vector3f> nodes = curve.nodes();

		g.setColor(COLOR_SPLINE);
		Vector3f p1 = null;
		Vector3f p2;

		for (int idx = 0; idx < nodes.size(); idx++) {
			// u walks each index in sixteenths, e.g. idx 2 and i 4 give 2.25; a null from
			// curve.get ends sampling for that index, and p1 carries over so consecutive samples
			// join into one line.
			for (int i = 0; i < 16; i++) {
				float u = idx + i / 16f;
				p2 = curve.get(u);
				if (p2 == null) {
					break;
				}
				p2 = mapper.map(new Vector3f(p2));
				p2 = grid.gridToScreen(p2);
				if (p1 != null) {
					g.drawLine((int) p1.x, (int) p1.y, (int) p2.x, (int) p2.y);
				}
				p1 = p2;
			}
		}

		// paint nodes
		int index = 0;
		for (Vector3f p : nodes) {
			// Index 0, 3, 6 and so on are drawn as nodes and the two entries after each as control
			// points.
			switch (index % 3) {
				case 0:
					g.setColor(COLOR_NODE);
					break;
				case 1:
				case 2:
					g.setColor(COLOR_CONTROL);
					break;
			}
			index++;
			p = mapper.map(new Vector3f(p));
			p = grid.gridToScreen(p);
			// A 4 by 4 box centred on the point.
			g.drawRect((int) p.x - 2, (int) p.y - 2, 4, 4);
		}

		g.setColor(COLOR_LABEL);
		g.drawString(label, 2, 12);
	}

	private void addPoint(int x, int y) {
		// The click becomes a grid point with z 0, so the new node's third coordinate is 0 once
		// mapped back to parameter space.
		Vector3f point = grid.screenToGrid(new Vector3f(x, y, 0));
		parameter.getCurve().add(mapper.map(point));
		redraw();
	}

	private void redraw() {
		// Repainting the container also refreshes sibling panels showing the same parameter, so an
		// edit in one view appears in the others.
		if (getParent() != null) {
			getParent().repaint();
		} else {
			repaint();
		}
	}
}
