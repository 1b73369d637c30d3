/*
 * Maps each engine service interface to its implementation for a Guice injector. Ten interfaces,
 * along with the EventBus bound to itself, get one shared instance per injector. The last four
 * bindings give every injection point a new object. A class that injects any of these interfaces
 * receives the implementation named here, so swapping an implementation is a one-line change.
 */
package valvivo.engine.injection;

import com.google.inject.AbstractModule;

import javax.inject.Singleton;

import valvivo.engine.asset.AssetManager;
import valvivo.engine.asset.AssetManagerImpl;
import valvivo.engine.configuration.ConfigurationManager;
import valvivo.engine.configuration.ConfigurationManagerImpl;
import valvivo.engine.configuration.InputManager;
import valvivo.engine.configuration.InputManagerImpl;
import valvivo.engine.configuration.ParameterManager;
import valvivo.engine.configuration.ParameterManagerImpl;
import valvivo.engine.configuration.TimelineManager;
import valvivo.engine.configuration.TimelineManagerImpl;
import valvivo.engine.parameter.ParameterFactory;
import valvivo.engine.parameter.ParameterFactoryImpl;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.rendering.LifeCycleManagerImpl;
import valvivo.engine.rendering.NormalizedLayoutImpl;
import valvivo.engine.rendering.RenderEngine;
import valvivo.engine.rendering.RenderEngineImpl;
import valvivo.engine.rendering.font.FontSystem;
import valvivo.engine.rendering.font.FontSystemImpl;
import valvivo.engine.rendering.layout.NormalizedLayout;
import valvivo.engine.resource.FileSystemResourceManager;
import valvivo.engine.resource.GsonJsonSerializer;
import valvivo.engine.resource.JsonSerializer;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.time.TimeManager;
import valvivo.engine.time.TimeManagerImpl;
import valvivo.engine.ui.CameraControl;
import valvivo.engine.ui.CameraControlImpl;
import valvivo.engine.util.event.EventBus;

/**
 * Binds the engine's interfaces. Files are read and written relative to the working directory, so
 * the editor can save.
 */
public class EngineModuleRelease extends AbstractModule {
    /**
     * Guice calls configure while it creates an injector from this module; binding the same
     * interface twice here makes that creation fail.
     */
    @Override
    protected void configure() {
        // Singletons where every user must share one object and its state.
        bind(EventBus.class).in(Singleton.class);
        // Singleton scope is per injector: two injectors built from this module each hold their
        // own TimeManagerImpl and the other managers.
        bind(TimeManager.class).to(TimeManagerImpl.class).in(Singleton.class);
        bind(TimelineManager.class).to(TimelineManagerImpl.class).in(Singleton.class);
        bind(ParameterManager.class).to(ParameterManagerImpl.class).in(Singleton.class);
        bind(ConfigurationManager.class).to(ConfigurationManagerImpl.class).in(Singleton.class);
        bind(InputManager.class).to(InputManagerImpl.class).in(Singleton.class);
        bind(LifeCycleManager.class).to(LifeCycleManagerImpl.class).in(Singleton.class);
        bind(RenderEngine.class).to(RenderEngineImpl.class).in(Singleton.class);
        bind(AssetManager.class).to(AssetManagerImpl.class).in(Singleton.class);
        bind(NormalizedLayout.class).to(NormalizedLayoutImpl.class).in(Singleton.class);
        bind(CameraControl.class).to(CameraControlImpl.class).in(Singleton.class);

        // These four have no scope, so Guice builds a new object for each injection, and state
        // kept in one is never seen by another user.
        bind(ResourceManager.class).to(FileSystemResourceManager.class);
        bind(JsonSerializer.class).to(GsonJsonSerializer.class);
        bind(ParameterFactory.class).to(ParameterFactoryImpl.class);
        bind(FontSystem.class).to(FontSystemImpl.class);
    }
}
