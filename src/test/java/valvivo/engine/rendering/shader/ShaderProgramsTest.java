package valvivo.engine.rendering.shader;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLProfile;

import org.junit.jupiter.api.Test;

import braratec.BraratecModule;
import braratec.shader.PostFxShader;
import valvivo.engine.injection.EngineModuleRelease;
import valvivo.engine.rendering.LifeCycleManager;

/**
 * Needs a display with OpenGL, such as Xvfb with Mesa.
 */
class ShaderProgramsTest {
    @Test
    void everyShaderProgramCompilesAndLinks() {
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        Class<?>[] shaders = {PostFxShader.class, NightSkyShader.class, BlurShader.class, SimpleShader.class,
                TexturedShader.class, WindowShader.class, RoadShader.class, LightShader.class, DistanceFieldShader.class,
                FabricOfTimeShader.class, MegaShader.class, DebugShader.class, ParticleShader.class};
        for (Class<?> shader : shaders) {
            // Each shader adds itself to the life cycle manager, as when the engine injects it.
            injector.getInstance(shader);
        }

        GLProfile profile = GLProfile.getDefault();
        GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
                .createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 64, 64);
        drawable.display();
        GLContext context = drawable.getContext();
        assertEquals(GLContext.CONTEXT_CURRENT, context.makeCurrent());
        try {
            // Throws when a file is missing or a program does not compile or link.
            injector.getInstance(LifeCycleManager.class).onInit(context.getGL());
        } finally {
            context.release();
            drawable.destroy();
        }
    }
}
