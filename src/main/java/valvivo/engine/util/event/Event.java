package valvivo.engine.util.event;

/**
 * An event knows its type, under which handlers are registered, and how to call a handler.
 */
public abstract class Event<H extends EventHandler> {
    /**
     * Identifies one kind of event; each event class holds one instance.
     */
    public static class Type<H> {
    }

    public abstract Type<H> getAssociatedType();

    /**
     * Calls the handler's method for this event.
     */
    public abstract void dispatch(H handler);
}
