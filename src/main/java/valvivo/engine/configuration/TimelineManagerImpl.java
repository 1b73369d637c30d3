/*
 * Builds a layered timeline from a JSON file in which each entry names a scene class, created
 * through the Guice injector, and a from-to interval on a numbered layer. Layers sit in a TreeMap,
 * so every listing walks them by ascending index. The overall interval starts at [0, duration] and
 * is unioned with each scene's interval as scenes are added. The file is written back on save
 * events and reread on reload events from the bus. The mutating and query methods hold this
 * object's lock, while getInterval and getSceneLayers read without it.
 */
package valvivo.engine.configuration;

import com.google.inject.Injector;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.inject.Inject;

import valvivo.engine.configuration.model.JsonScene;
import valvivo.engine.configuration.model.JsonTimeline;
import valvivo.engine.math.Interval;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.ui.event.ReloadActionEvent;
import valvivo.engine.ui.event.SaveActionEvent;
import valvivo.engine.ui.event.TimelineRepaintEvent;
import valvivo.engine.util.event.EventBus;

public class TimelineManagerImpl implements TimelineManager {
    private static final Logger logger = Logger.getLogger(TimelineManagerImpl.class.getName());

    private final ResourceManager resourceManager;
    private Interval interval = new Interval(0.0f, 60.0f); // Start with 60 seconds and extend as needed.

    private final Map<Integer, TimelineLayer<TimelineScene>> layers = new TreeMap<>();

    /**
     * Reused by getScenes(float) and returned directly; the next call clears it, so callers must
     * finish with the list before asking again.
     */
    private final List<TimelineScene> currentEntries = new ArrayList<>(10);
    /**
     * Path of the loaded timeline file; while it is null, save and reload do nothing.
     */
    private String sceneDescriptor;
    private float duration;

    private static final Comparator<TimelineScene> LAYER_COMPARATOR = new Comparator<TimelineScene>() {
        @Override
        public int compare(final TimelineScene o1, final TimelineScene o2) {
            // Higher layers come first: a scene on layer 2 sorts ahead of one on layer 0.
            // Collections.sort is stable, so scenes on the same layer keep their file order.
            return o2.getLayer() - o1.getLayer();
        }
    };

    @Inject
    public TimelineManagerImpl(final EventBus bus, final ResourceManager resourceManager) {
        this.resourceManager = resourceManager;

        bus.addHandler(SaveActionEvent.TYPE, new SaveActionEvent.Handler() {
            @Override
            public void onSave(final SaveActionEvent event) {
                save();
            }
        });
        bus.addHandler(ReloadActionEvent.TYPE, new ReloadActionEvent.Handler() {
            @Override
            public void onReload(final ReloadActionEvent event) {
                // The repaint is fired after the layers are rebuilt, so the view draws the new
                // layout.
                reload();
                bus.fireEvent(new TimelineRepaintEvent());
            }
        });
    }

    /**
     * Reads the timeline file again. The scenes already made are reused, one per entry of their
     * class in file order, so running scenes keep their state; an entry whose class has no scene
     * left is skipped.
     */
    public synchronized void reload() {
        if (sceneDescriptor == null) {
            return;
        }
        // Queues the existing scenes by class name in listing order, so the first entry of a class
        // read from the file takes the scene of that class that was listed first.
        Map<String, Deque<TimelineScene>> made = new HashMap<>();
        for (TimelineScene scene : getScenes()) {
            made.computeIfAbsent(scene.getScene().getClass().getName(), name -> new ArrayDeque<>()).add(scene);
        }

        // Scenes without a matching entry in the file drop out of the timeline here; reload never
        // creates new scene objects.
        layers.clear();
        interval = new Interval(0.0f, duration);
        for (Map.Entry<Integer, List<JsonScene>> entry : resourceManager.load(sceneDescriptor, JsonTimeline.class).getScenes().entrySet()) {
            TimelineLayer<TimelineScene> layer = new TimelineLayer<TimelineScene>(LayerType.SceneLayer);
            for (JsonScene jsonScene : entry.getValue()) {
                Deque<TimelineScene> scenes = made.get(jsonScene.getClassName());
                TimelineScene scene = scenes == null ? null : scenes.poll();
                if (scene == null) {
                    logger.warning("Reload skips " + jsonScene.getClassName() + ", which the running timeline has no scene for");
                    continue;
                }
                // Entries without an interval get [0, 10], as in load.
                float[] v = jsonScene.getInterval() == null ? new float[]{0.0f, 10.0f} : jsonScene.getInterval();
                scene.setInterval(new Interval(v[0], v[1]));
                scene.setLayer(entry.getKey());
                layer.getEntries().add(scene);
                interval.union(scene.getInterval());
            }
            layers.put(entry.getKey(), layer);
        }
    }

    @Override
    public int getSceneLayers() {
        return layers.size();
    }

    @Override
    public int getSyncLayers() {
        return 0;
    }

    @Override
    public synchronized void load(final Injector injector, final String filename, final float duration) {
        // Stores the file and duration so reload can repeat the build; the interval restarts at
        // [0, duration] before scenes widen it.
        this.sceneDescriptor = filename;
        this.duration = duration;
        this.interval = new Interval(0.0f, duration);

        // Layers are replaced by index but not cleared first, so a layer from an earlier load
        // whose index is missing from this file stays.
        for (Map.Entry<Integer, List<JsonScene>> entry : resourceManager.load(filename, JsonTimeline.class).getScenes().entrySet()) {
            int index = entry.getKey();

            TimelineLayer<TimelineScene> layer = new TimelineLayer<TimelineScene>(LayerType.SceneLayer);
            for (JsonScene jsonScene : entry.getValue()) {
                try {
                    Class<?> sceneClass = Class.forName(jsonScene.getClassName());
                    if (!Scene.class.isAssignableFrom(sceneClass)) {
                        throw new IllegalArgumentException(String.format("%s is not an implementation of %s", jsonScene.getClassName(), Scene.class.getName()));
                    }
                    // The injector builds the scene, so its dependencies come from the bindings,
                    // and a class bound as a singleton yields the same object for repeated
                    // entries.
                    Scene scene = (Scene) injector.getInstance(sceneClass);

                    float[] v = jsonScene.getInterval();
                    if (v == null) {
                        v = new float[]{0.0f, 10.0f};
                    }
                    // A supplied interval must hold exactly two values, start then end. Any other
                    // length aborts the load as a RuntimeException; layers already stored stay,
                    // and the current one is dropped.
                    if (v.length != 2) {
                        throw new IllegalAccessException("Interval for " + jsonScene.getClassName() + " is invalid");
                    }
                    // Create timeline scene.
                    TimelineScene timelineScene = new TimelineScene(scene, new Interval(v[0], v[1]), index);
                    layer.getEntries().add(timelineScene);
                    interval.union(timelineScene.getInterval());
                } catch (ClassNotFoundException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            layers.put(index, layer);
        }
    }

    @Override
    public void save() {
        // Returns before taking the lock when no file has been loaded.
        if (sceneDescriptor == null) {
            return;
        }

        synchronized (this) {
            JsonTimeline timeline = new JsonTimeline();
            // The map of a new JsonTimeline is filled in place, so it must be non-null and
            // mutable.
            Map<Integer, List<JsonScene>> scenes = timeline.getScenes();

            for (Map.Entry<Integer, TimelineLayer<TimelineScene>> entry : layers.entrySet()) {
                int index = entry.getKey();
                // Every layer gets a list, so an empty layer is saved as an empty list and keeps
                // its index.
                if (!scenes.containsKey(index)) {
                    scenes.put(index, new ArrayList<JsonScene>());
                }
                for (TimelineScene scene : entry.getValue().getEntries()) {
                    JsonScene json = new JsonScene();

                    json.setClassName(scene.getScene().getClass().getName());
                    json.setInterval(new float[]{scene.getInterval().from(), scene.getInterval().to()});

                    scenes.get(index).add(json);
                }
            }

            resourceManager.save(sceneDescriptor, timeline);
        }
    }

    @Override
    public Interval getInterval() {
        return interval;
    }

    @Override
    public synchronized boolean move(Object scene, Layer from, Layer to) {
        // Only the indices are used; the layers' types are never consulted.
        TimelineLayer<TimelineScene> fromLayer = layers.get(from.getIndex());
        TimelineLayer<TimelineScene> toLayer = layers.get(to.getIndex());

        if (fromLayer == null || toLayer == null) {
            return false;
        }

        TimelineScene timelineScene = null;
        for (TimelineScene entry : fromLayer.getEntries()) {
            // Compared through the given object's equals against each TimelineScene entry; only
            // the first match is moved.
            if (scene.equals(entry)) {
                timelineScene = entry;
                break;
            }
        }

        if (timelineScene != null) {
            // The scene is appended at the end of the target layer. When from and to are the same
            // layer, the scene just moves to the end and true is returned.
            fromLayer.getEntries().remove(timelineScene);
            toLayer.getEntries().add(timelineScene);
            timelineScene.setLayer(to.getIndex());
            return true;
        }
        return false;
    }

    @Override
    public synchronized List<TimelineScene> getScenes() {
        // Builds a fresh list on each call, ordered by ascending layer and by entry order within a
        // layer.
        List<TimelineScene> result = new ArrayList<>();
        for (Map.Entry<Integer, TimelineLayer<TimelineScene>> entry : layers.entrySet()) {
            result.addAll(entry.getValue().getEntries());
        }
        return result;
    }

    @Override
    public synchronized List<TimelineScene> getScenes(float time) {
        currentEntries.clear();

        Iterator<Map.Entry<Integer, TimelineLayer<TimelineScene>>> layer = layers.entrySet().iterator();
        while (layer.hasNext()) {
            for (TimelineScene scene : layer.next().getValue().getEntries()) {
                // Interval.contains decides whether the end points count.
                if (scene.getInterval().contains(time)) {
                    currentEntries.add(scene);
                }
            }
        }

        Collections.sort(currentEntries, LAYER_COMPARATOR);

        return currentEntries;
    }

    @Override
    public synchronized List<TimelineScene> getScenes(final Layer layer, final Interval interval) {
        List<TimelineScene> scenes = new ArrayList<>();
        // Non-scene layers and unknown indices give an empty list rather than null.
        if (layer.getType() != LayerType.SceneLayer) {
            return scenes;
        }
        TimelineLayer<TimelineScene> timelineLayer = this.layers.get(layer.getIndex());
        if (timelineLayer == null) {
            return scenes;
        }

        for (TimelineScene scene : timelineLayer.getEntries()) {
            if (interval.intersects(scene.getInterval())) {
                scenes.add(scene);
            }
        }

        return scenes;
    }
}
