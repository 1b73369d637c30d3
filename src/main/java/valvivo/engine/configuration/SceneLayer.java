/*
 * Holds a layer's fixed index and its current bounds on the timeline, and always reports itself as
 * a scene layer.
 */
package valvivo.engine.configuration;

import java.awt.Rectangle;

/**
 * The timeline row with the scenes of one layer index.
 */
public class SceneLayer implements Layer {
    private final int index;
    private Rectangle bounds = new Rectangle();

    public SceneLayer(final int index) {
        this.index = index;
    }

    @Override
    public LayerType getType() {
        return LayerType.SceneLayer;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public Rectangle getBounds() {
        return bounds;
    }

    @Override
    public void setBounds(final Rectangle rec) {
        // Stores the caller's rectangle itself, so later changes the caller makes to it also show
        // through getBounds.
        this.bounds = rec;
    }
}
