/*
 * Checks how a Tween evaluates between its points. Points may be added in any order, each segment
 * takes its shape from the type of the point it ends at, and times before the first point or after
 * the last hold those points' values. It also checks that adding or removing a point inside the
 * segment being played changes the result.
 */
package valvivo.engine.math.tween;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import valvivo.engine.math.Vector2f;

class TweenTest {
    private static TweenPoint point(float x, float y, PointType type) {
        return new TweenPoint(new Vector2f(x, y), type);
    }

    @Test
    void eachSegmentFollowsTheTypeOfThePointItEndsAt() {
        Tween tween = new Tween();
        tween.addPoint(point(2, 3, PointType.Interpolation));
        // Added after (2, 3) but acts as the first point, so points are ordered by x.
        tween.addPoint(point(0, 1, PointType.Interpolation));
        tween.addPoint(point(4, 7, PointType.Step));
        TweenPoint curve = point(6, 3, PointType.Curve);
        curve.getLeft().y = 1;
        tween.addPoint(curve);

        // Before the first point the value is 1; time 1 lies halfway on the line from (0, 1) to
        // (2, 3), giving 2; at time 3 the Step ending at x 4 still holds 3.
        assertEquals(1, tween.get(-1), 1e-5);
        assertEquals(2, tween.get(1), 1e-5);
        assertEquals(3, tween.get(3), 1e-5);
        // Bezier through 7, 7 + 0.1 (a step start has no handle), 3 + 1 and 3, half way.
        assertEquals(0.125f * 7 + 0.375f * 7.1f + 0.375f * 4 + 0.125f * 3, tween.get(5), 1e-5);
        // After the last point the value stays 3.
        assertEquals(3, tween.get(10), 1e-5);
    }

    @Test
    void pointsAddedOrRemovedInsideTheSegmentBeingPlayedTakeEffect() {
        Tween tween = new Tween();
        tween.addPoint(point(0, 0, PointType.Interpolation));
        tween.addPoint(point(10, 10, PointType.Interpolation));
        assertEquals(4, tween.get(4), 1e-5);

        TweenPoint added = point(5, 0, PointType.Interpolation);
        tween.addPoint(added);
        // The new point (5, 0) makes the first segment run from (0, 0) to (5, 0), so time 4 gives
        // 0.
        assertEquals(0, tween.get(4), 1e-5);

        tween.removePoint(added);
        // After the removal the test calls update, and time 4 is back on the line from (0, 0) to
        // (10, 10), giving 4.
        tween.update();
        assertEquals(4, tween.get(4), 1e-5);
    }
}
