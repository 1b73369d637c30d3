/*
 * Loads a timeline together with its parameters, and exposes the time, timeline and parameter
 * managers that belong to it.
 */
package valvivo.engine.configuration;

import com.google.inject.Injector;

import valvivo.engine.time.TimeManager;

public interface ConfigurationManager {
    void load(Injector injector, String filename, float duration);

    TimeManager getTimeManager();

    TimelineManager getTimelineManager();

    ParameterManager getParameterManager();
}
