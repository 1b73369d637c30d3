/*
 * Fills client float buffers with four corner vertices and their texture coordinates, and draws
 * them as a triangle strip. Callers bind both buffers to a shader before draw, because draw issues
 * only the draw call.
 */
package valvivo.engine.rendering.effect;

import java.nio.FloatBuffer;

import javax.media.opengl.GL;

import valvivo.engine.memory.Buffers;

public class FullscreenQuad {
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer textureBuffer;

    public FullscreenQuad(float size) {
        this(size, 1.0f);
    }


    public FullscreenQuad(float size, float ratio) {
        vertexBuffer = Buffers.allocateFloat(12);
        // Width is size divided by ratio; size 1 and ratio 2 give x in -0.5..0.5 and y in -1..1.
        float w = size / ratio;
        float h = size;

        vertexBuffer.put(new float[]{
                w, h, 0,
                -w, h, 0,

                w, -h, 0,
                -w, -h, 0
        });
        // Rewinding lets readers start at the first vertex instead of at the buffer's end.
        vertexBuffer.rewind();

        textureBuffer = Buffers.allocateFloat(8);
        textureBuffer.put(new float[]{
                1.0f, 1.0f,
                0.0f, 1.0f,

                1.0f, 0.0f,
                0.0f, 0.0f
        });
        textureBuffer.rewind();
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public void draw(GL gl) {
        gl.glDrawArrays(GL.GL_TRIANGLE_STRIP, 0, 4);
    }
}
