/*
 * Pairs a tween with the drawer that renders it, forwarding update to the tween and drawing its
 * current points through the drawer.
 */
package valvivo.engine.ui.tween;

import java.awt.Graphics;

import valvivo.engine.math.tween.Tween;

public class TweenViewPath {
    private final Tween tween;
    private final TweenViewDrawer tweenDrawer;

    public TweenViewPath(Tween tween, TweenViewDrawer tweenDrawer) {
        this.tween = tween;
        this.tweenDrawer = tweenDrawer;
    }

    public Tween getTween() {
        return tween;
    }

    public TweenViewDrawer getTweenDrawer() {
        return tweenDrawer;
    }

	public void update() {
		tween.update();
	}

	public void draw(Graphics g) {
		tweenDrawer.draw(g, tween.getPoints());
	}
}
