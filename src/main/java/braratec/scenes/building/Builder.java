/*
 * Collects triangles into flat vertex, texture coordinate and index lists and packs them into a
 * Mesh. Every vertex call appends a new vertex and returns its index, so vertices are never shared
 * and each quad adds six. The bounding box grows with every point. Quads are split into two
 * triangles along the p1 to p3 diagonal.
 */
package braratec.scenes.building;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import valvivo.engine.math.Box;
import valvivo.engine.math.Rectangle;
import valvivo.engine.math.Vector2f;
import valvivo.engine.math.Vector3f;
import valvivo.engine.memory.Buffers;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.rendering.mesh.MeshImpl;

public class Builder {

    private final List<Vector3f> vertices = new ArrayList<>();
    private final List<Integer> indices = new ArrayList<>();
    private final List<Vector2f> coords = new ArrayList<>();
    private final Box boundingBox = new Box();

    /**
     * Maps the rectangle's corners to the points in order: p0 gets (x, y), p1 (x, y+height), p2
     * (x+width, y+height) and p3 (x+width, y). With twoface the points and coordinates are passed
     * in reverse winding, so the face points the other way while each point keeps its own
     * coordinate.
     */
    public void quad(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, Rectangle texture, boolean twoface) {
        Vector2f t0 = new Vector2f(texture.x, texture.y);
        Vector2f t1 = new Vector2f(texture.x, texture.y + texture.height);
        Vector2f t2 = new Vector2f(texture.x + texture.width, texture.y + texture.height);
        Vector2f t3 = new Vector2f(texture.x + texture.width, texture.y);

        if (twoface) {
            quad(p0, p3, p2, p1, t0, t3, t2, t1);
        } else {
            quad(p0, p1, p2, p3, t0, t1, t2, t3);
        }
    }

    public void quad(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, Vector2f t0, Vector2f t1, Vector2f t2, Vector2f t3) {
        triangle(p0, p1, p3, t0, t1, t3);
        triangle(p1, p2, p3, t1, t2, t3);
    }

    /**
     * The twoface triangles (p0, p3, p1) and (p1, p3, p2) have the same reversed winding that the
     * textured overload gets by reordering its points.
     */
    public void quad(Vector3f p0, Vector3f p1, Vector3f p2, Vector3f p3, boolean twoface) {
        if (twoface) {
            triangle(p0, p3, p1);
            triangle(p1, p3, p2);
        } else {
            triangle(p0, p1, p3);
            triangle(p1, p2, p3);
        }
    }

    public void triangle(Vector3f p0, Vector3f p1, Vector3f p2, Vector2f t0, Vector2f t1, Vector2f t2) {
        indices.add(vertex(p0, t0));
        indices.add(vertex(p1, t1));
        indices.add(vertex(p2, t2));
    }

    public void triangle(Vector3f p0, Vector3f p1, Vector3f p2) {
        indices.add(vertex(p0));
        indices.add(vertex(p1));
        indices.add(vertex(p2));
    }

    /**
     * Each buffer is rewound after filling so it is read from the start. The coordinate buffer
     * stays null when no textured vertex was added, and its entries line up with vertices only
     * when every triangle was added with coordinates.
     */
    public Mesh build() {
        FloatBuffer vertexBuffer = Buffers.allocateFloat(vertices.size() * 3);
        for (Vector3f v : vertices) {
            vertexBuffer.put(v.x);
            vertexBuffer.put(v.y);
            vertexBuffer.put(v.z);
        }
        vertexBuffer.rewind();

        FloatBuffer textureCoordBuffer = null;
        if (!coords.isEmpty()) {
            textureCoordBuffer = Buffers.allocateFloat(coords.size() * 2);
            for (Vector2f uv : coords) {
                textureCoordBuffer.put(uv.x);
                textureCoordBuffer.put(uv.y);
            }
            textureCoordBuffer.rewind();
        }

        IntBuffer indexBuffer = Buffers.allocateInt(indices.size());
        for (Integer i : indices) {
            indexBuffer.put(i);
        }
        indexBuffer.rewind();
        return new MeshImpl(vertexBuffer, null, textureCoordBuffer, indexBuffer, boundingBox);
    }

    private int vertex(Vector3f point, Vector2f texture) {
        boundingBox.extend(point);
        vertices.add(point);
        coords.add(texture);

        return vertices.size() - 1;
    }

    private int vertex(Vector3f point) {
        boundingBox.extend(point);
        vertices.add(point);
        return vertices.size() - 1;
    }
}
