/*
 * Opens a stream file in the external desktop client when the workbench uses this launcher. If the
 * plugin reports an invalid install, an error dialog is shown and nothing is launched. Otherwise
 * the install directory is read from the preference store and the executable in its bin folder is
 * started with the file's OS path.
 */
package ilog.odms.ide.spss.ui.editors;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.spss.ui.preferences.SpssPreferenceConstants;

import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorLauncher;

public class SPSSExternal implements IEditorLauncher {

	public SPSSExternal() {
		super();
	}

	@Override
	public void open(IPath file) {
		if (!IloSpssPlugin.isValidSpssInstallation()) {
			// syncExec runs the dialog on the UI thread and waits for it to close before open
			// returns.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(null, SpssMessages.spss_preferences_invalid, SpssMessages.spss_preferences_invalid);
				}
			});
			return;
		}
		try {
			IPreferenceStore store = IloSpssPlugin.getInitializedPreferenceStore();
			String spssHome = store.getString(SpssPreferenceConstants.P_SPSS_INSTALL_DIR);

			Runtime.getRuntime().exec("\"" + spssHome + "\\bin\\modelerclient.exe\" -stream " + "\"" + file.toOSString() + "\"");
		} catch (IOException e) {
			// A failed process start arrives as an IOException and is shown through the plugin's
			// error display.
			IloSpssPlugin.showError(e);
		}
	}
}
