/*
 * Maps a time to a value through keyframe points kept sorted by x, shaping each segment by point
 * type: hold, straight line, or a cubic Bezier on y alone. addPoint and update sort the list and
 * call updateInterval, which caches the first and last y and the time span; get uses these to
 * clamp times outside the span. interpolateValue also keeps the last bracketing pair of points
 * between calls. The point-list methods and get are synchronized on the tween.
 */
package valvivo.engine.math.tween;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector2f;

public class Tween {
    /**
     * Orders points by ascending x. Equal x compares as 0, and Collections.sort is stable, so such
     * points keep their insertion order.
     */
    private static final Comparator<TweenPoint> POINT_COMPARATOR = new Comparator<TweenPoint>() {
        @Override
        public int compare(TweenPoint one, TweenPoint two) {
            float ox = one.getPoint().x;
            float tx = two.getPoint().x;
            return ox < tx ? -1 : ox == tx ? 0 : 1;
        }
    };

    private final List<TweenPoint> points;
    /**
     * Transient caches: Java serialization leaves them null or zero, which is why get and the
     * getters rebuild them when interval is null.
     */
    private transient Interval interval;
    private transient Interval range;
    private transient float firstValue;
    private transient float lastValue;
    /**
     * Last bracketing pair found by interpolateValue, reused while later times stay inside it.
     */
    private transient TweenPoint before;
    private transient TweenPoint after;

    public Tween() {
        points = new ArrayList<TweenPoint>();
    }

    public synchronized Collection<TweenPoint> getPoints() {
        // A new list holding the same point objects, so later adds and sorts do not change the
        // caller's list.
        return new ArrayList<TweenPoint>(points);
    }

    public synchronized void addPoint(TweenPoint point) {
        points.add(point);
        // Sorting on each add keeps index 0 and the last index as the earliest and latest points,
        // which updateInterval relies on.
        Collections.sort(points, POINT_COMPARATOR);
        updateInterval();
    }

    /**
     * Call this after moving a point in place, for example through setPoint, because the list is
     * resorted only here and in addPoint.
     */
    public synchronized void update() {
        Collections.sort(points, POINT_COMPARATOR);
        updateInterval();
    }

    public synchronized void removePoint(TweenPoint point) {
        points.remove(point);
    }

    public synchronized void updateInterval() {
        // The points changed, so the cached pair may no longer bracket its segment.
        before = null;
        after = null;
        // An empty tween gets a zero-width interval and range.
        if (points.isEmpty()) {
            this.interval = new Interval(0, 0);
            this.range = new Interval(0, 0);
            return;
        }

        TweenPoint firstPoint = points.get(0);
        TweenPoint lastPoint = points.get(points.size() - 1);

        firstValue = firstPoint.getPoint().y;
        lastValue = lastPoint.getPoint().y;

        // The first call builds the interval from the two end x values. Later calls pass both ends
        // to extend on the existing interval.
        if (this.interval == null) {
            this.interval = new Interval(firstPoint.getPoint().x, lastPoint.getPoint().x);
            this.range = new Interval(0, 0);
        } else {
            this.interval.extend(firstPoint.getPoint().x);
            this.interval.extend(lastPoint.getPoint().x);
        }

        // Each point's y goes through range.extend, starting from the range created as (0,0) on
        // the first call.
        for (TweenPoint point : points) {
            this.range.extend(point.getPoint().y);
        }
    }

    /**
     * Builds the caches on first use, for example after deserialization.
     */
    public Interval getInterval() {
        if (interval == null) {
            updateInterval();
        }
        return interval;
    }

    public Interval getRange() {
        if (interval == null) {
            updateInterval();
        }
        return range;
    }

    /**
     * An empty tween returns 0. Times before the interval return the first point's y, and times at
     * or after its end return the last point's y.
     */
    public synchronized float get(float time) {
        if (points.isEmpty()) {
            return 0;
        }

        if (this.interval == null) {
            updateInterval();
        }

        // early out, before first point
        if (interval.isBefore(time)) {
            return firstValue;
        }

        // early out, after last point
        if (interval.to() <= time) {
            return lastValue;
        }

        return interpolateValue(time);
    }

    private synchronized float interpolateValue(float time) {
        // Rescans only when there is no cached pair or time falls outside it. The scan stops at
        // the first point with x greater than time, leaving before as the last point at or below
        // it: with points at x 0, 2 and 5 and time 3, before is x 2 and after is x 5.
        if (before == null || after == null || time < before.getPoint().x || time > after.getPoint().x) {
            Iterator<TweenPoint> i = points.iterator();

            before = null;
            while (i.hasNext()) {
                after = i.next();
                if (after.getPoint().x > time) {
                    break;
                }
                before = after;
            }
        }

        // before stays null when no point lies at or below time.
        if (before == null || after == null) {
            return firstValue;
        }

        Vector2f v0 = before.getPoint();
        Vector2f v1 = after.getPoint();

        float width = v1.x - v0.x;
        // Equal x values would divide by zero, so the later point's y is used.
        if (width == 0) return v1.y;

        float t = (time - v0.x) / width;

        // A curve point followed by a non-curve point still bends: the end control is built in
        // Step mode, 0.1 below the end y.
        if (before.getType() == PointType.Curve && after.getType() != PointType.Curve) {
            return interpolateCurve(t, v0, before.getRight(), after.getLeft(), v1, PointType.Curve, PointType.Step);
        }

        // The later point's type chooses the shape, and Step, the default, holds the earlier y.
        // Linear example: points (1,2) and (3,6) at time 2 give t 0.5, so 0.5*4+2 = 4.
        switch (after.getType()) {
            case Interpolation:
                return (time - v0.x) / width * (v1.y - v0.y) + v0.y;
            case Curve:
                return interpolateCurve(t, v0, before.getRight(), after.getLeft(), v1, before.getType(), after.getType());
            default:
                return v0.y;
        }
    }

    private float interpolateCurve(float t, Vector2f p0, Vector2f c0, Vector2f c1, Vector2f p1, PointType startMode, PointType endMode) {
        // Only each handle's y is used, as an offset from its point's y. A non-curve end uses a
        // fixed offset instead, 0.1 up at the start and 0.1 down at the end.
        float yc0 = startMode == PointType.Curve ? p0.y + c0.y : p0.y + 0.1f;
        float yc1 = endMode == PointType.Curve ? p1.y + c1.y : p1.y - 0.1f;
        return segment(t, p0.y, yc0, yc1, p1.y);
    }

    /**
     * Cubic Bernstein form of a one-dimensional Bezier. At t 0.5 the weights are 1/8, 3/8, 3/8 and
     * 1/8, so p0 0, p1 0.1, p2 0.9 and p3 1 give 0.5.
     */
    private float segment(float t, float p0, float p1, float p2, float p3) {
        float invT = 1 - t;
        float tSq = t * t;
        float invTSq = invT * invT;

        return invTSq * invT * p0 + 3 * invTSq * t * p1 + 3 * invT * tSq * p2 + tSq * t * p3;
    }
}
