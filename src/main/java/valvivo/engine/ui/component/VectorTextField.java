/*
 * Edits a Vector3f as three stacked rows, each a label and a FloatTextField. A change in any field
 * builds a fresh vector from all three current values and hands it to every registered listener.
 */
package valvivo.engine.ui.component;

import java.awt.GridLayout;
import java.awt.Label;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

import valvivo.engine.math.Vector3f;
import valvivo.engine.ui.HasValueChangeListener;
import valvivo.engine.ui.ValueChangeListener;

public class VectorTextField extends JPanel implements HasValueChangeListener<Vector3f> {
    private static final long serialVersionUID = -1L;
    /**
     * A HashSet, so adding the same listener again has no effect.
     */
    private final Set<ValueChangeListener<Vector3f>> listeners = new HashSet<ValueChangeListener<Vector3f>>();
    private final FloatTextField x;
    private final FloatTextField y;
    private final FloatTextField z;

    public VectorTextField(Vector3f value) {
        setLayout(new GridLayout(3, 1));

        // The starting vector is read once and is not kept; later edits never write back to it.
        this.x = new FloatTextField(value.x);
        this.y = new FloatTextField(value.y);
        this.z = new FloatTextField(value.z);

        add(new TwoPartPanel(new Label("x:"), x));
        add(new TwoPartPanel(new Label("y:"), y));
        add(new TwoPartPanel(new Label("z:"), z));

        // Each field is narrowed to 6 columns from the 20 it is created with.
        x.setColumns(6);
        y.setColumns(6);
        z.setColumns(6);

        // Each field's listener ignores the single value it gets and rebuilds the whole vector
        // instead.
        x.addValueChangeListener(new ValueChangeListener<Float>() {
            @Override
            public void onValueChanged(Float data) {
                notifyChange();
            }
        });

        y.addValueChangeListener(new ValueChangeListener<Float>() {
            @Override
            public void onValueChanged(Float data) {
                notifyChange();
            }
        });

        z.addValueChangeListener(new ValueChangeListener<Float>() {
            @Override
            public void onValueChanged(Float data) {
                notifyChange();
            }
        });
    }

    /**
     * Builds a new vector on each call; a field with unreadable text adds 0 for that axis.
     */
    public Vector3f getValue() {
        return new Vector3f(x.getValue(), y.getValue(), z.getValue());
    }

    protected void notifyChange() {
        // One vector is built per change and the same instance goes to every listener.
        Vector3f value = getValue();
        for (ValueChangeListener<Vector3f> listener : listeners) {
            listener.onValueChanged(value);
        }
    }

    @Override
    public void addValueChangeListener(ValueChangeListener<Vector3f> l) {
        listeners.add(l);
    }
}
