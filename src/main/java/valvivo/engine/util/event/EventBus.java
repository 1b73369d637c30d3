package valvivo.engine.util.event;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each event on the firing thread to the handlers of its type, in the order they were
 * added. Handlers may fire events and add handlers, from any thread.
 */
public class EventBus {
    private final ConcurrentMap<Event.Type<?>, List<EventHandler>> handlers = new ConcurrentHashMap<>();

    public <H extends EventHandler> void addHandler(Event.Type<H> type, H handler) {
        // Each type gets a copy-on-write list, so a handler can add handlers while fireEvent
        // loops. That loop keeps the list as it was when it began, so a handler added mid-fire
        // misses the current event.
        handlers.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(handler);
    }

    @SuppressWarnings("unchecked")
    public <H extends EventHandler> void fireEvent(Event<H> event) {
        List<EventHandler> list = handlers.get(event.getAssociatedType());
        if (list == null) {
            return;
        }
        for (EventHandler handler : list) {
            // This unchecked cast holds because addHandler only accepts handlers of the H that the
            // type key names.
            event.dispatch((H) handler);
        }
    }
}
