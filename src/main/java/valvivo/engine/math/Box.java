package valvivo.engine.math;

/**
 * Axis aligned bounding box. A new box is empty, so the first extend makes it that point.
 */
public class Box {
    /**
     * Both are null until the first extend; after it, from holds the minima and to the maxima of
     * every point added.
     */
    private Vector3f from;
    private Vector3f to;

    public Box() {
    }

    /**
     * Copies both corners; from is not required to lie below to.
     */
    public Box(Vector3f from, Vector3f to) {
        this.from = new Vector3f(from);
        this.to = new Vector3f(to);
    }

    /**
     * Copies the point, so the box never shares a vector with its caller.
     */
    public void extend(Vector3f p) {
        if (from == null) {
            from = new Vector3f(p);
            to = new Vector3f(p);
            return;
        }
        from.set(Math.min(from.x, p.x), Math.min(from.y, p.y), Math.min(from.z, p.z));
        to.set(Math.max(to.x, p.x), Math.max(to.y, p.y), Math.max(to.z, p.z));
    }

    /**
     * Returns the live corner, or null for an empty box.
     */
    public Vector3f getFrom() {
        return from;
    }

    /**
     * An empty box and a single point both measure 0.
     */
    public float getWidth() {
        return from == null ? 0 : to.x - from.x;
    }

    public float getHeight() {
        return from == null ? 0 : to.y - from.y;
    }

    public float getDepth() {
        return from == null ? 0 : to.z - from.z;
    }

    @Override
    public String toString() {
        return "Box [from=" + from + ", to=" + to + "]";
    }
}
