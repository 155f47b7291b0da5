/*
 * Edits a property cell by opening a workspace resource picker and turning the choice into a
 * file-system path string. openDialogBox routes to openResourceDialogBox, which reads the dialog's
 * clear flag and typed new name after the dialog closes. A returned empty string clears the value,
 * while a null return leaves the cell value unchanged. openFileDialogBox instead offers a native
 * file chooser seeded with the current value.
 */
package ilog.odms.ide.spss.ui.editors.internal.properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

/**
 * An SPSS cell editor that uses a file chooser and return a String representing the file location
 */
public class SpssFileDialogCellEditor extends DialogCellEditor {
	
	String _extension;
	/**
	 * Passed on to the selection dialog, where it decides whether the row for naming a new file is
	 * shown.
	 */
	Boolean _allowNewButton = false;
	
	protected SpssFileDialogCellEditor(Composite parent, String extension, boolean allowNew) {
		super(parent);
		_extension = extension;
		_allowNewButton = allowNew;
	}
	
	@Override
	protected Object openDialogBox(Control cellEditorWindow) {
		return openResourceDialogBox(cellEditorWindow);
	}
		
	protected Object openResourceDialogBox(Control cellEditorWindow) {
		// Single selection over the whole workspace root, listing files.
		SpssFilteredResourcesSelectionDialog dialog = new SpssFilteredResourcesSelectionDialog(cellEditorWindow.getShell(), false, ResourcesPlugin.getWorkspace().getRoot(), IResource.FILE | IResource.ROOT, _allowNewButton);
		// The picker opens already filtered on the extension, so an extension of csv gives the
		// pattern .csv.
		dialog.setInitialPattern("." + _extension);
		if (dialog.open() == Window.OK) {
			if (dialog.isClear()) {
				return "";
			}
			Object [] results = dialog.getResult();
			if (results == null || results.length < 1) {
				return null;
			}
			IResource resource = (IResource)results[0];
			IPath path =resource.getFullPath();
			String newFile = dialog.getNewFilename();
			// The dialog's name stays empty unless the user typed one. A typed name replaces the
			// selected file's last segment and its extension is forced to dat, so selecting
			// /p/d/a.csv and typing out.txt gives /p/d/out.dat.
			if (!"".equals(newFile)) {
				// We need to create a new file instead
				if ("_clear".equals(newFile)) {
					return "";
				}
				path = path.removeLastSegments(1);
				path = path.append(newFile);
				path = path.removeFileExtension();
				path = path.addFileExtension("dat");
			}
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			final IFile file = ws.getRoot().getFile(path);
			// getFile only builds a handle, so the path may name a file that does not exist yet.
			return file.getLocation().toString();
			
		} else {
			return null;
		}
	}
	
	protected Object openFileDialogBox(Control cellEditorWindow) {
		FileDialog fileDialog = new FileDialog(cellEditorWindow.getShell());
		if (_extension != null) {
			fileDialog.setFilterExtensions(new String[] {"*.*", "." + _extension});
		} else {
			fileDialog.setFilterExtensions(new String[] {"*.*"});
		}
		String value = (String) getValue();
		if (value != null) {
			fileDialog.setFileName(value);
		}

		String newFile = fileDialog.open();
		if (newFile != null) {
			return newFile;
		}

		// Cancelling the native chooser keeps the current value.
		return getValue();
	}

}
