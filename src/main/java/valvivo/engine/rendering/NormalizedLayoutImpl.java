/*
 * Holds a target rectangle and derives per-axis scales of half its width and half its height,
 * which map coordinates into a range that starts at -1. transform returns a new mapped vector,
 * while transformLocal applies the same mapping in place. set must be given the real area before
 * the scales reflect it.
 */
package valvivo.engine.rendering;

import javax.inject.Inject;

import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.rendering.layout.NormalizedLayout;

public class NormalizedLayoutImpl implements NormalizedLayout {
    private final Rectangle area;
    private float scaleX, scaleY;

    @Inject
    public NormalizedLayoutImpl() {
        // The default area spans -1..1 on both axes; passing the field to set copies it onto
        // itself and gives scales of 1.
        area = new Rectangle(-1f, -1f, 2f, 2f);
        set(area);
    }

    @Override
    public void set(Rectangle area) {
        this.area.copy(area);
        // Example: a 640-wide area gives scaleX 320, so x = 0.5 maps to 0.5*320 - 1 = 159.
        this.scaleX = this.area.width / 2.0F;
        this.scaleY = this.area.height / 2.0F;
    }

    @Override
    public Vector2f transform(Vector2f current) {
        return new Vector2f(
                current.x * scaleX - 1.0f,
                current.y * scaleY - 1.0f
        );
    }

    @Override
    public void transformLocal(Vector2f current) {
        current.x = current.x * scaleX - 1.0f;
        current.y = current.y * scaleY - 1.0f;
    }

    @Override
    public float horizontal(float size, float ratio) {
        // Size as a fraction of the area width, e.g. 320 over 640 gives 0.5.
        return size / area.width;
    }

    @Override
    public float vertical(float size, float ratio) {
        return size / area.height;
    }
}
