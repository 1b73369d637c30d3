/*
 * Shows text as a label that becomes a text field on a double-click and returns to a label when
 * Enter is typed or the field loses focus. Only one of the two widgets is in the panel at a time,
 * and labelMode records which one. Returning to the label notifies the change listeners with the
 * new text, but only when it differs from the old text.
 */
package valvivo.engine.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import valvivo.engine.ui.api.ChangeListener;
import valvivo.engine.ui.api.HasChangeListeners;
import valvivo.engine.ui.api.HasText;
import valvivo.engine.ui.impl.ChangeListenerContainer;

public class EditableTextLabel extends JPanel implements HasText, HasChangeListeners<String> {
    private final JLabel label = new JLabel();
    private final JTextField field = new JTextField();
    /**
     * True while the label is shown; getText reads whichever widget is currently active.
     */
    private boolean labelMode;
    private final ChangeListenerContainer<String> container = new ChangeListenerContainer<String>();

    /**
     * Constructor for EditableTextLabel
     */
    public EditableTextLabel() {
        this("");
    }

    /**
     * Constructor for EditableTextLabel
     *
     * @param text initial text
     */
    public EditableTextLabel(String text) {
        setMinimumSize(new Dimension(50, 20));

        setLayout(new BorderLayout());

        add(label, BorderLayout.CENTER);
        labelMode = true;

        label.setText(text);
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.out.println(e.getClickCount());

                // Any click count of 2 or more opens the editor, so a triple-click does too.
                if (e.getClickCount() >= 2) {
                    switchToEdit();
                    refresh();
                }
            }
        });

        field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Enter arrives as a newline in keyTyped. Removing the field may then trigger
                // focusLost, whose second switchToLabel finds the two texts equal and fires no
                // second notification.
                if (e.getKeyChar() == '\n') {
                    switchToLabel();
                    refresh();
                }
            }
        });

        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                switchToLabel();
                refresh();
            }
        });
    }

    @Override
    public void addChangeListener(ChangeListener<String> listener) {
        container.addChangeListener(listener);
    }

    @Override
    public void removeChangeListener(ChangeListener<String> listener) {
        container.removeChangeListener(listener);
    }

    @Override
    public String getText() {
        return (labelMode) ? label.getText() : field.getText();
    }

    @Override
    public void setText(String text) {
        // Both widgets are set, so the value is the same in either mode; this programmatic change
        // fires no listeners.
        label.setText(text);
        field.setText(text);
    }

    protected void switchToLabel() {
        // The texts are compared before copying. For example, label "a" with field "ab" notifies
        // listeners with "ab", while leaving the field at "a" notifies nobody.
        boolean valueChanged = !field.getText().equals(label.getText());
        if (valueChanged) {
            container.invokeListeners(this, field.getText());
        }
        label.setText(field.getText());

        remove(field);
        add(label, BorderLayout.CENTER);
        labelMode = true;
    }

    protected void switchToEdit() {
        // The field is seeded from the label, so editing starts from the text that was shown.
        field.setText(label.getText());

        remove(label);
        add(field, BorderLayout.CENTER);
        labelMode = false;
    }

    /**
     * Swapping children does not relayout the visible component by itself, so this panel and its
     * parent are laid out again and repainted.
     */
    protected void refresh() {
        doLayout();

        if (getParent() != null) {
            getParent().doLayout();
        }

        repaint();
    }
}
