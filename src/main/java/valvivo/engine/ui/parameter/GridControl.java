/*
 * Adds wheel zoom and drag panning for a Grid to a component, repainting the component after each
 * change. Ctrl with the wheel zooms only x, shift only y, and a plain wheel both. The enabled
 * flag, switched by disable and enable, stops both handlers while still letting moves update the
 * drag start.
 */
package valvivo.engine.ui.parameter;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class GridControl {
	protected static final float ZOOM_AMOUNT = 0.1f;
	private boolean enabled = true;

	public GridControl(final Component component, final Grid grid) {
		component.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (!enabled) {
					return;
				}

				// Each notch is 0.1, so one notch toward the user (a positive rotation) widens the
				// visible area by 10 percent.
				float amount = e.getWheelRotation() * ZOOM_AMOUNT;

				if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0) {
					grid.zoomX(amount);
				} else if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0) {
					grid.zoomY(amount);
				} else {
					grid.zoom(amount);
				}

				component.repaint();
			}
		});

		component.addMouseMotionListener(new MouseMotionAdapter() {
			private Point start;

			@Override
			public void mouseMoved(MouseEvent e) {
				// The last pointer position becomes the drag start; after each pan start moves to
				// the current point, so deltas are per event, not from the press.
				start = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (!enabled) {
					return;
				}

				// Start minus current: dragging right gives a negative deltaX, which moves the
				// area left so the content follows the pointer.
				int deltaX = start.x - e.getPoint().x;
				int deltaY = start.y - e.getPoint().y;

				if (deltaX != 0 || deltaY != 0) {
					grid.pan(deltaX, deltaY);
					start = e.getPoint();
					component.repaint();
				}
			}
		});
	}

	public void disable() {
		this.enabled = false;
	}

	public void enable() {
		this.enabled = true;
	}
}
