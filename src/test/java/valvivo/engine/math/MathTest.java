/*
 * Pins down conventions of the engine's math types. Vector methods without Local return new
 * vectors and leave their operands alone, while Local methods change and return the receiver.
 * Quaternion products apply the right operand first, and Matrix4f keeps translation in m03, m13
 * and m23 and writes column-major when asked. Intervals are half-open, boxes copy the points they
 * grow to, Bezier curves clamp outside their range, and zero vectors normalize to zero.
 */
package valvivo.engine.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import valvivo.engine.math.curve.BezierCurve;
import valvivo.engine.math.easein.EaseIn;
import valvivo.engine.rendering.camera.DefaultCamera;
import valvivo.matrix.Vector3;
import valvivo.matrix.Vectors;

class MathTest {
    /**
     * Tolerance for float results that pass through trigonometry, square roots and division.
     */
    private static final float EPS = 1e-4f;

    private static void assertVector(float x, float y, float z, Vector3f v) {
        assertEquals(x, v.x, EPS);
        assertEquals(y, v.y, EPS);
        assertEquals(z, v.z, EPS);
    }

    @Test
    void plainOperationsReturnNewVectorsAndLocalOnesChangeThis() {
        Vector3f a = new Vector3f(1, 2, 3);
        Vector3f b = new Vector3f(0, 1, 0);
        // The sum is a new vector; the following mult, cross and normalize results are discarded,
        // so a stays (1, 2, 3).
        Vector3f sum = a.add(b);
        a.mult(2);
        a.cross(b);
        a.normalize();
        assertVector(1, 2, 3, a);
        assertVector(0, 1, 0, b);
        assertVector(1, 3, 3, sum);

        // addLocal returns a itself: (1, 2, 3) + (0, 1, 0) = (1, 3, 3).
        assertSame(a, a.addLocal(b));
        assertVector(1, 3, 3, a);
        Vector3f result = new Vector3f();
        // The overload taking a result vector writes into it and returns it: (1, 3, 3) - (0, 1, 0)
        // = (1, 2, 3).
        assertSame(result, a.subtract(b, result));
        assertVector(1, 2, 3, result);
        // Copies UNIT_X so the shared constant is not changed; x cross y gives z.
        assertVector(0, 0, 1, new Vector3f(Vector3f.UNIT_X).crossLocal(Vector3f.UNIT_Y));

        // A zero vector stays zero and still equals ZERO, also as -0.
        assertEquals(Vector3f.ZERO, new Vector3f(-0f, 0, 0).normalizeLocal());
        assertEquals(Vector3f.ZERO.hashCode(), new Vector3f(-0f, 0, 0).hashCode());

        Vector2f p = new Vector2f(1, 1);
        Vector2f moved = p.add(new Vector2f(2, 0));
        assertEquals(new Vector2f(1, 1), p);
        assertEquals(new Vector2f(3, 1), moved);
        // (3, 1) - (1, 1) = (2, 0), then times -1 gives (-2, 0); both Local calls chain on moved.
        assertEquals(new Vector2f(-2, 0), moved.subtractLocal(p).multLocal(-1));
    }

    @Test
    void quaternionRotatesInPlaceAndComposesRightFirst() {
        // The axis (0, 2, 0) is not unit length, and the result below still matches a 90 degree
        // turn about y, taking x to -z.
        Quaternion yaw = new Quaternion().fromAngleAxis((float) Math.PI / 2, new Vector3f(0, 2, 0));
        Vector3f v = new Vector3f(1, 0, 0);
        assertSame(v, yaw.multLocal(v));
        assertVector(0, 0, -1, v);

        // pitch * yaw applies yaw first: x -> -z, then about x: -z -> y.
        Vector3f w = new Vector3f(1, 0, 0);
        new Quaternion().fromAngleNormalAxis((float) Math.PI / 2, Vector3f.UNIT_X).multLocal(yaw).multLocal(w);
        assertVector(0, 1, 0, w);

        Vector3f same = new Vector3f(1, 2, 3);
        // A zero axis is expected to leave the vector unchanged.
        new Quaternion().fromAngleNormalAxis(1, Vector3f.ZERO).multLocal(same);
        assertVector(1, 2, 3, same);

        Matrix4f m = new Matrix4f();
        // The axes map x to (0, 0, -1), the same turn as yaw above; the identity matrix times the
        // quaternion gives that rotation.
        m.multLocal(new Quaternion().fromAxes(new Vector3f(0, 0, -1), Vector3f.UNIT_Y, Vector3f.UNIT_X));
        Vector3f x = new Vector3f(1, 0, 0);
        m.rotateVect(x);
        assertVector(0, 0, -1, x);
    }

    @Test
    void matrixMultipliesOnTheRightAndFillsColumnMajor() {
        Matrix4f translate = new Matrix4f();
        translate.setTranslation(1, 2, 3);
        Matrix4f scale = new Matrix4f();
        scale.setScale(2, 2, 2);
        // translate * scale applies the scale first, so m00 is 2 and the translation in m03 stays
        // 1, unscaled.
        Matrix4f m = new Matrix4f().set(translate).multLocal(scale);
        assertEquals(2, m.m00, EPS);
        assertEquals(1, m.m03, EPS);

        float[] f = new float[16];
        // With true, the array is column-major: f[0] is m00, f[12] to f[14] hold the translation
        // and f[15] is 1.
        m.fillFloatArray(f, true);
        assertEquals(2, f[0], EPS);
        assertEquals(1, f[12], EPS);
        assertEquals(2, f[13], EPS);
        assertEquals(3, f[14], EPS);
        assertEquals(1, f[15], EPS);

        Matrix4f rotation = new Matrix4f();
        rotation.setTranslation(5, 5, 5);
        // Setting the rotation clears the earlier translation of 5, so m03 is 0; 90 degrees about
        // z, with the axis (0, 0, 3) normalized, takes x to y.
        rotation.fromAngleAxis((float) Math.PI / 2, new Vector3f(0, 0, 3));
        assertEquals(0, rotation.m03, EPS);
        Vector3f v = new Vector3f(1, 0, 0);
        rotation.rotateVect(v);
        assertVector(0, 1, 0, v);
    }

    /**
     * Multiplies the point as (x, y, z, 1) by the camera transform row by row and divides by w;
     * the last entry is w itself, undivided.
     */
    private static float[] clip(DefaultCamera camera, Vector3f p) {
        Matrix4f m = camera.getTransform();
        float x = m.m00 * p.x + m.m01 * p.y + m.m02 * p.z + m.m03;
        float y = m.m10 * p.x + m.m11 * p.y + m.m12 * p.z + m.m13;
        float z = m.m20 * p.x + m.m21 * p.y + m.m22 * p.z + m.m23;
        float w = m.m30 * p.x + m.m31 * p.y + m.m32 * p.z + m.m33;
        return new float[]{x / w, y / w, z / w, w};
    }

    @Test
    void cameraPutsPointsInFrontInsideTheClipVolumeUnmirrored() {
        // 0.5625, so the horizontal bounds are about plus and minus 1.778.
        float ratio = 720f / 1280f;
        // As RenderEngineImpl.configure builds it, with right and left swapped.
        DefaultCamera camera = new DefaultCamera(1, 10000, -1 / ratio, 1 / ratio, 1, -1);
        // The camera sits at z 10 looking toward -z with y up, so (1, 0, 0) is 10 units ahead and
        // to the right.
        camera.moveTo(new Vector3f(0, 0, 10)).lookIn(Vector3f.UNIT_Y, new Vector3f(0, 0, -1));
        camera.update();

        float[] right = clip(camera, new Vector3f(1, 0, 0));
        float[] up = clip(camera, new Vector3f(0, 1, 0));
        assertTrue(right[3] > 0);
        // A positive x in normalized coordinates shows the image is not mirrored.
        assertTrue(right[0] > 0 && right[0] < 1, "a point to the right shows right of centre");
        assertTrue(up[1] > 0 && up[1] < 1, "a point above shows above centre");
        assertTrue(right[2] > -1 && right[2] < 1);
        // Points behind the camera give a negative w.
        assertTrue(clip(camera, new Vector3f(0, 0, 20))[3] < 0, "a point behind has negative w");
    }

    @Test
    void intervalIsHalfOpenAndGrowsInPlace() {
        Interval interval = new Interval(10, 20);
        // The interval is [10, 20): 10 is inside, 20 is not.
        assertTrue(interval.contains(10));
        assertFalse(interval.contains(20));
        assertTrue(interval.isBefore(9));
        assertTrue(interval.isAfter(21));
        assertFalse(interval.isAfter(20));
        // (12.5 - 10) / (20 - 10) = 0.25.
        assertEquals(0.25f, interval.alpha(12.5f), EPS);
        assertTrue(interval.intersects(new Interval(19, 30)));
        // [19, 30) overlaps [19, 20); [21, 30) starts after the end.
        assertFalse(interval.intersects(new Interval(21, 30)));

        Interval other = new Interval(25, 30);
        // union makes this [10, 30) and extend(5) lowers the start, giving length 25; other is
        // left at 25.
        interval.union(other);
        interval.extend(5);
        assertEquals(5, interval.from());
        assertEquals(30, interval.to());
        assertEquals(25, interval.length());
        assertEquals(25, other.from());
    }

    @Test
    void boxStartsEmptyAndCopiesItsPoints() {
        // The box starts empty, so its first point sets the start instead of being grown from the
        // origin.
        Box box = new Box();
        Vector3f p = new Vector3f(100, 50, 20);
        box.extend(p);
        box.extend(new Vector3f(110, 60, 25));
        // Clearing p afterwards shows the box kept a copy of its values.
        p.set(0, 0, 0);
        assertVector(100, 50, 20, box.getFrom());
        // 110 - 100 = 10, 60 - 50 = 10 and 25 - 20 = 5.
        assertEquals(10, box.getWidth(), EPS);
        assertEquals(10, box.getHeight(), EPS);
        assertEquals(5, box.getDepth(), EPS);
    }

    @Test
    void bezierCurvePassesItsNodesAndClampsPastItsEnds() {
        BezierCurve curve = new BezierCurve();
        // An empty curve returns null; with one node every parameter gives that node.
        assertNull(curve.get(0));
        curve.add(new Vector3f(0, 0, 0));
        assertVector(0, 0, 0, curve.get(5));
        curve.add(new Vector3f(1, 0, 0));
        curve.add(new Vector3f(2, 0, 0));
        curve.add(new Vector3f(3, 0, 0));
        curve.add(new Vector3f(3, 1, 0));
        curve.add(new Vector3f(3, 2, 0));
        curve.add(new Vector3f(3, 3, 0));

        assertVector(0, 0, 0, curve.get(0));
        // get(1) lands on the fourth node and get(2) on the seventh; with control points at x 0,
        // 1, 2, 3, the midpoint is 0.125*0 + 0.375*1 + 0.375*2 + 0.125*3 = 1.5.
        assertVector(1.5f, 0, 0, curve.get(0.5f));
        assertVector(3, 0, 0, curve.get(1));
        assertVector(3, 3, 0, curve.get(2));
        // Parameters below the range give the first node and above it the last.
        assertVector(0, 0, 0, curve.get(-5));
        assertVector(3, 3, 0, curve.get(40));
        // The result is a new vector, not a node.
        curve.get(0).x = 9;
        assertVector(0, 0, 0, curve.nodes().get(0));
    }

    @Test
    void easingGoesFromStartByChangeOverDuration() {
        // Linear easing from start 2 by change 4: at time 1 of 2 it gives 2 + 4 * 0.5 = 4, and at
        // 0.5 of 4 it gives 2 + 4 * 0.125 = 2.5.
        assertEquals(4, EaseIn.Mode.IN.get(EaseIn.LINEAR, 1, 2, 4, 2), EPS);
        assertEquals(2.5f, EaseIn.Mode.IN.get(EaseIn.LINEAR, 0.5f, 2, 4, 4), EPS);
    }

    @Test
    void coordinateMapperPermutesInPlaceAndIsItsOwnInverse() {
        // The mapping X, Z, Y swaps y and z, (1, 2, 3) to (1, 3, 2), so applying it twice restores
        // the vector.
        CoordinateMapper xz = new CoordinateMapper(CoordinateMapper.Axis.X, CoordinateMapper.Axis.Z, CoordinateMapper.Axis.Y);
        Vector3f v = new Vector3f(1, 2, 3);
        assertSame(v, xz.map(v));
        assertVector(1, 3, 2, v);
        xz.map(v);
        assertVector(1, 2, 3, v);
    }

    @Test
    void vectorsNormalizeToUnitLengthAndAZeroVectorToZero() {
        // (3, 0, 4) has length 5 and becomes (0.6, 0, 0.8); the zero vector normalizes to length
        // 0.
        Vector3 unit = Vectors.normalize(new Vector3(3, 0, 4));
        assertEquals(0.6f, unit.x, EPS);
        assertEquals(0.8f, unit.z, EPS);
        assertEquals(0, Vectors.normalize(new Vector3()).length());
    }
}
