/*
 * Tells handlers that a parameter was added, carrying the owner, the name and the Parameter
 * itself. dispatch hands the event to onParameterAdded, and getAssociatedType returns the one TYPE
 * shared by every instance.
 */
package valvivo.engine.ui.event;

import valvivo.engine.parameter.Parameter;
import valvivo.engine.util.event.Event;
import valvivo.engine.util.event.EventHandler;

public class ParameterAddedEvent extends Event<ParameterAddedEvent.Handler> {
	public static final Type<Handler> TYPE = new Type<>();

	/**
	 * The owner is an untyped Object. None of the three fields is checked for null, so handlers
	 * get exactly what the sender passed.
	 */
	private final Object owner;
	private final String name;
	private final Parameter<?> parameter;

	public ParameterAddedEvent(Object owner, String name, Parameter<?> parameter) {
		this.owner = owner;
		this.name = name;
		this.parameter = parameter;
	}

	public Object getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public Parameter<?> getParameter() {
		return parameter;
	}

	@Override
	public void dispatch(Handler handler) {
		handler.onParameterAdded(this);
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	public interface Handler extends EventHandler {
		void onParameterAdded(ParameterAddedEvent event);
	}
}
