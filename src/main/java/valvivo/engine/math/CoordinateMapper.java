package valvivo.engine.math;

/**
 * Picks which source axis lands in each of x, y and z, so a 2D view can edit any plane of a 3D
 * point.
 */
public class CoordinateMapper {
    public enum Axis {
        X, Y, Z
    }

    private final Axis x;
    private final Axis y;
    private final Axis z;

    public CoordinateMapper(Axis x, Axis y, Axis z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Permutes v in place and returns it.
     */
    public Vector3f map(Vector3f v) {
        // Copies first, because set overwrites v while the sources are still being read. E.g. (Y,
        // X, Z) turns (1, 2, 3) into (2, 1, 3).
        float[] source = v.toArray(new float[3]);
        return v.set(source[x.ordinal()], source[y.ordinal()], source[z.ordinal()]);
    }
}
