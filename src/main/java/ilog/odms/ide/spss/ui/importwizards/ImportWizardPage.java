package ilog.odms.ide.spss.ui.importwizards;

import ilog.odms.ide.spss.ui.SpssMessages;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Import page: the user picks a file on disk and a folder of the workspace;
 * finishing creates a workspace file of the same name with the file's
 * contents.
 */
public class ImportWizardPage extends WizardNewFileCreationPage {

	protected FileFieldEditor editor;

	public ImportWizardPage(String pageName, IStructuredSelection selection) {
		super(pageName, selection);
		setTitle(pageName);
		setDescription(SpssMessages.spss_import_description);
	}

	/**
	 * Replaces the linked-resource controls by the field that picks the file
	 * on disk; choosing it proposes its name for the new file.
	 */
	@Override
	protected void createAdvancedControls(Composite parent) {
		Composite fileSelectionArea = new Composite(parent, SWT.NONE);
		fileSelectionArea.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_HORIZONTAL));
		// Three columns, because a FileFieldEditor puts its label, text and browse button side by
		// side in one row.
		fileSelectionArea.setLayout(new GridLayout(3, false));
		editor = new FileFieldEditor("fileSelect", SpssMessages.spss_import_wizard_select, fileSelectionArea); //$NON-NLS-1$
		editor.getTextControl(fileSelectionArea).addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Runs on every change of the text. A path with no last segment, such as an empty
				// text, leaves the proposed name as it was.
				IPath path = new Path(editor.getStringValue());
				if (path.lastSegment() != null) {
					setFileName(path.lastSegment());
				}
			}

		});
	}

	@Override
	protected InputStream getInitialContents() {
		// Read when the page creates the workspace file; a path that cannot be opened gives null
		// contents instead of an exception.
		try {
			return new FileInputStream(editor.getStringValue());
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * The advanced controls no longer offer linked resources, so there is no link to create and
	 * nothing to validate.
	 */
	@Override
	protected void createLinkTarget() {
	}

	@Override
	protected IStatus validateLinkedResource() {
		return Status.OK_STATUS;
	}

}
