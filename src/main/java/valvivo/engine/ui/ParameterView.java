/*
 * Builds a vertical stack of editors for the parameters of the most recently selected layer entry.
 * On each LayerEntrySelectedEvent from the bus, it asks the ParameterManager for that entry's
 * ParameterGroup. It creates one editor per parameter, chosen by the parameter's runtime class,
 * and places each under a capitalized name header. The selection event is kept so that a
 * ParametersReloadedEvent can rebuild the same entry's editors. The save and load buttons call the
 * manager directly, and load also fires the reload event that drives that rebuild.
 */
package valvivo.engine.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.ParameterManager;
import valvivo.engine.parameter.ConstantColorParameter;
import valvivo.engine.parameter.ConstantFloatParameter;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.parameter.SplineVector3Parameter;
import valvivo.engine.parameter.TweenParameter;
import valvivo.engine.parameter.TweenVector3Parameter;
import valvivo.engine.ui.event.LayerEntrySelectedEvent;
import valvivo.engine.ui.event.ParametersReloadedEvent;
import valvivo.engine.ui.parameter.ConstantColorParameterUI;
import valvivo.engine.ui.parameter.ConstantFloatParameterUI;
import valvivo.engine.ui.parameter.SplineVector3ParameterUI;
import valvivo.engine.ui.parameter.TweenParameterUI;
import valvivo.engine.ui.parameter.TweenVectorParameterUI;
import valvivo.engine.util.event.EventBus;

/**
 * <b>Parameters' viewer / editor</b><br/>
 * 
 * This component enables the user to watch parameters value and change them <br/>
 * The parameters mainly change certain attributes of object use to render things on the screen <br/>
 * 
 * The following parameters can be changed :
 * <ul>
 * <li>{@link valvivo.engine.parameter.TweenParameter}</li>
 * <li>{@link valvivo.engine.parameter.ConstantFloatParameter}</li>
 * <li>{@link valvivo.engine.parameter.ConstantColorParameter}</li>
 * <li>{@link valvivo.engine.parameter.SplineVector3Parameter}</li>
 * <li>{@link valvivo.engine.parameter.TweenVector3Parameter}</li>
 * </ul>
 * 
 */
public class ParameterView extends JPanel implements LayerEntrySelectedEvent.Handler {
	public static final int HEIGHT = 300;
	public static final Font HEADER_FONT = new Font("Areal", Font.PLAIN, 16);

	private final GridBagLayout gridBag;
	private final ParameterManager parameterManager;
	/**
	 * Null until the first selection; kept so a reload can rebuild the editors for the same entry.
	 */
	private LayerEntrySelectedEvent selected;

	public ParameterView(final EventBus eventBus, final ConfigurationManager configurationManager) {
		parameterManager = configurationManager.getParameterManager();

		gridBag = new GridBagLayout();
		setLayout(gridBag);

		JPanel topPanel = new JPanel();
		JButton saveButton = new JButton("Save");
		JButton loadButton = new JButton("Load");
		topPanel.add(saveButton);

		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Save writes every parameter through the manager and does not touch the displayed
				// editors.
				configurationManager.getParameterManager().saveAll();
			}
		});
		loadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The reload happens before the event is fired, so the handler below rebuilds from
				// the reloaded groups.
				configurationManager.getParameterManager().reload();
				eventBus.fireEvent(new ParametersReloadedEvent());
			}
		});

		// Both handlers are registered on the bus passed in; the view keeps no other reference to
		// it.
		eventBus.addHandler(LayerEntrySelectedEvent.TYPE, this);
		eventBus.addHandler(ParametersReloadedEvent.TYPE, new ParametersReloadedEvent.Handler() {
			@Override
			public void onParametersReloaded(ParametersReloadedEvent event) {
				// Rebuilds the editors, which hold the parts that the reload replaced.
				if (selected != null) {
					onEntrySelected(selected);
				}
			}
		});
	}

	@Override
	public void onEntrySelected(LayerEntrySelectedEvent event) {
		selected = event;
		// Editors from the previous selection are removed first, so selecting the same entry twice
		// does not duplicate rows.
		removeAll();

		ParameterGroup group = parameterManager.getParameters(event.getEntry());
		// A null group leaves the view empty.
		if (group != null) {
			for (Map.Entry<String, Parameter<?>> entry : group.getParameters()) {
				String name = entry.getKey();
				Parameter<?> p = entry.getValue();

				final JPanel panel = getParameterPanel(name, p);
				if (panel != null) {
					GridBagConstraints gbc = new GridBagConstraints();
					gbc.gridx = 0;
					// Column 0 with a RELATIVE row stacks each editor below the previous one, in
					// map iteration order. A weightx of 1 with BOTH fill makes rows span the full
					// width, and the insets leave 5 pixels above and at both sides.
					gbc.gridy = GridBagConstraints.RELATIVE;
					gbc.weightx = 1.0;
					gbc.fill = GridBagConstraints.BOTH;
					gbc.insets = new Insets(5, 5, 0, 5);
					gbc.anchor = GridBagConstraints.NORTH;

					add(addHeader(name, panel), gbc);
				} else {
					// A parameter type with no editor aborts the loop with this exception, which
					// leaves the editors already added for this entry on screen.
					throw new RuntimeException("No UI panel exists for class " + p);
				}
			}
		}

		// The editors were added after the panel was last laid out, so it is revalidated and
		// repainted to show them.
		invalidate();
		validate();
		repaint();
	}

	private JPanel getParameterPanel(String name, Parameter<?> parameter) {
		// Tween parameters match through isAssignableFrom, so subclasses count as well. The other
		// types match only their exact class, so a subclass of ConstantFloatParameter, for
		// example, gets no editor and this returns null.
		if (TweenParameter.class.isAssignableFrom(parameter.getClass())) {
			return new TweenParameterUI(name, parameter);
		} else if (ConstantFloatParameter.class.equals(parameter.getClass())) {
			return new ConstantFloatParameterUI(parameter);
		} else if (ConstantColorParameter.class.equals(parameter.getClass())) {
			return new ConstantColorParameterUI(parameter);
		} else if (SplineVector3Parameter.class.equals(parameter.getClass())) {
			return new SplineVector3ParameterUI(parameter);
		} else if(TweenVector3Parameter.class.equals(parameter.getClass())) {
			return new TweenVectorParameterUI(parameter);
		}

		return null;
	}

	private JPanel addHeader(String name, JPanel panel) {
		JPanel parent = new JPanel(new BorderLayout());

		// The first character is upper-cased, so "speed" becomes "Speed"; an empty name makes
		// substring(0, 1) throw StringIndexOutOfBoundsException.
		String text = name.substring(0, 1).toUpperCase() + name.substring(1);
		JLabel nameLabel = new JLabel(text, SwingConstants.CENTER);
		nameLabel.setFont(HEADER_FONT);

		// The header sits on top and the editor fills the rest of the wrapper.
		parent.add(nameLabel, BorderLayout.NORTH);
		parent.add(panel, BorderLayout.CENTER);

		return parent;
	}
}
