package valvivo.engine.util.event;

/**
 * Marks the handler interface that each event declares.
 */
public interface EventHandler {
}
