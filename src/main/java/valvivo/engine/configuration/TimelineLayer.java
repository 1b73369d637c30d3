/*
 * One timeline row: its type plus a mutable list of entries that callers edit in place through
 * getEntries; toString gives, e.g., Layer SceneLayer: 3 entries.
 */
package valvivo.engine.configuration;

import java.util.ArrayList;
import java.util.List;

public class TimelineLayer<T> {
    private final LayerType type;
    private final List<T> entries = new ArrayList<T>();

    public TimelineLayer(final LayerType type) {
        this.type = type;
    }

    public List<T> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return String.format("Layer %s: %d entries", type, entries.size());
    }
}
