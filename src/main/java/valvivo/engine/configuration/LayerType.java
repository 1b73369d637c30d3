/*
 * Kinds of timeline row; Layer.COMPARATOR orders them by these constant names.
 */
package valvivo.engine.configuration;

public enum LayerType {
    SceneLayer, SyncLayer;
}
