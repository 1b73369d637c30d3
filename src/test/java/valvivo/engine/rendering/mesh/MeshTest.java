/*
 * Parses small Wavefront texts with WavefrontObjectBuilder and checks the resulting mesh: its
 * bounding box, how a four-corner face is split into triangles, a MeshMerger used twice, and face
 * indices above the range of a short.
 */
package valvivo.engine.rendering.mesh;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.IntBuffer;

import org.junit.jupiter.api.Test;

import valvivo.engine.math.Box;
import valvivo.engine.resource.wavefront.WavefrontObjectBuilder;

class MeshTest {
    @Test
    void aWavefrontModelBuildsAMeshThatMergesAgainAndAgain() {
        // Windows line ends, and faces without normal indices.
        WavefrontObjectBuilder builder = new WavefrontObjectBuilder();
        // The corners span x 1..2, y 2..3 and z 3..5, so each from-plus-size sum below is the
        // maximum on that axis.
        builder.parse("o quad\r\nv 1 2 3\r\nv 2 2 3\r\nv 2 3 5\r\nv 1 3 3\r\nf 1 2 3 4\r\n");
        Mesh quad = builder.build().asMesh();
        Box box = quad.getBoundingBox();
        assertEquals(2, box.getFrom().x + box.getWidth());
        assertEquals(3, box.getFrom().y + box.getHeight());
        assertEquals(5, box.getFrom().z + box.getDepth());
        // The face becomes a fan of two triangles that share corner 0.
        assertEquals(IntBuffer.wrap(new int[] {0, 1, 2, 0, 2, 3}), quad.getIndices());

        MeshMerger merger = new MeshMerger();
        // This result is dropped, and the second merge on the same merger must not include it.
        merger.merge(quad, quad);
        Mesh merged = merger.merge(quad, quad);
        // 24 floats are two copies of four vertices at three floats each, and float 12 is the x of
        // the second copy's first corner.
        assertEquals(24, merged.getVertices().capacity());
        assertEquals(1, merged.getVertices().get(12));
        // The second copy's indices are shifted by the four vertices in front of it.
        assertEquals(IntBuffer.wrap(new int[] {0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7}), merged.getIndices());

        // Indices past the range of a short.
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 40000; i++) {
            many.append("v 0 0 ").append(i).append('\n');
        }
        builder = new WavefrontObjectBuilder();
        builder.parse(many.append("f 1 2 40000").toString());
        // Wavefront indices count from 1, so vertex 40000 is index 39999.
        assertEquals(39999, builder.build().getIndices().get(2));
    }
}
