package valvivo.engine.rendering;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.opengl.GL;

public class LifeCycleManagerImpl implements LifeCycleManager {
    private final List<LifeCycle> shaders;
    private boolean initialized;

    public LifeCycleManagerImpl() {
        // Copy-on-write iteration uses a snapshot, so members added during a callback don't
        // disturb the loop and aren't visited in it.
        shaders = new CopyOnWriteArrayList<>();
    }

    @Override
    public <T extends LifeCycle> T add(T shader) {
        // Equal members are kept once; the argument is returned either way so it can be added
        // inline.
        if (!shaders.contains(shader)) {
            shaders.add(shader);
            return shader;
        }
        return shader;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onInit(GL gl) {
        // Set before the loop, so it already reads true inside member callbacks; onDeinit leaves
        // it true.
        initialized = true;
        for (LifeCycle shader : shaders) {
            shader.onInit(gl);
        }
    }

    @Override
    public void onDeinit(GL gl) {
        for (LifeCycle shader : shaders) {
            shader.onDeinit(gl);
        }
    }
}
