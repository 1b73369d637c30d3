/*
 * Builds a Guice injector from the engine's release module and BraratecModule, registers GL state
 * to set at init, wires the post effect and MP3 component into the engine, then configures,
 * initializes and starts it according to the command-line flags.
 */
package braratec;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Arrays;

import javax.media.opengl.GL;
import javax.media.opengl.GL2ES1;

import valvivo.engine.Engine;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.RenderEngine;

public class Braratec {
  public static void main(String[] args) {
    Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
    injector.getInstance(LifeCycleManager.class).add(new LifeCycle() {
      @Override
      public void onInit(final GL gl) {
        // Depth testing with LEQUAL lets a fragment at exactly the stored depth still pass, so
        // geometry redrawn at equal depth is not rejected.
        gl.glEnable(GL.GL_DEPTH_TEST);
        gl.glDepthFunc(GL.GL_LEQUAL);
        gl.glHint(GL2ES1.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

        // Back faces are culled, so triangles seen from behind are not drawn.
        gl.glEnable(GL.GL_CULL_FACE);
        gl.glCullFace(GL.GL_BACK);
      }

      @Override
      public void onDeinit(GL gl) {
      }
    });

    Engine engine = injector.getInstance(Engine.class);
    RenderEngine renderEngine = injector.getInstance(RenderEngine.class);
    // The effect is taken from the injector so the singleton bound in BraratecModule is the one
    // rendered.
    renderEngine.setPostEffect(injector.getInstance(PostFrameEffect.class));

    // "debug" opens the editor; "record" writes every frame to the recording folder.
    boolean debug = Arrays.asList(args).contains("debug");

    engine.configure(injector,
      "resources/timeline.json",
      args,
      170,
      debug
    );
    engine.addExternalComponent(injector.getInstance(Mp3Component.class));
    if (Arrays.asList(args).contains("record")) {
      engine.record();
    }

    // The last argument is true only when debug is off.
    engine.initialize("valvivo - today", 1280, 720, debug == false);
    engine.start();
  }
}
