/*
 * Bundles the injected time, timeline and parameter managers. load first points the parameter
 * manager at the timeline file's folder and then builds the timeline.
 */
package valvivo.engine.configuration;

import com.google.inject.Injector;

import javax.inject.Inject;

import valvivo.engine.time.TimeManager;

public class ConfigurationManagerImpl implements ConfigurationManager {
    private final TimeManager timeManager;
    private final TimelineManager timelineManager;
    private final ParameterManager parameterManager;

    @Inject
    public ConfigurationManagerImpl(final TimeManager timeManager, final TimelineManager timelineManager, final ParameterManager parameterManager, final InputManager manager) {
        this.timeManager = timeManager;
        this.timelineManager = timelineManager;
        this.parameterManager = parameterManager;
    }

    @Override
    public void load(final Injector injector, final String filename, final float duration) {
        int di = filename.lastIndexOf('/');
        if (di < 0) {
            parameterManager.load("parameters/*.json");
        } else {
            String dir = filename.substring(0, di);
            parameterManager.load(dir + "/parameters/*.json");
        }
        // Runs after the parameter directory is set, so any parameter requested while the injector
        // builds the timeline's scenes is looked up in that folder.
        timelineManager.load(injector, filename, duration);
    }

    @Override
    public TimeManager getTimeManager() {
        return timeManager;
    }

    @Override
    public TimelineManager getTimelineManager() {
        return timelineManager;
    }

    @Override
    public ParameterManager getParameterManager() {
        return parameterManager;
    }
}
