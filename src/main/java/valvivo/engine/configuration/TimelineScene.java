package valvivo.engine.configuration;

import valvivo.engine.math.Interval;
import valvivo.engine.rendering.scenegraph.Scene;
import valvivo.engine.ui.HasInterval;

/**
 * A scene placed on the timeline: when it plays and on which layer. The editor changes interval
 * and layer while the render thread reads them.
 */
public class TimelineScene implements HasInterval {
    private final Scene scene;
    /**
     * Volatile so the render thread sees the editor's latest interval and layer; the two fields
     * are written separately, not as one update.
     */
    private volatile Interval interval;
    private volatile int layer;

    public TimelineScene(final Scene scene, final Interval interval, final int layer) {
        this.scene = scene;
        this.interval = interval;
        this.layer = layer;
    }

    /**
     * Fixed at construction.
     */
    public Scene getScene() {
        return scene;
    }

    @Override
    public Interval getInterval() {
        return interval;
    }

    @Override
    public void setInterval(final Interval interval) {
        this.interval = interval;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(final int layer) {
        this.layer = layer;
    }
}
