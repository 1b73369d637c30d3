/*
 * Identifies a timeline row by its type and index, carries its on-screen bounds, and supplies
 * COMPARATOR to sort rows.
 */
package valvivo.engine.configuration;

import java.awt.Rectangle;
import java.util.Comparator;

public interface Layer {
    Comparator<Layer> COMPARATOR = new Comparator<Layer>() {
        @Override
        public int compare(final Layer o1, final Layer o2) {
            // Rows of the same type sort by ascending index; otherwise they sort by enum constant
            // name, so SceneLayer rows come before SyncLayer rows.
            if (o1.getType() == o2.getType()) {
                return o1.getIndex() - o2.getIndex();
            }
            return o1.getType().name().compareTo(o2.getType().name());
        }
    };

    LayerType getType();

    int getIndex();

    Rectangle getBounds();

    void setBounds(final Rectangle rec);
}
