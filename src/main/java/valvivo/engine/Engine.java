/*
 * Sets up logging, builds the OpenGL window and drives rendering through a JOGL Animator, either
 * in a plain or fullscreen frame or, in debug mode, inside a debug frame with timeline and
 * parameter panels. The expected order is configure, then initialize, then start, which blocks
 * until the animator thread ends. start runs a preloader thread that precalculates every scene and
 * external component before setting resourcesLoaded. Meanwhile the drawing listener skips frames
 * until that flag is set, initializes scenes once, and then renders the scenes active at the
 * current time. In debug mode, keyboard shortcuts and the toolbar talk to the engine through the
 * shared EventBus, and a tick thread reports time and frame rate back to the UI.
 */
package valvivo.engine;

import com.google.inject.Injector;
import com.jogamp.opengl.util.Animator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.JFrame;

import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.configuration.TimelineScene;
import valvivo.engine.integration.ExternalComponent;
import valvivo.engine.math.Rectangle;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.time.TimeManager;
import valvivo.engine.ui.CameraControl;
import valvivo.engine.ui.DebugFrame;
import valvivo.engine.ui.ParameterView;
import valvivo.engine.ui.TimelineLayerPanel;
import valvivo.engine.ui.event.PlayPauseActionEvent;
import valvivo.engine.ui.event.PlayPauseEvent;
import valvivo.engine.ui.event.TimeSkipActionEvent;
import valvivo.engine.ui.event.TimeTickEvent;
import valvivo.engine.util.event.EventBus;

public class Engine {
  private static final Logger logger = Logger.getLogger(Engine.class.getName());

  private final TimelineManager timelineManager;
  private final TimeManager timeManager;
  private final ConfigurationManager configurationManager;
  private final Provider<DebugFrame> debugFrameProvider;
  private final LifeCycleManager lifeCycleManager;
  private final RenderEngine renderEngine;
  private final CameraControl cameraControl;
  private final EventBus eventBus;

  /**
   * Read by the preloader thread, the drawing thread and event handlers, so components are meant
   * to be added before start.
   */
  private final List<ExternalComponent> externalComponents = new ArrayList<>();
  /**
   * Written by the preloader thread and read in display on the drawing thread; the AtomicBoolean
   * makes the write visible across those threads.
   */
  private final AtomicBoolean resourcesLoaded = new AtomicBoolean(false);
  /**
   * Makes scene initialization run once, on the first frame drawn after preloading has finished.
   */
  private final AtomicBoolean initializationPerformed = new AtomicBoolean(false);

  private GLCanvas glcanvas;
  private Animator animator;
  /**
   * Exponential moving average written by display and read by the UI tick thread.
   */
  private float debugAvgFps = 0;
  private boolean debug;
  /**
   * Must be set through record() before the canvas init callback runs, because the Recorder is
   * only created there.
   */
  private boolean record = false;
  private Recorder recorder;

  static {
    // Runs once when the class loads, so the JOGL profiles are set up before initialize queries
    // the default profile.
    GLProfile.initSingleton();
  }

  @Inject
  public Engine(final EventBus eventBus, final TimeManager timeManager, final TimelineManager timelineManager,
                final ConfigurationManager configurationManager, final Provider<DebugFrame> debugFrame,
                final RenderEngine renderEngine, final LifeCycleManager lifeCycleManager, final ParameterFactory parameterFactory,
                final CameraControl cameraControl) {
    this.eventBus = eventBus;
    this.timeManager = timeManager;
    this.timelineManager = timelineManager;
    this.configurationManager = configurationManager;
    this.debugFrameProvider = debugFrame;
    this.renderEngine = renderEngine;
    this.lifeCycleManager = lifeCycleManager;
    this.cameraControl = cameraControl;
  }

  public void addExternalComponent(ExternalComponent component) {
    externalComponents.add(component);
  }

  /**
   * Logging is set up before the configuration is loaded, so messages from loading already reach
   * the new handlers.
   */
  public void configure(Injector injector, String configFile, String[] args, float positionInTimeline, boolean debug) {
    this.debug = debug;
    this.configureLogging();
    this.configurationManager.load(injector, configFile, positionInTimeline);
  }

  private void configureLogging() {
    Logger root = Logger.getLogger("");
    String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    // The log folder comes from the logdir system property and defaults to a relative logs folder.
    String logdir = System.getProperty("logdir", "logs");

    File dir = new File(logdir);
    if (!dir.exists()) {
      dir.mkdirs();
    }

    // FileHandler replaces %u with a unique number when the file name is already locked by another
    // process.
    String pattern = logdir + "/engine_" + now + "_%u.log";

    try {
      // Drops the root logger's existing handlers so records go only to the file and, in debug, to
      // the flushing stdout handler below.
      final Handler handlers[] = root.getHandlers();
      for (Handler hdlr : handlers) {
        root.removeHandler(hdlr);
      }

      // A limit of 500 MiB with a count of 1 and append mode keeps one file per day, which runs on
      // the same day keep appending to.
      FileHandler fh = new FileHandler(pattern, 500 * 1024 * 1024, 1, true);
      fh.setFormatter(new SimpleFormatter());
      fh.setLevel(Level.FINE);
      root.addHandler(fh);
      if (debug) {
        // Flushed after each record, so console lines appear as they are logged.
        root.addHandler(new StreamHandler(System.out, new SimpleFormatter()) {
          @Override
          public synchronized void publish(LogRecord record) {
            super.publish(record);
            flush();
          }
        });
      }
      // The root level filters before the handler levels, so the file handler's FINE level lets
      // through only INFO and above in debug, and only SEVERE otherwise.
      root.setLevel(debug ? Level.INFO : Level.SEVERE);
    } catch (Exception ex) {
      logger.log(Level.SEVERE, "Can't setup logging", ex);
    }
  }

  public void initialize(final String title, final int width, final int height, final boolean fullscreen) {
    final GLProfile glprofile = GLProfile.getDefault();
    final GLCapabilities glcapabilities = new GLCapabilities(glprofile);
    glcanvas = new GLCanvas(glcapabilities);
    glcanvas.addGLEventListener(new EngineGLEventListener());

    final Dimension size = new Dimension(width, height);

    // Setting all four sizes keeps layout managers from stretching the canvas, so its size stays
    // the one later passed to the GL viewport.
    glcanvas.setSize(size);
    glcanvas.setMinimumSize(size);
    glcanvas.setMaximumSize(size);
    glcanvas.setPreferredSize(size);

    cameraControl.initialize(glcanvas, debug);

    if (debug) {
      final DebugFrame debugFrame = debugFrameProvider.get();
      // Stops the animator before exiting, so the drawing loop does not keep running while the
      // process shuts down.
      debugFrame.getFrame().addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent windowEvent) {
          animator.stop();
          // close the frame
          debugFrame.getFrame().dispose();
          // terminate the application
          System.exit(0);
        }
      });
      // Swing components are built and shown on the event dispatch thread.
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          debugFrame.setTitle(title);

          debugFrame.getContentPanel().setSize(size);
          debugFrame.getContentPanel().setMinimumSize(size);
          debugFrame.getContentPanel().setMaximumSize(size);
          debugFrame.getContentPanel().setPreferredSize(size);
          debugFrame.getContentPanel().add(glcanvas);

          TimelineLayerPanel timelineLayerPanel = new TimelineLayerPanel(eventBus, timeManager, timelineManager);
          debugFrame.getTimelinePanel().add(timelineLayerPanel, BorderLayout.CENTER);

          ParameterView parameterView = new ParameterView(eventBus, configurationManager);
          debugFrame.getPropertyPanel().add(parameterView, BorderLayout.CENTER);

          final JFrame frame = debugFrame.getFrame();
          frame.setMinimumSize(size);
          // The extra 600 by 500 pixels leave room for the timeline and property panels; for a
          // 1280x720 canvas the frame opens at 1880x1220.
          frame.setSize(new Dimension(size.width + 600, size.height + 500));
          frame.setVisible(true);

          setupKeyboardShortcuts();
        }
      });
      // Forwards the time manager's current time, read when the event is handled, to every
      // external component rather than the skip offset carried by the event.
      eventBus.addHandler(TimeSkipActionEvent.TYPE, new TimeSkipActionEvent.Handler() {
        @Override
        public void onTimeSkip(TimeSkipActionEvent action) {
          float time = timeManager.getTime();
          for (ExternalComponent component : externalComponents) {
            component.onSetTime(time);
          }
        }
      });
      // Play and Pause actions are relayed to each external component; any other action falls
      // through the switch without effect.
      eventBus.addHandler(PlayPauseEvent.TYPE, new PlayPauseEvent.Handler() {
        @Override
        public void onPlayPause(PlayPauseEvent eventAction) {
          for (ExternalComponent component : externalComponents) {
            switch (eventAction.getAction()) {
              case Play:
                component.onPlay();
                break;
              case Pause:
                component.onPause();
                break;
            }
          }
        }
      });
    } else {
      final JFrame frame = new JFrame(title);
      frame.getContentPane().add(glcanvas);
      frame.setSize(size);
      frame.setResizable(false);
      frame.setUndecorated(true);

      // The frame goes fullscreen first and the device is then switched to the closest available
      // mode, whose real size is printed because it may differ from the requested one.
      if (fullscreen) {
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        device.getDefaultConfiguration();

        frame.setUndecorated(true);
        device.setFullScreenWindow(frame);
        Dimension display = DisplayModeSelector.setDisplayMode(device, size.width, size.height);
        System.out.println("Display: " + display);
      }

      // Returning false lets every key event continue through normal dispatch.
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
        @Override
        public boolean dispatchKeyEvent(final KeyEvent e) {
          if (e.getID() != KeyEvent.KEY_PRESSED) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
              // close the frame
              animator.stop();
              // terminate the application
              System.exit(0);
            }
          }
          return false;
        }
      });

      frame.setVisible(true);
      frame.requestFocus();

      // Stops the animator before exiting, as the debug window's close handler does.
      frame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(final WindowEvent windowevent) {
          animator.stop();
          System.exit(0);
        }
      });
    }
  }

  /**
   * The dispatcher sits on the focus manager, so it sees keys whatever component holds focus.
   * Returning true consumes the handled keys before they reach that component.
   */
  private void setupKeyboardShortcuts() {
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
      @Override
      public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED) {
          return false;
        }

        // Ctrl multiplies the skip by 10 and Shift by 0.1, so Ctrl+Right fires a skip of +10,
        // Shift+Left one of -0.1, and Ctrl+Shift one of plus or minus 1.
        float timeMultiplier = ((keyEvent.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0) ? 10 : 1;
        timeMultiplier *= ((keyEvent.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0) ? 0.1f : 1;

        switch (keyEvent.getKeyCode()) {
          case KeyEvent.VK_LEFT:
            // SKIP_BACK
            eventBus.fireEvent(new TimeSkipActionEvent(-timeMultiplier));
            return true;
          case KeyEvent.VK_RIGHT:
            // SKIP_FORWARD
            eventBus.fireEvent(new TimeSkipActionEvent(timeMultiplier));
            return true;
          case KeyEvent.VK_SPACE:
            // PLAY / PAUSE
            eventBus.fireEvent(new PlayPauseActionEvent(PlayPauseEvent.Action.Toggle));
            return true;
          case KeyEvent.VK_TAB:
            // Enters or leaves camera edit mode. Consumed, so focus stays on the canvas, which
            // takes the camera keys.
            cameraControl.toggleEditMode();
            return true;
        }
        return false;
      }
    });
  }

  /**
   * Loading runs in parallel while the animator already calls display, which returns early until
   * the resources are ready. The caller then blocks on the animator thread until it stops.
   */
  public void start() {
    startPreloader();

    if (debug) {
      // Fires a TimeTickEvent about every 25 ms, roughly 40 per second, until an exception ends
      // the loop.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            while (true) {
              Thread.sleep(25);
              eventBus.fireEvent(new TimeTickEvent(timeManager.getTime(), debugAvgFps));
            }
          } catch (Exception all) {
            all.printStackTrace();
          }
        }
      }, "UI-TickThread").start();
    }

    // The time manager is started here, but it is reset and started again once scene
    // initialization finishes.
    timeManager.start();
    animator = new Animator(glcanvas);
    // The animator calls display continuously without sleeping between frames.
    animator.setRunAsFastAsPossible(true);
    animator.start();

    try {
      animator.getThread().join();
    } catch (Exception ex) {
      logger.log(Level.SEVERE, "Engine animator interrupted", ex);
    }
  }

  private void startPreloader() {
    // Precalculates every scene, then every external component, off the drawing thread. Any
    // exception ends the process with status -1, since display would otherwise wait forever for
    // resourcesLoaded.
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          logger.log(Level.INFO, "Preloading started");
          for (TimelineScene timelineScene : timelineManager.getScenes()) {
            timelineScene.getScene().onPreCalc();
          }

          for (ExternalComponent component : externalComponents) {
            component.onPrecalc();
          }

          logger.log(Level.INFO, "Preloading stopped");
          resourcesLoaded.set(true);
        } catch (Exception ex) {
          logger.log(Level.SEVERE, "Engine failed during initialization", ex);
          System.exit(-1);
        }
      }
    }, "PreLoader").start();
  }

  public void record() {
    this.record = true;
  }

  /**
   * Exits from a thread of its own: called from the GL drawing, System.exit would wait forever for
   * shutdown hooks that need the AWT lock, which the drawing thread holds.
   */
  private static void exit(final int status) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        System.exit(status);
      }
    }, "Exit").start();
  }

  /**
   * JOGL calls init when the GL context is created, reshape when the canvas size changes, display
   * for each animator frame and dispose on teardown, all with the context current.
   */
  private class EngineGLEventListener implements GLEventListener {
    private final static float recordFps = 30f;
    /**
     * At 30 fps the frame time is 1/30, about 0.0333 seconds.
     */
    private final static float frameTime = 1f / recordFps;
    private final float recordTime = 0f;
    /**
     * Sleep still owed from earlier frames, carried over until it reaches 10 ms.
     */
    private float sleepTime = 0f;

    @Override
    public void display(final GLAutoDrawable drawable) {
      final GL2 gl = drawable.getGL().getGL2();

      // The time manager advances on every call, even while resources are still loading.
      timeManager.frame();

      // Wait for the resources to load
      if (!resourcesLoaded.get()) {
        return;
      }

      // Initialize the scenes
      if (!initializationPerformed.get()) {
        try {
          logger.info("Initializing scenes");
          // The flag is set before initialization runs, so a failure does not retry on later
          // frames while the asynchronous exit takes effect.
          initializationPerformed.set(true);

          lifeCycleManager.onInit(gl);
          for (TimelineScene timelineScene : timelineManager.getScenes()) {
            logger.info(" init " + timelineScene.getScene());
            timelineScene.getScene().onInit(gl);
          }
          for (ExternalComponent component : externalComponents) {
            component.onSetTime(0);
            component.onPlay();
          }
          logger.info("Scenes initialized");
          // Resetting after initialization keeps the time spent initializing out of the timeline,
          // and returning skips drawing on this frame.
          timeManager.reset();
          timeManager.start();
          return;
        } catch (Exception ex) {
          logger.log(Level.SEVERE, "Error during scene initialization: " + ex.getMessage(), ex);
          exit(-1);
        }
      }

      float time = timeManager.getTime();
      float dt = timeManager.getDeltaTime();
      if (cameraControl != null) {
        cameraControl.update(dt);
      }

      // Once the time passes the end of the timeline, debug mode pauses playback, and otherwise
      // the animator is stopped and the process exits with status 0.
      if (timelineManager.getInterval().isAfter(time)) {
        if (debug && !timeManager.isPaused()) {
          // Through the bus, so the toolbar and the external components pause too.
          eventBus.fireEvent(new PlayPauseActionEvent(PlayPauseEvent.Action.Pause));
        }
        if (!debug) {
          animator.stop();
          exit(0);
        }
      }

      // Fetch active scenes
      List<TimelineScene> scenes = timelineManager.getScenes(time);

      // Clear screen, to allow debugging
      if (debug && scenes.isEmpty()) {
        // In debug mode a gap with no active scene is cleared to green so it stands out.
        gl.glClearColor(0, 1, 0, 1);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT);
      }

      // Render the scenes
      if (!scenes.isEmpty()) {
        renderEngine.render(gl, time, dt, scenes);
      }

      if (debug) {
        // Each frame contributes 1% of its own rate; with an average of 60 and a frame that takes
        // 0.02 s (50 fps), the average becomes 0.99*60 + 0.01*50 = 59.9.
        debugAvgFps = 0.99f * debugAvgFps + .01f * (1f / dt);
      }

      // Each frame is captured and then paced toward 30 fps. With dt = 0.01 the debt grows by
      // 0.0233, so the thread sleeps 23 ms and keeps the 0.0003 s remainder for later frames.
      if (record) {
        recorder.record(gl);
        if (dt < frameTime) {
          sleepTime += frameTime - dt;
          if (sleepTime >= 0.01f) {
            int sleep = (int) (sleepTime * 1000f);
            try {
              Thread.sleep(sleep);
              sleepTime -= sleep * 0.001f;
            } catch (InterruptedException e) {
              // Ignore
            }
          }
        }
      }
    }

    @Override
    public void dispose(final GLAutoDrawable drawable) {
      // Tears down in the reverse order of initialization: scenes first, then the life cycle
      // manager.
      final GL gl = drawable.getGL();
      for (TimelineScene timelineScene : timelineManager.getScenes()) {
        timelineScene.getScene().onDeinit(gl);
      }
      lifeCycleManager.onDeinit(gl);
    }

    @Override
    public void init(final GLAutoDrawable drawable) {
      try {
        final GL2 gl = drawable.getGL().getGL2();
        // The viewport and the render engine both take the full canvas size, the same rectangle
        // used again in reshape.
        gl.glViewport(0, 0, glcanvas.getWidth(), glcanvas.getHeight());

        renderEngine.configure(gl, new Rectangle(0, 0, glcanvas.getWidth(), glcanvas.getHeight()));

        if (record) {
          // The recorder is created here because it needs the canvas size; frames go to a
          // recording folder relative to the working directory.
          recorder = new Recorder(new File("recording"), glcanvas.getWidth(), glcanvas.getHeight());
        }
      } catch (Exception ex) {
        logger.log(Level.SEVERE, "Error during startup: " + ex.getMessage(), ex);
        exit(-1);
      }
    }

    @Override
    public void reshape(final GLAutoDrawable drawable, final int x, final int y, final int width, final int height) {
      final GL2 gl = drawable.getGL().getGL2();
      // The canvas's current size is used rather than the width and height passed to reshape.
      gl.glViewport(0, 0, glcanvas.getWidth(), glcanvas.getHeight());
      renderEngine.configure(gl, new Rectangle(0, 0, glcanvas.getWidth(), glcanvas.getHeight()));
    }
  }
}
