/*
 * Allocates direct NIO buffers sized by element count, with the typed views in the platform's
 * native byte order.
 */
package valvivo.engine.memory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class Buffers {
    public final static int SIZE_OF_FLOAT = 4;
    public final static int SIZE_OF_INT = 4;
    private final static int SIZE_OF_SHORT = 2;

    public static FloatBuffer allocateFloat(final int count) {
        // count is an element count, so 10 floats take 40 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(SIZE_OF_FLOAT * count).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.rewind();
        return fb;
    }

    public static IntBuffer allocateInt(final int count) {
        IntBuffer ib = ByteBuffer.allocateDirect(SIZE_OF_INT * count).order(ByteOrder.nativeOrder()).asIntBuffer();
        ib.rewind();
        return ib;
    }

    public static ShortBuffer allocateShort(final int count) {
        ShortBuffer ib = ByteBuffer.allocateDirect(SIZE_OF_SHORT * count).order(ByteOrder.nativeOrder()).asShortBuffer();
        ib.rewind();
        return ib;
    }

    public static ByteBuffer allocateByte(final int count) {
        // Plain byte buffers keep ByteBuffer's default big-endian order.
        ByteBuffer bb = ByteBuffer.allocateDirect(count);
        bb.rewind();
        return bb;
    }
}
