/*
 * Holds one parsed mesh as the builder hands it over: object name, the name from the mtllib line,
 * vertex, normal and index buffers, and a bounding box. The getters return the stored buffers
 * themselves, so reading from them moves the same position that later users of the buffer see.
 */
package valvivo.engine.resource.wavefront;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import valvivo.engine.math.Box;
import valvivo.engine.rendering.mesh.Mesh;
import valvivo.engine.rendering.mesh.MeshImpl;

public class WavefrontObject {
	private final String objectName;
	private final String material;
	private final FloatBuffer vertices;
	private final FloatBuffer normals;
	private final IntBuffer indices;
	private final Box box;

	public WavefrontObject(String objectName, String material, FloatBuffer vertices, FloatBuffer normals, IntBuffer indices, Box box) {
		this.objectName = objectName;
		this.material = material;
		this.vertices = vertices;
		this.normals = normals;
		this.indices = indices;
		this.box = box;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getMaterial() {
		return material;
	}

	public FloatBuffer getVertices() {
		return vertices;
	}

	public IntBuffer getIndices() {
		return indices;
	}

	/**
	 * Wraps the vertex, normal and index buffers and the box in a MeshImpl, passing null in the
	 * third buffer slot; repeated calls share the same buffers.
	 */
	public Mesh asMesh() {
		return new MeshImpl(vertices, normals, null, indices, box);
	}
}
