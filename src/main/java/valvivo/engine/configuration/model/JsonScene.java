package valvivo.engine.configuration.model;

/**
 * One timeline entry: the scene class and its interval [from, to] in seconds.
 */
public class JsonScene {
    private String className;
    /**
     * Expected as [from, to] in seconds; this class does not check the length.
     */
    private float[] interval;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public float[] getInterval() {
        return interval;
    }

    public void setInterval(float[] interval) {
        this.interval = interval;
    }
}
