/* Stand-in for the host IDE's run configuration container: run configurations by name, in memory. */
package ilog.odms.ide.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class IloRunConfigs {

	private final Map<String, IloRunConfig> _configs = new LinkedHashMap<>();

	IloRunConfigs() {
	}

	/** @return the named configuration, or null */
	public synchronized IloRunConfig getRunConfig(String name) {
		return _configs.get(name);
	}

	/** Removes the named configurations; absent names are skipped. */
	public synchronized void removeRunConfig(String[] names) {
		for (String name : names) {
			_configs.remove(name);
		}
	}

	/**
	 * Adds an empty configuration; the flag is not used here.
	 * @throws IloProjectModelException if the name is taken
	 */
	public synchronized void addRunConfig(String name, boolean flag) throws IloProjectModelException {
		if (_configs.containsKey(name)) {
			throw new IloProjectModelException("Run configuration exists: " + name);
		}
		_configs.put(name, new IloRunConfig(name));
	}
}
