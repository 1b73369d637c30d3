/*
 * Runs rendering code against a real offscreen OpenGL context. The checks cover compiling and
 * linking every shader through the life cycle manager's init, drawing a post effect that needs no
 * frame buffer, recording the uniform calls the double blur makes, and creating particle textures.
 * withContext builds a new 64x64 offscreen drawable for each call, makes its context current, runs
 * the work, and releases and destroys the drawable even when the work throws.
 */
package valvivo.engine.rendering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;

import org.junit.jupiter.api.Test;

import braratec.BraratecModule;
import braratec.shader.PostFxShader;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.math.Rectangle;
import valvivo.engine.rendering.effect.BlurEffect;
import valvivo.engine.rendering.effect.PostEffect;
import valvivo.engine.rendering.particle.ParticleSystemImpl;
import valvivo.engine.rendering.shader.BlurShader;
import valvivo.engine.rendering.shader.DebugShader;
import valvivo.engine.rendering.shader.DistanceFieldShader;
import valvivo.engine.rendering.shader.FabricOfTimeShader;
import valvivo.engine.rendering.shader.LightShader;
import valvivo.engine.rendering.shader.MegaShader;
import valvivo.engine.rendering.shader.NightSkyShader;
import valvivo.engine.rendering.shader.ParticleShader;
import valvivo.engine.rendering.shader.RoadShader;
import valvivo.engine.rendering.shader.SimpleShader;
import valvivo.engine.rendering.shader.TexturedShader;
import valvivo.engine.rendering.shader.WindowShader;
import valvivo.engine.resource.ResourceManager;

/**
 * Needs a display with OpenGL, such as Xvfb with Mesa.
 */
class RenderingTest {
    /**
     * A new injector per test method, so the LifeCycleManager holds only what that test injects.
     */
    private final Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());

    private static void withContext(Consumer<GL2> work) {
        GLProfile profile = GLProfile.getDefault();
        GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 64, 64);
        drawable.display();
        GLContext context = drawable.getContext();
        // After the display pass the context already exists, so makeCurrent is expected to report
        // CONTEXT_CURRENT rather than CONTEXT_CURRENT_NEW.
        assertEquals(GLContext.CONTEXT_CURRENT, context.makeCurrent());
        try {
            work.accept(context.getGL().getGL2());
        } finally {
            // Runs in finally so a failing assertion in the work still frees the context and
            // drawable.
            context.release();
            drawable.destroy();
        }
    }

    @Test
    void everyShaderProgramCompilesAndLinks() {
        // A shader class must be listed here to be compiled by this test.
        Class<?>[] shaders = {PostFxShader.class, NightSkyShader.class, BlurShader.class, SimpleShader.class,
                TexturedShader.class, WindowShader.class, RoadShader.class, LightShader.class, DistanceFieldShader.class,
                FabricOfTimeShader.class, MegaShader.class, DebugShader.class, ParticleShader.class};
        for (Class<?> shader : shaders) {
            // Each shader adds itself to the life cycle manager, as when the engine injects it.
            injector.getInstance(shader);
        }
        // Throws when a file is missing or a program does not compile or link.
        withContext(gl -> injector.getInstance(LifeCycleManager.class).onInit(gl));
    }

    @Test
    void aPostEffectWithoutAnFboDrawsOverTheScreen() {
        RenderEngine engine = injector.getInstance(RenderEngine.class);
        List<Float> drawn = new ArrayList<>();
        // Needs no frame buffer and records the time each render call passes to it.
        engine.setPostEffect(new PostEffect() {
            @Override
            public boolean requireFBO() {
                return false;
            }

            @Override
            public void setTexture(int unit, int texture) {
            }

            @Override
            public void onRender(GL2 gl, float time, float delta) {
                drawn.add(time);
            }
        });
        withContext(gl -> {
            engine.configure(gl, new Rectangle(0, 0, 64, 64));
            // Renders once at time 3 with delta 0.1 and no scenes; exactly one onRender at 3 is
            // expected.
            engine.render(gl, 3, 0.1f, List.of());
        });
        assertEquals(List.of(3f), drawn);
    }

    @Test
    void doubleBlurPingPongsAVerticalPassAndAHorizontalOne() {
        List<String> bound = new ArrayList<>();
        // Records each size and direction bind, then calls super so the uniforms are still set.
        BlurShader shader = new BlurShader(injector.getInstance(LifeCycleManager.class), injector.getInstance(ResourceManager.class)) {
            @Override
            public void bindDirection(GL2 gl, float x, float y) {
                bound.add("direction " + x + " " + y);
                super.bindDirection(gl, x, y);
            }

            @Override
            public void bindSize(GL2 gl, float size) {
                bound.add("size " + size);
                super.bindSize(gl, size);
            }
        };
        BlurEffect blur = new BlurEffect(injector.getInstance(LifeCycleManager.class), injector.getInstance(RenderEngine.class),
                shader, injector.getInstance(SimpleShader.class));
        blur.setDoubleBlur(true);
        withContext(gl -> {
            // onInit runs first so the shaders and render targets exist before the blur pass.
            injector.getInstance(LifeCycleManager.class).onInit(gl);
            blur.onPreRender(gl, 0, 0);
        });
        // The render area is 640x480 until configured, so the targets are 160x120.
        assertEquals(List.of("size 160.0", "direction 1.0 0.0", "size 120.0", "direction 0.0 1.0", "size 160.0", "direction 1.0 0.0"), bound);
    }

    @Test
    void particleTexturesAreMadeWithoutPixelData() {
        // Passes as long as construction and onInit return inside the context without throwing.
        withContext(gl -> new ParticleSystemImpl(gl, 16).onInit(gl));
    }
}
