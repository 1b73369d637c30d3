package valvivo.engine.math.curve;

import java.util.List;

import valvivo.engine.math.Vector3f;

/**
 * A path through 3D space defined by editable nodes.
 */
public interface Curve {
    /**
     * The live nodes; changing one changes the curve.
     */
    List<Vector3f> nodes();

    void add(Vector3f node);

    /**
     * The point at parameter u; the meaningful range of u depends on the implementation.
     */
    Vector3f get(float u);
}
