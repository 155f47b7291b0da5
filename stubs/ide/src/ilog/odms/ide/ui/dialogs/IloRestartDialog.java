/* Stand-in for the host IDE's restart dialog: a yes/no question. */
package ilog.odms.ide.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class IloRestartDialog {

	/** @return true if the user answers yes to restarting */
	public static boolean openQuestion(Shell parent) {
		return MessageDialog.openQuestion(parent, "Restart",
				"The changes take effect after a restart. Restart now?");
	}
}
