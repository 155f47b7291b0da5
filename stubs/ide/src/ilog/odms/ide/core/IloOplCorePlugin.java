/* Stand-in for the host IDE's core plug-in: one in-memory project model per workspace root. */
package ilog.odms.ide.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IWorkspaceRoot;

public class IloOplCorePlugin {

	private static final Map<IWorkspaceRoot, IloProjectModel> MODELS = new HashMap<>();

	/** @return the root's model, created on the first call */
	public static synchronized IloProjectModel create(IWorkspaceRoot root) {
		return MODELS.computeIfAbsent(root, r -> new IloProjectModel());
	}
}
