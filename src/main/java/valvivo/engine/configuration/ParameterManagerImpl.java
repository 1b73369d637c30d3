/*
 * Serves parameter objects by name from JSON files in one directory, and caches each so every
 * caller of a name shares one instance. On first request getParameter reads the file; when the
 * class named in the file cannot be found, it builds and saves the default class instead. It also
 * files the parameter under its owner's group for the UI. saveAll writes each cached parameter
 * back, and reload rereads each file into the existing objects; both also run on save and reload
 * events from the bus, and save throws until load has set the directory.
 */
package valvivo.engine.configuration;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;

import valvivo.engine.configuration.model.JsonParameter;
import valvivo.engine.math.tween.Tween;
import valvivo.engine.parameter.Parameter;
import valvivo.engine.resource.JsonSerializer;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.ui.ParameterGroup;
import valvivo.engine.ui.event.ParametersReloadedEvent;
import valvivo.engine.ui.event.ReloadActionEvent;
import valvivo.engine.ui.event.SaveActionEvent;
import valvivo.engine.util.Pair;
import valvivo.engine.util.event.EventBus;

public class ParameterManagerImpl implements ParameterManager {
    private final ResourceManager resourceManager;
    private final JsonSerializer jsonSerializer;
    /**
     * Groups are keyed by the owner object itself, so owners are matched by their equals and
     * hashCode.
     */
    private final ConcurrentMap<Object, ParameterGroup> groups = new ConcurrentHashMap<>();
    /**
     * Holds every parameter handed out, read from its file or made from its default, so saveAll
     * and reload reach them all.
     */
    private final Map<String, Parameter<?>> parameters = new ConcurrentHashMap<>();
	/**
	 * Folder taken from the load pattern; null until load runs.
	 */
	private String directory = null;
    private String pattern;

    @Inject
    public ParameterManagerImpl(final EventBus bus, final ResourceManager resourceManager, final JsonSerializer jsonSerializer) {
        this.resourceManager = resourceManager;
        this.jsonSerializer = jsonSerializer;

        bus.addHandler(SaveActionEvent.TYPE, new SaveActionEvent.Handler() {
            @Override
            public void onSave(final SaveActionEvent event) {
                saveAll();
            }
        });
        // Listeners get ParametersReloadedEvent only after every value has been copied, so they
        // read the new values.
        bus.addHandler(ReloadActionEvent.TYPE, new ReloadActionEvent.Handler() {
            @Override
            public void onReload(final ReloadActionEvent event) {
                reload();
                bus.fireEvent(new ParametersReloadedEvent());
            }
        });
    }

    @Override
    public void load(final String pattern) {
        this.pattern = pattern;
        this.directory = pattern.substring(0, pattern.lastIndexOf('/'));
    }

    @Override
	public <T> void save(String name, Parameter<T> parameter) {
		if (directory == null) {
			throw new IllegalStateException("No parameters where loaded so no directory set.");
		}

		// The file records the concrete class so getParameter can rebuild it. For example, the
		// name fog is written to demo/parameters/fog.json, with File.separatorChar as the
		// separator.
		JsonParameter json = new JsonParameter();
        json.setName(name);
        json.setClassname(parameter.getClass().getName());
        json.setData(jsonSerializer.serialize(parameter));
        resourceManager.save(directory + File.separatorChar + name + ".json", json);
    }

    @Override
    public void reload() {
        // Reads each cached parameter's file again into the object that scenes, the camera control
        // and the groups hold, so they all see the new values at once.
        load(pattern);
        for (Map.Entry<String, Parameter<?>> entry : parameters.entrySet()) {
            Parameter<?> parameter = entry.getValue();
            JsonParameter json = resourceManager.load(directory + "/" + entry.getKey() + ".json", JsonParameter.class);
            // A fresh object is read and initialized first, and only then are its fields copied
            // over the cached one, so a read that throws leaves the cached values untouched.
            Parameter<?> read = jsonSerializer.deserialize(json.getData(), parameter.getClass());
            read.initialize();
            try {
                copyFields(read, parameter);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Walks up from the class of to through each superclass below Object and copies every instance
     * field, so from must have the same class or at least those fields. Whether a field is treated
     * as a tween depends on the current value in to, so a field that is null in to is simply
     * assigned.
     */
    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        for (Class<?> c = to.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // A held tween is filled in place, since an open tween editor window edits it.
                    if (field.get(to) instanceof Tween) {
                        copyFields(field.get(from), field.get(to));
                    } else {
                        field.set(to, field.get(from));
                    }
                }
            }
        }
    }

    @Override
    public void saveAll() {
        for (Map.Entry<String, Parameter<?>> entry : parameters.entrySet()) {
            save(entry.getKey(), entry.getValue());
        }
    }

    @Override
	public <T extends Parameter<?>> T getParameter(final Object owner, final String name, final Class<T> defaultClass) {
        // putIfAbsent creates the group for an owner only once, even when callers race; the group
        // held by the map is used either way.
        ParameterGroup previous, group = new ParameterGroup();
        group = (previous = groups.putIfAbsent(owner, group)) != null ? previous : group;

        // A cached parameter is shared, so a second owner asking for the same name gets the same
        // object added to its own group.
        if (parameters.containsKey(name)) {
			Parameter<?> parameter = parameters.get(name);
			if (group.get(name) == null) {
				group.add(name, parameter);
			}
			// The cast to T is unchecked; a mismatch surfaces as a ClassCastException where the
			// caller assigns the result.
			return (T) parameter;
		}

        JsonParameter jsonParameter = resourceManager.load(directory + "/" + name + ".json", JsonParameter.class);

        Class<?> pClass;
        try {
            // Control reaches the default path below only when the class named in the file cannot
            // be found.
            pClass = Class.forName(jsonParameter.getClassname());
            if (!Parameter.class.isAssignableFrom(pClass)) {
                throw new IllegalArgumentException(jsonParameter.getClassname() + " is not implementing " + Parameter.class);
            }
            Parameter<?> result = (Parameter<?>) jsonSerializer.deserialize(jsonParameter.getData(), pClass);
			result.initialize();
            // The cache key is the name stored in the file, while the group uses the requested
            // name; the two must match for later calls to hit the cache.
            parameters.put(jsonParameter.getName(), result);
			if (group.get(name) == null) {
				group.add(name, result);
			}
			return (T) result;
		} catch (ClassNotFoundException e) {
			// Create new instance.
			try {
				// The default class needs a public no-argument constructor. It is saved at once
				// over the file's contents, so the next lookup finds a class name that loads.
				T parameter = defaultClass.newInstance();
				parameter.initialize();
				save(name, (Parameter<?>) parameter);
				parameters.put(name, parameter);
				if (group.get(name) == null) {
					group.add(name, parameter);
				}
				return parameter;
            } catch (InstantiationException | IllegalAccessException reflectiveException) {
                throw new RuntimeException(reflectiveException);
            }
        }
    }

    @Override
    public ParameterGroup getParameters(final Object owner) {
        // Returns null for an owner that has never called getParameter.
        return groups.get(owner);
    }

    @Override
    public Collection<Pair<String, Parameter>> getAll() {
        // Returns a snapshot: changes to the list do not touch the cache, and its order follows
        // the map's iteration, which is unspecified.
        List<Pair<String, Parameter>> result = new ArrayList<>(parameters.size());
		for (Map.Entry<String, Parameter<?>> entry : parameters.entrySet()) {
			result.add(Pair.<String, Parameter>create(entry.getKey(), entry.getValue()));
		}
        return result;
    }
}
