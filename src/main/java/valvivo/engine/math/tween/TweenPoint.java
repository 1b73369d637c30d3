/*
 * A keyframe for Tween, holding a position whose x is time and whose y is value, a segment type,
 * and left and right handles. When Tween builds a curve segment it reads each handle's y as an
 * offset from the point's y. Equality and hashing cover all four fields.
 */
package valvivo.engine.math.tween;

import valvivo.engine.math.Vector2f;

public class TweenPoint {

    private Vector2f point;
    private PointType type;

    private Vector2f left;
    private Vector2f right;

    /**
     * Handles start 0.1 to either side in x with a zero y offset, so a new curve point leaves the
     * curve flat at that point.
     */
    public TweenPoint(Vector2f point, PointType type) {
        this.point = point;
        this.type = type;
        this.left = new Vector2f(-0.1f, 0);
        this.right = new Vector2f(0.1f, 0);
    }

    public Vector2f getPoint() {
        return point;
    }

    /**
     * A new x can put the point out of order inside a Tween, which then needs Tween.update to
     * resort.
     */
    public void setPoint(Vector2f point) {
        this.point = point;
    }

    public PointType getType() {
        return type;
    }

    public void setType(PointType type) {
        this.type = type;
    }

    public Vector2f getLeft() {
        return left;
    }

    public void setLeft(Vector2f left) {
        this.left = left;
    }

    public Vector2f getRight() {
        return right;
    }

    public void setRight(Vector2f right) {
        this.right = right;
    }

    @Override
    public int hashCode() {
        // Combines the four fields with the usual 31 multiplier, and a null field counts as 0,
        // matching equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((left == null) ? 0 : left.hashCode());
        result = prime * result + ((point == null) ? 0 : point.hashCode());
        result = prime * result + ((right == null) ? 0 : right.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Tween.removePoint goes through List.remove, which uses this method, so a different
        // object that is equal in all four fields gets removed.
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        TweenPoint other = (TweenPoint) obj;
        if (left == null) {
            if (other.left != null) return false;
        } else if (!left.equals(other.left)) return false;
        if (point == null) {
            if (other.point != null) return false;
        } else if (!point.equals(other.point)) return false;
        if (right == null) {
            if (other.right != null) return false;
        } else if (!right.equals(other.right)) return false;
        if (type != other.type) return false;
        return true;
    }

    @Override
    public String toString() {
        // The handles are left out of the text form.
        return "TweenPoint [point=" + point + ", type=" + type + "]";
    }
}
