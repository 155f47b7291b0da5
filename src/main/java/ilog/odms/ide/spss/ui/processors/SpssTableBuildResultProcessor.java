/*
 * Shows each table produced by an SPSS build in its own table editor. process first closes the
 * table editors already open, then opens one editor per TableOutput in the result list; other
 * result kinds are ignored. Editors are opened on the UI thread, and the caller waits until the
 * editor has opened.
 */
package ilog.odms.ide.spss.ui.processors;

import com.spss.clementine.component.node.TableOutput;
import com.spss.psapi.transform.BuiltObject;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.editors.table.SpssTableEditorInput;
import ilog.odms.ide.spss.ui.editors.table.SpssTableEditorPart;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SpssTableBuildResultProcessor extends AbstractSpssBuildResultProcessor {



	@Override
	public void process(List<BuiltObject> results) {
		// Closing first leaves only the tables of this build on screen.
		IloSpssPlugin.closeTableEditors();
		for (BuiltObject b : results) {
			if (b instanceof TableOutput) {
				openTableEditor((TableOutput)b);
			}
		}
	}

	/**
	 * Static, so other code can open a table without a processor; syncExec runs the runnable on
	 * the UI thread and blocks the caller until it finishes, and a null table opens nothing.
	 */
	public static void openTableEditor(final TableOutput table) {
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				if (table != null) {
					try {
						IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						SpssTableEditorInput input  = new SpssTableEditorInput(table);
						// No editor opens while no workbench window is active (the workbench is
						// closing); an editor that cannot open is reported to the user.
						if (activeWindow != null)
							activeWindow.getActivePage().openEditor(input,SpssTableEditorPart.ID);
					} catch (PartInitException e) {
						IloSpssPlugin.showError(e);
					}
				}
			}

		});
	}


}
