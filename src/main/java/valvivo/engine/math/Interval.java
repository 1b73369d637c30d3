package valvivo.engine.math;

/**
 * A mutable range of floats from from to to; extend and union grow it in place.
 */
public class Interval {
    private float from;
    private float to;

    /**
     * from is not required to be below to; length is then negative.
     */
    public Interval(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public float from() {
        return from;
    }

    public float to() {
        return to;
    }

    public float length() {
        return to - from;
    }

    public void extend(float value) {
        from = Math.min(from, value);
        to = Math.max(to, value);
    }

    public void union(Interval other) {
        extend(other.from);
        extend(other.to);
    }

    /**
     * Half open, so of two intervals meeting at t only the later one contains t.
     */
    public boolean contains(float t) {
        return from <= t && t < to;
    }

    /**
     * Closed at both ends, unlike contains, so intervals that only touch at one point intersect.
     */
    public boolean intersects(Interval other) {
        return from <= other.to && other.from <= to;
    }

    public boolean isBefore(float t) {
        return t < from;
    }

    public boolean isAfter(float t) {
        return t > to;
    }

    /**
     * The elapsed fraction: 0 at from and 1 at to.
     */
    public float alpha(float t) {
        // E.g. from 2 to 6 at t = 3 gives 0.25; t outside gives values below 0 or above 1.
        return (t - from) / (to - from);
    }
}
