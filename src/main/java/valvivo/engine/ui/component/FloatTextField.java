/*
 * A text field that holds a float and tells registered listeners each time its text gains or loses
 * characters, passing the value parsed from the text. The mouse wheel steps the value by 0.1, by
 * 0.01 with Ctrl held, or by 1 with Alt held. Values are written with four decimals.
 */
package valvivo.engine.ui.component;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import valvivo.engine.ui.HasValueChangeListener;
import valvivo.engine.ui.ValueChangeListener;

public class FloatTextField extends JTextField implements HasValueChangeListener<Float> {
    /**
     * Held in a HashSet, so a listener added twice is called once, and the call order is not
     * fixed.
     */
    private final Set<ValueChangeListener<Float>> listeners = new HashSet<ValueChangeListener<Float>>();

    protected static final float SMALL_INCREMENT = 0.01f;
    protected static final float MEDIUM_INCREMENT = 0.1f;
    protected static final float LARGE_INCREMENT = 1f;

    public FloatTextField(float value) {
        super(20);

        setText(format(value));
        addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                float factor = MEDIUM_INCREMENT;
                if ((e.getModifiersEx() & MouseWheelEvent.CTRL_DOWN_MASK) != 0) {
                    factor = SMALL_INCREMENT;
                }
                // Alt is checked after Ctrl, so holding both gives the large step.
                if ((e.getModifiersEx() & MouseWheelEvent.ALT_DOWN_MASK) != 0) {
                    factor = LARGE_INCREMENT;
                }

                // Wheel rotation is negative when rolled away from the user, so the value grows:
                // 1.5 with one notch away becomes "1.6000". setText replaces the content, which
                // fires a removal and then an insertion.
                setText(format(getValue() - e.getWheelRotation() * factor));
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                invokeListeners(getValue());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                invokeListeners(getValue());
            }

            // Attribute changes do not change the text, so no listener is called.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    @Override
    public void addValueChangeListener(ValueChangeListener<Float> l) {
        listeners.add(l);
    }

    public float getValue() {
        try {
            // String.format uses the default locale and may write a comma as the decimal mark, so
            // it is turned into a point before parsing; empty or unreadable text gives 0.
            return Float.parseFloat(getText().replace(',', '.'));
        } catch (Exception ignored) {
        }

        return 0;
    }

    private String format(float data) {
        return String.format("%.4f", data);
    }

    private void invokeListeners(float data) {
        for (ValueChangeListener<Float> l : listeners) {
            l.onValueChanged(data);
        }
    }
}
