/*
 * Checks EventBus dispatch: handlers of one type run in the order they were added, an event fired
 * inside a handler is delivered at once, a handler may add handlers, and an event that has no
 * handler does nothing.
 */
package valvivo.engine.util.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import valvivo.engine.time.TimeManagerImpl;
import valvivo.engine.ui.event.PlayPauseActionEvent;
import valvivo.engine.ui.event.PlayPauseEvent;
import valvivo.engine.ui.event.ReloadActionEvent;

class EventBusTest {
    @Test
    void handlersRunInOrderAndMayFireAndAddHandlers() {
        EventBus bus = new EventBus();
        List<String> calls = new ArrayList<>();
        // The clock registers first and answers the action by firing PlayPauseEvent.
        TimeManagerImpl clock = new TimeManagerImpl(bus);
        bus.addHandler(PlayPauseEvent.TYPE, event -> calls.add("event " + event.getAction()));
        bus.addHandler(PlayPauseActionEvent.TYPE, event -> {
            calls.add("action " + event.getAction());
            // A handler added while an event is being handled hears later events of its type.
            bus.addHandler(PlayPauseEvent.TYPE, e -> calls.add("late " + e.getAction()));
        });

        bus.fireEvent(new PlayPauseActionEvent(PlayPauseEvent.Action.Toggle));
        // The clock handles the action first, and its PlayPauseEvent is delivered before the
        // action reaches the next handler. Toggle starts the paused clock.
        assertEquals(List.of("event Play", "action Toggle"), calls);
        assertEquals(false, clock.isPaused());

        calls.clear();
        bus.fireEvent(new PlayPauseEvent(PlayPauseEvent.Action.Pause));
        // The late handler, added last, runs after the one added earlier.
        assertEquals(List.of("event Pause", "late Pause"), calls);

        // No handler: nothing happens.
        new EventBus().fireEvent(new ReloadActionEvent());
    }
}
