/*
 * Handle to a value that get returns once isLoaded reports that it has been read.
 */
package valvivo.engine.asset;

public interface Asset<T> {
    T get();

    boolean isLoaded();
}
