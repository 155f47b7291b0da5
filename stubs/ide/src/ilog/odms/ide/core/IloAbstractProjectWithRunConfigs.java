/* Stand-in for the host IDE's project with run configurations. */
package ilog.odms.ide.core;

public abstract class IloAbstractProjectWithRunConfigs implements IloProject {

	private final IloRunConfigs _runConfigs = new IloRunConfigs();

	public IloRunConfigs getRunConfigContainer() {
		return _runConfigs;
	}
}
