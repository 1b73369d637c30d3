/*
 * Hands out named parameter objects per owner, reads them from JSON files in a directory set by
 * load, and writes or rereads them on request.
 */
package valvivo.engine.configuration;

import java.util.Collection;

import valvivo.engine.parameter.Parameter;
import valvivo.engine.ui.ParameterGroup;
import valvivo.engine.util.Pair;

public interface ParameterManager {
    void load(String pattern);

    <T> void save(String name, Parameter<T> parameter);

    Collection<Pair<String, Parameter>> getAll();

	<T extends Parameter<?>> T getParameter(Object owner, String name, Class<T> defaultClass);

    ParameterGroup getParameters(Object owner);

    void reload();

    void saveAll();
}
