package valvivo.engine.configuration.model;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The timeline file: the scenes of each layer, by layer index.
 */
public class JsonTimeline {
    /**
     * The TreeMap iterates layers in ascending index order.
     */
    private Map<Integer, List<JsonScene>> scenes = new TreeMap<>();

    public Map<Integer, List<JsonScene>> getScenes() {
        return scenes;
    }
}
