/*
 * Captures the rendered frame from OpenGL and saves it as numbered image files in a folder. record
 * reads the back buffer as packed RGB bytes, and writeToPNGFile flips the rows, packs them into
 * opaque ARGB ints and writes a PNG. A second path writes raw bytes taken from a one-slot queue,
 * and both paths share the frame counter that numbers the files.
 */
package valvivo.engine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.imageio.ImageIO;
import javax.media.opengl.GL2;

import valvivo.engine.memory.Buffers;

public class Recorder implements Runnable {
  private final ByteBuffer buffer;
  private final BufferedImage image;
  private final File folder;
  private final int width;
  private final int height;
  private int frame = 0;
  private final BlockingQueue<ByteBuffer> queue = new ArrayBlockingQueue<>(1);
  private final byte[] pixel;
  private final int[] pixelInts;
  private final Thread thread;

  public Recorder(File folder, int width, int height) {
    this.folder = folder;
    this.width = width;
    this.height = height;
    // The buffer holds 4 bytes per pixel, more than the 3 RGB bytes glReadPixels writes for each
    // pixel.
    this.buffer = Buffers.allocateByte(width * height * 4);
    this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    this.pixel = new byte[4 * width * height];
    this.pixelInts = new int[width * height];

    if (!folder.exists()) {
      folder.mkdirs();
    }
    thread = new Thread(this);
  }

  /**
   * Must be called on the thread with the GL context current, before the buffers are swapped, so
   * the back buffer still holds the frame just drawn.
   */
  public void record(GL2 gl) {
    gl.glReadBuffer(GL2.GL_BACK);
    // Alignment 1 keeps rows tightly packed. A 1366-pixel row is 4098 bytes, and with the default
    // 4-byte alignment it would be padded, breaking the width*3 stride used when the rows are
    // flipped.
    gl.glPixelStorei(GL2.GL_PACK_ALIGNMENT, 1);

    buffer.rewind();
    gl.glReadPixels(0, 0, this.width, this.height, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, buffer);
    writeToPNGFile(buffer);
  }

  @Override
  public void run() {
    try {
      while (true) {
        writeToFile(queue.take());
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  private void writeToFile(final ByteBuffer buf) {
    try {
      buf.rewind();
      buf.get(pixel, 0, pixel.length);
      File f = new File(folder, String.format("frame_%06d.raw", frame++));
      FileOutputStream fileOutputStream = new FileOutputStream(f);
      fileOutputStream.write(pixel, 0, pixel.length);
      fileOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void writeToPNGFile(final ByteBuffer buf) {
    // p starts at the end of the data and moves back one row of width*3 bytes before each row is
    // read. For a 2x2 image, p goes 12, then 6, then 0, so the top image row is taken from bytes 6
    // to 11, which is the last row in OpenGL order.
    int p = width * height * 3;
    int n = width * 3;
    int pp = 0;

    // OpenGL rows start at the bottom, so walk the buffer from the last row upwards
    for (int j = 0; j < height; j++) {
      p -= n;
      int graphicsLine = p;
      for (int i = 0; i < width; i++) {
        byte r = buf.get(graphicsLine++);
        byte g = buf.get(graphicsLine++);
        byte b = buf.get(graphicsLine++);
        // Alpha is fixed at opaque, and masking with 0xff undoes the sign extension of Java bytes,
        // so a byte of -1 becomes 255.
        int pix = 0xff000000 |
                ((r & 0xff) << 16) | ((g & 0xff) << 8) |
                (b & 0xff);
        pixelInts[pp++] = pix;
      }
    }

    image.setRGB(0, 0, width, height, pixelInts, 0, width);
    try {
      // Six-digit zero padding (frame_000000.png, frame_000001.png, ...) keeps the files sorted in
      // frame order by name.
      File f = new File(folder, String.format("frame_%06d.png", frame++));
      ImageIO.write(image, "PNG", f);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
