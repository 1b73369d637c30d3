package valvivo.engine.ui;

import valvivo.engine.math.Interval;

/**
 * <b>This interface provides Interval's accessors</b><br/>
 */
public interface HasInterval {
    /**
     * Returns the interval this object covers.
     */
    Interval getInterval();

    /**
     * Replaces the interval this object covers.
     */
    void setInterval(Interval interval);
}
