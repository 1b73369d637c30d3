/*
 * A lifecycle that also registers child lifecycles and reports whether its own init has run.
 */
package valvivo.engine.rendering;

public interface LifeCycleManager extends LifeCycle {
    <T extends LifeCycle> T add(T lifeCycle);

    boolean isInitialized();
}
