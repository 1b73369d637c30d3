/*
 * Builds a panel that edits a tween vector parameter and writes each edit straight back into it.
 * The constructor reads the parameter's from and to vectors, start, duration, ease and mode once
 * to fill the widgets. It then registers one listener per widget, and each listener calls the
 * matching setter. The parameter object is the state the panel shares and changes, and the panel
 * never reads it again after construction.
 */
package valvivo.engine.ui.parameter;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Label;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import valvivo.engine.math.Vector3f;
import valvivo.engine.math.easein.EaseIn;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.TweenVector3Parameter;
import valvivo.engine.ui.ValueChangeListener;
import valvivo.engine.ui.component.FloatTextField;
import valvivo.engine.ui.component.TwoPartPanel;
import valvivo.engine.ui.component.VectorTextField;

/**
 * Vector parameters UI panel.
 * Exposes the from vector, to vector, start, length and the interpolation mode.
 */
public class TweenVectorParameterUI extends JPanel {
	/**
	 * The parameter being edited; every listener below writes into this same object.
	 */
	private final TweenVector3Parameter parameter3;
	private final VectorTextField from;
	private final VectorTextField to;
	private final FloatTextField start;
	private final FloatTextField length;

	/**
	 * Suppresses the raw-type warnings raised by the untyped JList instances below.
	 */
	@SuppressWarnings({"unchecked"})
	public TweenVectorParameterUI(final Parameter<?> parameter) {
		super(new BorderLayout(5, 5));

		// The argument must really be a TweenVector3Parameter; any other Parameter makes this cast
		// throw ClassCastException.
		parameter3 = (TweenVector3Parameter) parameter;
		from = new VectorTextField(parameter3.getFrom());
		to = new VectorTextField(parameter3.getTo());
		start = new FloatTextField(parameter3.getStart());
		length = new FloatTextField(parameter3.getDuration());
		start.setColumns(5);
		length.setColumns(5);

		// Each list shows every constant of its enum, so a constant added to EaseIn or EaseIn.Mode
		// adds a row here.
		final JList ease = new JList(EaseIn.values());
		final JList mode = new JList(EaseIn.Mode.values());

		final JPanel easePanel = new JPanel(new GridLayout(1, 2));
		// The current values are selected before the listeners are attached further down, so this
		// initial selection does not call back into the parameter.
		ease.setSelectedValue(parameter3.getEaseIn(), true);
		mode.setSelectedValue(parameter3.getMode(), true);
		easePanel.add(ease);
		easePanel.add(mode);

		final JPanel timePanel = new JPanel(new GridLayout(2, 1));
		timePanel.add(new TwoPartPanel(new Label("Start:"), start));
		timePanel.add(new TwoPartPanel(new Label("Length:"), length));

		// The vector fields take the two sides, the two lists share the centre and the start and
		// length rows sit along the bottom.
		add(from, BorderLayout.WEST);
		add(to, BorderLayout.EAST);
		add(easePanel, BorderLayout.CENTER);
		add(timePanel, BorderLayout.SOUTH);

		from.addValueChangeListener(new ValueChangeListener<Vector3f>() {
			@Override
			public void onValueChanged(Vector3f value) {
				parameter3.setFrom(value);
			}
		});

		to.addValueChangeListener(new ValueChangeListener<Vector3f>() {
			@Override
			public void onValueChanged(Vector3f value) {
				parameter3.setTo(value);
			}
		});

		// The field labelled Length drives the parameter's duration.
		length.addValueChangeListener(new ValueChangeListener<Float>() {
			@Override
			public void onValueChanged(Float value) {
				parameter3.setDuration(value);
			}
		});

		start.addValueChangeListener(new ValueChangeListener<Float>() {
			@Override
			public void onValueChanged(Float value) {
				parameter3.setStart(value);
			}
		});

		// Runs on every selection change and passes the list's current value on, so the parameter
		// always follows whatever the list shows as selected.
		ease.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				parameter3.setEaseIn((EaseIn) ease.getSelectedValue());
			}
		});

		mode.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				parameter3.setMode((EaseIn.Mode) mode.getSelectedValue());
			}
		});
	}
}
