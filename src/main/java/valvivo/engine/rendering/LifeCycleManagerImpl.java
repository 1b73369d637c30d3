/*
 * Passes init and deinit calls on to registered lifecycles in the order they were added, and
 * records that init has happened.
 */
package valvivo.engine.rendering;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.opengl.GL;

public class LifeCycleManagerImpl implements LifeCycleManager {
    /**
     * Copy-on-write list, so a lifecycle added during an init or deinit pass is not visited by
     * that pass.
     */
    private final List<LifeCycle> lifeCycles;
    private boolean initialized;

    public LifeCycleManagerImpl() {
        lifeCycles = new CopyOnWriteArrayList<>();
    }

    @Override
    public <T extends LifeCycle> T add(T lifeCycle) {
        // Duplicates (by equals) are skipped, and the argument is returned either way; a lifecycle
        // added after onInit has already run is not initialised by this call.
        if (!lifeCycles.contains(lifeCycle)) {
            lifeCycles.add(lifeCycle);
            return lifeCycle;
        }
        return lifeCycle;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onInit(GL gl) {
        // Set before the children run, so isInitialized already reads true while they initialise.
        initialized = true;
        for (LifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onInit(gl);
        }
    }

    @Override
    public void onDeinit(GL gl) {
        for (LifeCycle lifeCycle : lifeCycles) {
            lifeCycle.onDeinit(gl);
        }
    }
}
