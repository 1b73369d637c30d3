/*
 * Decodes an MP3 resource fully into PCM frames during precalc, then a background thread streams
 * those frames to an audio device while playback is on. The play flag and the frame counter are
 * shared between that thread and the engine's calls; onSetTime seeks by moving the counter and
 * snaps engine time to the end of the decoded frame. Seeking has no effect until onPrecalc has
 * run.
 */
package braratec;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import javazoom.jl.player.AudioDevice;
import javazoom.jl.player.FactoryRegistry;

import valvivo.engine.integration.ExternalComponent;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.time.TimeManager;

public class Mp3Component implements ExternalComponent, Runnable {
  private final ResourceManager resourceManager;
  private AudioDevice audio;
  private Decoder decoder;
  /**
   * Parallel lists: frames[i] holds frame i's samples, and times[i] holds the seconds elapsed at
   * its end.
   */
  private List<short[]> frames;
  private List<Float> times;

  private volatile boolean play = false;
  private final AtomicInteger frame = new AtomicInteger(0);
  private final Thread thread;
  private final TimeManager timeManager;

  @Inject
  public Mp3Component(ResourceManager resourceManager, TimeManager timeManager) {
    this.resourceManager = resourceManager;
    this.timeManager = timeManager;

    try {
      audio = FactoryRegistry.systemRegistry().createAudioDevice();
      audio.open(this.decoder = new Decoder());
    }
    catch (JavaLayerException e) {
      throw new RuntimeException(e);
    }

    thread = new Thread(this, "MusicThread");
  }

  @Override
  public void onPrecalc() {
    frames = new ArrayList<short[]>();
    times = new ArrayList<Float>();
    decodeMusic(resourceManager.load("resources/braratec01.mp3"));
    thread.start();
  }

  @Override
  public void onPlay() {
    play = true;
  }

  @Override
  public void onPause() {
    play = false;
  }

  @Override
  public void onSetTime(float time) {
    if (times == null) {
      return;
    }

    // one MP3 frame holds 1152 samples at 44.1 kHz
    int f = (int) (time / (1152f / 44100f));

    // For time 1.0, f = 1.0 / 0.0261 = 38.28, truncated to 38. The counter is set even when f is
    // out of range, so the music thread then writes nothing.
    frame.set(f);
    if (f < 0 || f >= times.size()) {
      return;
    }

    timeManager.setTime(times.get(f));
  }

  protected void decodeMusic(byte[] stream) {
    Bitstream bitstream = new Bitstream(new ByteArrayInputStream(stream));
    SampleBuffer output;
    Header h;

    try {
      int t = 0;

      do {
        h = bitstream.readFrame();
        if (h == null) {
          break;
        }

        output = (SampleBuffer) decoder.decodeFrame(h, bitstream);
        t += output.getBufferLength();

        frames.add(Arrays.copyOf(output.getBuffer(), output.getBufferLength()));
        // t counts shorts over both channels, so a 2304-short frame adds 2304 / 88200 ≈ 0.0261 s,
        // matching 1152 samples at 44.1 kHz.
        times.add(t / (44100f * 2));
        // The frame must be closed before the next readFrame.
        bitstream.closeFrame();
      }
      while (true);
    }
    catch (Exception e) {
      throw new RuntimeException("Exception decoding audio frame", e);
    }
  }

  @Override
  public void run() {
    while (true) {
      if (play) {
        try {
          // Each pass advances the counter by one frame.
          final int f = frame.getAndIncrement();
          if (f >= 0 && f < frames.size()) {
            short[] data = frames.get(f);
            audio.write(data, 0, data.length);
          }
        }
        catch (JavaLayerException e) {
          throw new RuntimeException(e);
        }
      }

      try {
        // An interrupt ends the thread.
        Thread.sleep(1);
      }
      catch (InterruptedException e) {
        break;
      }
    }
  }
}
