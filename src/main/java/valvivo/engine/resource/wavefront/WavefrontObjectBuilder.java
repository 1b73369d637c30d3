/*
 * Turns Wavefront OBJ text into a WavefrontObject. Call parse one or more times, then build. parse
 * dispatches each line by its first word into lists of positions, normals and face indices, and
 * grows the x, y and z bounds. build packs these lists into flat buffers with one normal per
 * vertex. State accumulates across parse calls and is never cleared, so a builder serves one
 * object.
 */
package valvivo.engine.resource.wavefront;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import valvivo.engine.math.Box;
import valvivo.engine.math.Interval;
import valvivo.engine.math.Vector3f;
import valvivo.engine.memory.Buffers;

public class WavefrontObjectBuilder {
	private String objectName;
	private String material;

	/**
	 * Positions, texture coordinates and normals are kept in file order, so a face index minus one
	 * addresses them directly.
	 */
	private final List<Vector3f> vertices = new ArrayList<>();
	private final List<Vector3f> texture = new ArrayList<>();
	private final List<Vector3f> normals = new ArrayList<>();

	/**
	 * Index lists hold 0-based indices, three per triangle; quads add six.
	 */
	private final List<Integer> vertexIndex = new ArrayList<>();
	private final List<Integer> textureIndex = new ArrayList<>();
	private final List<Integer> normalIndex = new ArrayList<>();

	/**
	 * Intervals start empty, so the first vertex sets them.
	 */
	private final Interval x = new Interval(Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY);
	private final Interval y = new Interval(Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY);
	private final Interval z = new Interval(Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY);

	/**
	 * Allocates three floats per vertex for both positions and normals, so the normal buffer is
	 * indexed by vertex, not by normal entry.
	 */
	public WavefrontObject build() {
		int floatSize = vertices.size() * 3;
		int indexSize = vertexIndex.size();

		FloatBuffer vertexBuffer = Buffers.allocateFloat(floatSize);
		// One scratch array is reused for every vertex copied into the buffer.
		float[] verticesArr = new float[3];
		for (Vector3f v : vertices) {
			vertexBuffer.put(v.toArray(verticesArr));
		}
		// Rewinds so that readers start at the first vertex rather than at the write position.
		vertexBuffer.rewind();

		Iterator<Integer> nIt = normalIndex.iterator();
		IntBuffer indexBuffer = Buffers.allocateInt(indexSize);
		FloatBuffer normalBuffer = Buffers.allocateFloat(floatSize);
		// Walks the vertex and normal indices in step. Each vertex's normal is written at offset
		// index × 3, so a vertex shared by faces keeps the normal from the last face that lists
		// it. For example, index 2 writes floats 6 to 8.
		for (int i : vertexIndex) {
			indexBuffer.put(i);
			// Faces without normal indices leave the normals at zero.
			if (!nIt.hasNext()) {
				continue;
			}
			Vector3f n = normals.get(nIt.next());
			normalBuffer.put(i * 3 + 0, n.x);
			normalBuffer.put(i * 3 + 1, n.y);
			normalBuffer.put(i * 3 + 2, n.z);
		}
		normalBuffer.rewind();

		indexBuffer.rewind();

		// With no vertices the bounds are still (+∞, −∞), so the box runs from +∞ to −∞.
		Vector3f minPoint = new Vector3f(x.from(), y.from(), z.from());
		Vector3f maxPoint = new Vector3f(x.to(), y.to(), z.to());
		Box box = new Box(minPoint, maxPoint);

		return new WavefrontObject(this.objectName, this.material, vertexBuffer, normalBuffer, indexBuffer, box);
	}


	/**
	 * Only lines split on "\n" are handled. Lines that are empty or start with '#' are skipped
	 * before splitting into words, so a line holding only spaces still reaches the switch.
	 */
	public void parse(String text) {
		String[] lines = text.split("\n");
		String[] parts;

		for (String line : lines) {
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}

			parts = toWords(line);

			// Keywords other than the six listed, such as usemtl or s, are ignored.
			switch (parts[0]) {
				case "o":
					setObjectName(parts);
					break;
				case "mtllib":
					setMaterial(parts);
					break;
				case "v":
					addVertex(parts);
					break;
				case "vt":
					addTextureCoordinate(parts);
					break;
				case "vn":
					addVertexNormal(parts);
					break;
				case "f":
					addFace(parts);
					break;
			}
		}
	}


	/**
	 * Splits each corner on '/' and adds one triangle. A quad is fanned into triangles 1-2-3 and
	 * 1-3-4, so "f 1 2 3 4" adds indices 0,1,2,0,2,3. Six or more words throw after the first
	 * triangle has been added.
	 */
	private void addFace(String[] parts) {
		String[] part1 = parts[1].split("/");
		String[] part2 = parts[2].split("/");
		String[] part3 = parts[3].split("/");
		addFace(part1, part2, part3);

		if (parts.length == 5) {
			String[] part4 = parts[4].split("/");
			addFace(part1, part3, part4);
		}

		if (parts.length >= 6) {
			throw new IllegalArgumentException("More than 4 vertices in a face is not supported!");
		}
	}

	private void addFace(String[] part1, String[] part2, String[] part3) {
		// OBJ indices start at 1, so each is reduced by one. For example, "3/1/2" gives vertex 2,
		// texture 0 and normal 1.
		this.vertexIndex.add(Integer.parseInt(part1[0]) - 1);
		this.vertexIndex.add(Integer.parseInt(part2[0]) - 1);
		this.vertexIndex.add(Integer.parseInt(part3[0]) - 1);

		// Only the first corner decides for all three corners. "v//n" splits to an empty middle
		// part, which skips texture indices while normal indices are still read.
		if (part1.length > 1 && part1[1].length() > 0) {
			this.textureIndex.add(Integer.parseInt(part1[1]) - 1);
			this.textureIndex.add(Integer.parseInt(part2[1]) - 1);
			this.textureIndex.add(Integer.parseInt(part3[1]) - 1);
		}

		// A corner written "v/t" has length 2 and adds no normals. In that case build leaves those
		// normals at zero.
		if (part1.length > 2) {
			this.normalIndex.add(Integer.parseInt(part1[2]) - 1);
			this.normalIndex.add(Integer.parseInt(part2[2]) - 1);
			this.normalIndex.add(Integer.parseInt(part3[2]) - 1);
		}
	}


	private void addTextureCoordinate(String[] parts) {
		this.texture.add(parseVector(parts, 1));
	}

	private void addVertexNormal(String[] parts) {
		Vector3f vector;
		//parse, then make unit
		vector = parseVector(parts, 1).normalizeLocal();
		normals.add(vector);

		//don't keep track of min/max values for normals
	}

	private void addVertex(String[] parts) {
		// Every vertex widens the three intervals, which build turns into the bounding box.
		Vector3f vector = parseVector(parts, 1);

		x.extend(vector.x);
		y.extend(vector.y);
		z.extend(vector.z);

		//add vertex object to the vertices arraylist
		this.vertices.add(vector);
	}

	//joins all words after the first one, separated by spaces
	private void setObjectName(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < parts.length; i++) {
			if (i > 1) {
				sb.append(' ');
			}
			sb.append(parts[i]);
		}

		this.objectName = sb.toString();
	}

	private void setMaterial(String[] parts) {
		// Only the first word after the keyword is kept.
		this.material = parts[1];
	}

	private Vector3f parseVector(String[] parts, int offset) {
		float x = Float.parseFloat(parts[offset + 0]);
		float y = Float.parseFloat(parts[offset + 1]);
		// A missing third component defaults to 0, which lets two-value texture coordinates such
		// as "vt 0.5 0.25" parse.
		float z = (offset + 2) < parts.length ? Float.parseFloat(parts[offset + 2]) : 0f;
		return new Vector3f(x, y, z);
	}

	private String[] toWords(String line) {
		// Any run of spaces or tabs separates words, and a Windows line end is dropped.
		return line.trim().split("\\s+");
	}
}
