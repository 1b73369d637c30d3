/*
 * Eases a three-component value from from to to over the window from start to start plus duration.
 * Each axis is passed separately to the chosen EaseIn function through the selected mode, and
 * outside the window the stored end vectors are returned.
 */
package valvivo.engine.parameter;

import valvivo.engine.math.Vector3f;
import valvivo.engine.math.easein.EaseIn;

public class TweenVector3Parameter implements Parameter<Vector3f> {

    /**
     * Easing to be used. Default is LINEAR.
     */
    private EaseIn easeIn = EaseIn.LINEAR;

    /**
     * Easing mode to be applied to the easing function. Default is IN.
     */
    private EaseIn.Mode mode = EaseIn.Mode.IN;
    private Vector3f from = new Vector3f();
    private Vector3f to = new Vector3f();
    private float start;
    private float duration;

    public float getStart() {
        return start;
    }

    public void setStart(float start) {
        this.start = start;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Vector3f getFrom() {
        return from;
    }

    public void setFrom(Vector3f from) {
        this.from = from;
    }

    public Vector3f getTo() {
        return to;
    }

    public void setTo(Vector3f to) {
        this.to = to;
    }

    public EaseIn.Mode getMode() {
        return mode;
    }

    public void setMode(EaseIn.Mode mode) {
        this.mode = mode;
    }

    public EaseIn getEaseIn() {
        return easeIn;
    }

    public void setEaseIn(EaseIn easeIn) {
        this.easeIn = easeIn;
    }

    @Override
    public Vector3f get(float time) {
        // At or before start this returns the stored from vector itself, and at or after the end
        // it returns the stored to vector. Easing therefore runs only when start < time < start +
        // duration, so duration is positive there and a zero or negative duration never reaches
        // it.
        if (time <= start) return this.from;
        if (time >= start + duration) return this.to;

        // The arguments are elapsed time, start value, total change and duration: with start 2,
        // duration 4, from.x 0, to.x 10 and time 3, this passes 1, 0, 10 and 4.
        float rx = this.mode.get(easeIn, time - start, this.from.x, this.to.x - this.from.x, this.duration);
        float ry = this.mode.get(easeIn, time - start, this.from.y, this.to.y - this.from.y, this.duration);
        float rz = this.mode.get(easeIn, time - start, this.from.z, this.to.z - this.from.z, this.duration);
        return new Vector3f(rx, ry, rz);
    }

    @Override
    public void initialize() {

    }
}
