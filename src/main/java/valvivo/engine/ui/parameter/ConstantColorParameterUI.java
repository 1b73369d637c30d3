/*
 * Shows a constant color parameter as a hex label beside a 32 by 32 swatch. Clicking the swatch
 * opens a color chooser; an accepted color is written back to the parameter, the label is
 * refreshed and the swatch is repainted. The swatch reads the parameter again on every paint,
 * through get(0f) rather than getValue.
 */
package valvivo.engine.ui.parameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import valvivo.engine.parameter.ConstantColorParameter;
import valvivo.engine.parameter.Parameter;

public class ConstantColorParameterUI extends JPanel {
	private final ConstantColorParameter parameter;
	private final JComponent colorBox;
	private final JLabel hexColor;

	public ConstantColorParameterUI(final Parameter<?> rawParam) {
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		this.parameter = (ConstantColorParameter) rawParam;
		this.colorBox = new ColorBox();
		this.colorBox.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				spawnColorChooser();
			}
		});

		this.hexColor = new JLabel();
		toText(this.parameter.getValue());

		add(hexColor);
		add(colorBox);
	}

	protected void spawnColorChooser() {
		// The current value seeds the dialog. JColorChooser returns null when the user cancels, so
		// a cancel leaves the parameter, label and swatch untouched.
		Color color = JColorChooser.showDialog(this, "Choose Color", new Color(parameter.getValue()));
		if (color != null) {
			parameter.setValue(color.getRGB());
			toText(color.getRGB());
			colorBox.repaint();
		}
	}

	private void toText(int color) {
		// %06x only sets a minimum width, so a value from getRGB, which carries an opaque alpha
		// byte, prints eight digits: pure red gives 0xffff0000.
		hexColor.setText(String.format("0x%06x", color));
	}

	private class ColorBox extends JPanel {
		public ColorBox() {
			final Dimension size = new Dimension(32, 32);
			setPreferredSize(size);
			setMaximumSize(size);
			setMaximumSize(size);
		}

		@Override
		public void paint(Graphics g) {
			// new Color(int) ignores the top byte, so the swatch is always opaque. The whole clip
			// is filled, whatever region Swing asks to repaint.
			g.setColor(new Color(parameter.get(0f).intValue()));
			Rectangle clip = g.getClipBounds();
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
		}
	}
}
