/*
 * Maps parameter names to parameters in a ConcurrentHashMap, so several threads may add and look
 * up entries at once. Iteration order is undefined, and adding a name again replaces the earlier
 * parameter.
 */
package valvivo.engine.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import valvivo.engine.parameter.Parameter;

/**
 * <b>The group of parameters</b><br/>
 * 
 * This object just associates names with parameters
 * 
 */
public class ParameterGroup {
	private final Map<String, Parameter<?>> parameters;

	public ParameterGroup() {
		this.parameters = new ConcurrentHashMap<String, Parameter<?>>();
	}

	/**
	 * The map rejects a null name or a null parameter with a NullPointerException.
	 */
	public void add(String name, Parameter<?> parameter) {
		this.parameters.put(name, parameter);
	}

	public Parameter<?> get(String name) {
		return this.parameters.get(name);
	}

	public Iterable<Map.Entry<String, Parameter<?>>> getParameters() {
		return this.parameters.entrySet();
	}
}
