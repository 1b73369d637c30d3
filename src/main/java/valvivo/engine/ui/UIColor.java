/*
 * A named palette of UI colours, each built from an AWT Color constant or from a 0xRRGGBB integer.
 */
package valvivo.engine.ui;

import java.awt.Color;

public enum UIColor {
    Background(0xEEEEEE),
    Border(Color.darkGray),
    MediumBorder(Color.gray.darker()),
    Token(Color.white),
    LightBorder(Color.gray),
    Indicator(Color.red),
    Panel(Color.lightGray.brighter()),
    Line(0xFFFF80),
    ControlLine(0xA0FFA0);

    public final Color color;

    UIColor(Color color) {
        this.color = color;
    }

    UIColor(int color) {
        this.color = new Color(color);
    }
}
