/*
 * Fixed pixel sizes for UI parts; each holds a width, a height and a matching Dimension.
 */
package valvivo.engine.ui;

import java.awt.Dimension;

public enum UISize {
    Header(200, 50),
    Border(2, 2),
    Entry(2, 2),
    Timeline(0, 35);

    public final int w;
    public final int h;
    public final Dimension size;

    UISize(int w, int h) {
        this.w = w;
        this.h = h;
        this.size = new Dimension(w, h);
    }

    /**
     * Takes the width from x and the height from y.
     */
    public Dimension dimension(UISize x, UISize y) {
        return new Dimension(x.w, y.h);
    }
}
