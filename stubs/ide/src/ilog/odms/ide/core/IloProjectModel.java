/* Stand-in for the host IDE's project model: one project object per project name, in memory. */
package ilog.odms.ide.core;

import java.util.HashMap;
import java.util.Map;

public class IloProjectModel {

	private final Map<String, IloProject> _projects = new HashMap<>();

	IloProjectModel() {
	}

	/** @return the named project, created on the first call */
	public synchronized IloProject getProject(String name) {
		return _projects.computeIfAbsent(name, n -> new IloAbstractProjectWithRunConfigs() {
		});
	}
}
