/*
 * Places two components side by side with a 5 pixel margin and gap, and sizes the panel from the
 * right component's outer edges.
 */
package valvivo.engine.ui.component;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class TwoPartPanel extends JPanel {
    public TwoPartPanel(final Component left, final Component right) {
        SpringLayout layout = new SpringLayout();
        setLayout(layout);
        add(left);
        add(right);

        layout.putConstraint(SpringLayout.WEST, left, 5, SpringLayout.WEST, this);
        layout.putConstraint(SpringLayout.NORTH, left, 5, SpringLayout.NORTH, this);

        layout.putConstraint(SpringLayout.WEST, right, 5, SpringLayout.EAST, left);
        layout.putConstraint(SpringLayout.NORTH, right, 5, SpringLayout.NORTH, this);
        // The width comes out as 5 + left width + 5 + right width + 5, while the height comes from
        // the right component alone plus 10.
        layout.putConstraint(SpringLayout.EAST, this, 5, SpringLayout.EAST, right);
        layout.putConstraint(SpringLayout.SOUTH, this, 5, SpringLayout.SOUTH, right);
    }
}
