/* Stand-in for the host IDE's UI plug-in base class: an AbstractUIPlugin with an error handler
 * that writes to the plug-in's log, and the display getter. */
package ilog.odms.ide.ui.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class IloAbstractUIPlugin extends AbstractUIPlugin {

	private final LogStatusHandler _logStatusHandler = new LogStatusHandler();

	/** @return the workbench's display */
	public static Display getStandardDisplay() {
		return Display.getDefault();
	}

	public LogStatusHandler getLogStatusHandler() {
		return _logStatusHandler;
	}

	/** Logs errors as ERROR statuses of this plug-in. */
	public class LogStatusHandler {

		public void handleError(String message) {
			log(message, null);
		}

		public void handleError(Throwable e) {
			log(e.toString(), e);
		}

		private void log(String message, Throwable e) {
			getLog().log(new Status(IStatus.ERROR, getBundle().getSymbolicName(), message, e));
		}
	}
}
