/*
 * Segment shapes a Tween can use between keyframes, each tied to a fixed numeric id.
 */
package valvivo.engine.math.tween;

public enum PointType {
    Step(0),
    Interpolation(1),
    Curve(2);

    public final int id;

    PointType(int id) {
        this.id = id;
    }

    /**
     * Linear scan over the constants; an id with no match, such as 3, yields null.
     */
    public static PointType fromId(final int id) {
        for (PointType type : PointType.values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
