/*
 * Places scenes on numbered layers over time. It reports which scenes run at a moment or within a
 * span, moves scenes between layers, and loads or saves the layout file.
 */
package valvivo.engine.configuration;

import com.google.inject.Injector;

import java.util.List;

import valvivo.engine.math.Interval;

public interface TimelineManager {
    Interval getInterval();

    int getSceneLayers();

    int getSyncLayers();

    boolean move(Object object, final Layer from, final Layer to);

    /**
     * Get a list of all scenes on all layers.
     */
    List<TimelineScene> getScenes();

    List<TimelineScene> getScenes(float time);

    List<TimelineScene> getScenes(Layer layer, Interval interval);

    void load(Injector injector, String filename, float duration);

    void save();
}
