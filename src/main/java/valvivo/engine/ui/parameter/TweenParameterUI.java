/*
 * Shows a tween parameter's tweens in a small embedded TweenView, and on a double click opens an
 * 800 by 600 window with a second TweenView over the same tweens. The frame field allows only one
 * such window; it is cleared when the window closes, and the embedded view is then recalibrated so
 * it reflects what was done in the window.
 */
package valvivo.engine.ui.parameter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.TweenParameter;
import valvivo.engine.ui.tween.TweenView;

public class TweenParameterUI extends JPanel {
	private final TweenParameter parameter;
	private final TweenView view;
	private final String parameterName;
	private JFrame frame = null;

	public TweenParameterUI(String name, Parameter<?> param) {
		this.parameterName = name;
		this.parameter = (TweenParameter) param;
		this.view = new TweenView(this.parameter.getTweens());
		this.view.recalibrate();
		setLayout(new BorderLayout());

		setMinimumSize(new Dimension(200, 100));
		setPreferredSize(new Dimension(200, 100));
		add(view, BorderLayout.CENTER);

		view.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A click count above one catches double clicks; single clicks are left to the
				// view itself.
				if (e.getClickCount() > 1) {
					showInFrame();
				}
			}
		});
	}

	protected void showInFrame() {
		// While the window is open, further double clicks do nothing.
		if (frame != null) {
			return;
		}

		final TweenView view = new TweenView(parameter.getTweens());

		frame = new JFrame(parameterName);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(800, 600);
		frame.setVisible(true);
		view.recalibrate();

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				frame = null;
				// The qualified this reaches the embedded view field, since the local view
				// declared above shadows it.
				TweenParameterUI.this.view.recalibrate();
			}
		});
	}
}
