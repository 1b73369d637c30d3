/*
 * Runs a standalone window that shows two hand-built tweens in a TweenView. main fills each tween
 * with step, interpolation and curve points and collects both tweens in one list. It then places
 * the view in the centre of an 800 by 600 frame that ends the program when closed.
 */
package valvivo.engine.ui.tween;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;

import valvivo.engine.math.Vector2f;
import valvivo.engine.math.tween.PointType;
import valvivo.engine.math.tween.Tween;
import valvivo.engine.math.tween.TweenPoint;

public class TweenFrame {
	public static void main(String[] args) {
		final Tween tween = new Tween();
		// The first two step points go in with x -0.1 and then -0.5, so they are not added in x
		// order.
		tween.addPoint(new TweenPoint(new Vector2f(-0.1f, 0.25f), PointType.Step));
		tween.addPoint(new TweenPoint(new Vector2f(-0.5f, -0.25f), PointType.Step));
		tween.addPoint(new TweenPoint(new Vector2f(0f, 0.1f), PointType.Interpolation));
		tween.addPoint(new TweenPoint(new Vector2f(0.5f, 0.2f), PointType.Interpolation));
		tween.addPoint(new TweenPoint(new Vector2f(1f, -0.1f), PointType.Curve));
		// This curve point's left handle is set to (-0.25, 0.5) before the point is added to the
		// tween.
		final TweenPoint tweenPoint = new TweenPoint(new Vector2f(1.5f, 0.2f), PointType.Curve);
		tweenPoint.getLeft().x = -0.25f;
		tweenPoint.getLeft().y = 0.5f;
		tween.addPoint(tweenPoint);
		tween.addPoint(new TweenPoint(new Vector2f(2f, -0.2f), PointType.Curve));

		// The second tween repeats the same sequence of point types at different positions.
		final Tween tween2 = new Tween();
		tween2.addPoint(new TweenPoint(new Vector2f(-0.1f, -0.25f), PointType.Step));
		tween2.addPoint(new TweenPoint(new Vector2f(-0.5f, -0.5f), PointType.Step));
		tween2.addPoint(new TweenPoint(new Vector2f(0.2f, 0.2f), PointType.Interpolation));
		tween2.addPoint(new TweenPoint(new Vector2f(0.7f, 0.4f), PointType.Interpolation));
		tween2.addPoint(new TweenPoint(new Vector2f(1.1f, -0.2f), PointType.Curve));
		tween2.addPoint(new TweenPoint(new Vector2f(2.2f, 0.2f), PointType.Curve));

		// The ArrayList keeps the two tweens in the order they are added.
		final Collection<Tween> tweens = new ArrayList<Tween>();
		tweens.add(tween);
		tweens.add(tween2);

		final JFrame frame = new JFrame("test");
		final TweenView tweenView = new TweenView(tweens);
		frame.getContentPane().add(tweenView, BorderLayout.CENTER);
		// Closing the window exits the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		frame.setVisible(true);
	}
}
