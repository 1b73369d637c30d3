/*
 * Shows a button that opens a window with three SplineEditorPanels on the same spline parameter,
 * one each labelled X/Y, X/Z and Y/Z, each with its own CoordinateMapper. Each press disposes any
 * earlier window and builds a fresh one, so at most one editor window stays open per panel. When
 * the window is closed this panel repaints.
 */
package valvivo.engine.ui.parameter;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import valvivo.engine.math.CoordinateMapper;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.SplineVector3Parameter;

public class SplineVector3ParameterUI extends JPanel {
	private final SplineVector3Parameter parameter;
	private JFrame frame;

	public SplineVector3ParameterUI(Parameter<?> parameter) {
		setLayout(new FlowLayout(FlowLayout.CENTER));
		this.parameter = (SplineVector3Parameter) parameter;

		final JButton button = new JButton("Edit in dialog");
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showEditor();
			}
		});
		add(button);
	}

	protected void showEditor() {
		// The previous window is hidden and disposed before a new one is built, so repeated
		// presses do not leave editor windows behind.
		if (frame != null) {
			if (frame.isVisible()) {
				frame.setVisible(false);
			}
			frame.dispose();
			frame = null;
		}

		frame = new JFrame("Edit Spline");
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// A 2 by 2 layout with three panels leaves the fourth cell empty.
		frame.getContentPane().setLayout(new GridLayout(2, 2, 5, 5));

		frame.getContentPane().add(new SplineEditorPanel("X/Y", parameter, new CoordinateMapper(CoordinateMapper.Axis.X, CoordinateMapper.Axis.Y, CoordinateMapper.Axis.Z)));
		frame.getContentPane().add(new SplineEditorPanel("X/Z", parameter, new CoordinateMapper(CoordinateMapper.Axis.X, CoordinateMapper.Axis.Z, CoordinateMapper.Axis.Y)));
		frame.getContentPane().add(new SplineEditorPanel("Y/Z", parameter, new CoordinateMapper(CoordinateMapper.Axis.Z, CoordinateMapper.Axis.Y, CoordinateMapper.Axis.X)));

		frame.setSize(600, 600);

		// windowClosed fires once the window is disposed, which DISPOSE_ON_CLOSE does when the
		// user closes it.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				repaint();
			}
		});
		frame.setVisible(true);
	}
}
