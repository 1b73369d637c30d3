/*
 * Records a value for each GL capability flag and turns the difference between two such records
 * into glEnable and glDisable calls. A flag with no entry reads as 0, so removing a flag and
 * setting it to 0 compare as equal.
 */
package valvivo.engine.rendering;

import java.util.EnumMap;
import java.util.Map;

import javax.media.opengl.GL;

public class RenderState {
    private final Map<State, Integer> enabled;

    public RenderState() {
        this.enabled = new EnumMap<>(State.class);
    }

    public void enable(State flag) {
        // Enabled is stored as 1, though applyDiff treats any non-zero value as on.
        enabled.put(flag, 1);
    }

    public void disable(State flag) {
        enabled.remove(flag);
    }

    public void set(State flag, int state) {
        enabled.put(flag, state);
    }

    public int get(State flag) {
        if (!enabled.containsKey(flag)) {
            return 0;
        }
        return enabled.get(flag);
    }

    public int calculateDiff(RenderState other) {
        int i = 0;
        for (State flag : State.values()) {
            // Counts the flags whose values differ, e.g. Depth at 1 here and absent in the other
            // record gives 1.
            i += this.get(flag) == other.get(flag) ? 0 : 1;
        }

        return i;
    }

    /**
     * Moves GL from this record's values to those of other. For each flag that differs, 0 in other
     * means glDisable and anything else means glEnable; matching flags produce no GL call, so GL
     * must already be in this record's state.
     */
    public void applyDiff(GL gl, RenderState other) {
        for (State flag : State.values()) {
            int state = other.get(flag);
            if (this.get(flag) == state) {
                continue;
            }

            if (state == 0) {
                gl.glDisable(flag.getGLConst());
            } else {
                gl.glEnable(flag.getGLConst());
            }
        }
    }
}
