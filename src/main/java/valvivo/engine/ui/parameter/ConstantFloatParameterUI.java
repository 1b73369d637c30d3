/*
 * Edits a constant float parameter through a labelled FloatTextField seeded with its current
 * value; each value the field reports to its listener is written straight to the parameter.
 */
package valvivo.engine.ui.parameter;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import valvivo.engine.parameter.ConstantFloatParameter;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.ui.ValueChangeListener;
import valvivo.engine.ui.component.FloatTextField;

public class ConstantFloatParameterUI extends JPanel {
	private final ConstantFloatParameter parameter;
	private final FloatTextField field;

	public ConstantFloatParameterUI(Parameter<?> parameter) {
		setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		this.parameter = (ConstantFloatParameter) parameter;
		this.field = new FloatTextField(this.parameter.getValue());
		this.field.addValueChangeListener(new ValueChangeListener<Float>() {
			@Override
			public void onValueChanged(Float value) {
				// The qualified this is needed because the constructor argument, also named
				// parameter, shadows the typed field inside this listener.
				ConstantFloatParameterUI.this.parameter.setValue(value);
			}
		});

		add(new JLabel("Value:"));
		add(field);
	}
}
