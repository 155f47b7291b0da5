/* Stand-in for the host IDE's run configuration: a name and the project-relative files it refers to. */
package ilog.odms.ide.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IloRunConfig {

	private final String _name;
	private final List<String> _refs = new ArrayList<>();

	IloRunConfig(String name) {
		_name = name;
	}

	public String getElementName() {
		return _name;
	}

	public synchronized void addRef(String[] paths) {
		_refs.addAll(Arrays.asList(paths));
	}

	public synchronized String[] getRefs() {
		return _refs.toArray(new String[0]);
	}
}
