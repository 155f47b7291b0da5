/* Stand-in for the host IDE's UI plug-in: a shared object giving the "Solutions" and "Engine"
 * message consoles, each created once and added to the workbench console manager. */
package ilog.odms.ide.ui;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

public class IloUIPlugin {

	private static final IloUIPlugin PLUGIN = new IloUIPlugin();

	private MessageConsole _solutions, _engine;

	public static IloUIPlugin getPlugin() {
		return PLUGIN;
	}

	public synchronized MessageConsole getSolutionsConsole() {
		if (_solutions == null) {
			_solutions = console("Solutions");
		}
		return _solutions;
	}

	public synchronized MessageConsole getEngineConsole() {
		if (_engine == null) {
			_engine = console("Engine");
		}
		return _engine;
	}

	private static MessageConsole console(String name) {
		MessageConsole console = new MessageConsole(name, null);
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		return console;
	}
}
