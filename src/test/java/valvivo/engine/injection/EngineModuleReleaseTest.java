/*
 * Checks that the release module together with BraratecModule binds shared services once. The
 * managers exposed by ConfigurationManager must be the objects the injector hands out,
 * TimeManager, ResourceManager and CameraControl must resolve to the named implementations, and
 * RenderEngine, PostFrameEffect and CameraControl must return the same object on each lookup.
 */
package valvivo.engine.injection;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.junit.jupiter.api.Test;

import braratec.BraratecModule;
import braratec.PostFrameEffect;
import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.ParameterManager;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.resource.FileSystemResourceManager;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.time.TimeManager;
import valvivo.engine.time.TimeManagerImpl;
import valvivo.engine.ui.CameraControl;
import valvivo.engine.ui.CameraControlImpl;

class EngineModuleReleaseTest {
    @Test
    void sharedStateHasOneInstance() {
        Injector injector = Guice.createInjector(new EngineModuleRelease(), new BraratecModule());
        ConfigurationManager configuration = injector.getInstance(ConfigurationManager.class);
        assertSame(injector.getInstance(TimelineManager.class), configuration.getTimelineManager());
        assertSame(injector.getInstance(ParameterManager.class), configuration.getParameterManager());
        assertSame(injector.getInstance(TimeManager.class), configuration.getTimeManager());
        assertTrue(configuration.getTimeManager() instanceof TimeManagerImpl);
        assertTrue(injector.getInstance(ResourceManager.class) instanceof FileSystemResourceManager);
        // Asking twice and comparing identity shows singleton scope; an unscoped binding would
        // give two different objects.
        assertSame(injector.getInstance(RenderEngine.class), injector.getInstance(RenderEngine.class));
        assertSame(injector.getInstance(PostFrameEffect.class), injector.getInstance(PostFrameEffect.class));
        CameraControl camera = injector.getInstance(CameraControl.class);
        assertTrue(camera instanceof CameraControlImpl);
        assertSame(camera, injector.getInstance(CameraControl.class));
    }
}
