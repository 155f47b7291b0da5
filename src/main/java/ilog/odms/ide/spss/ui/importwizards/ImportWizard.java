/*
 * Runs a one-page import wizard whose finish step delegates to the page's createNewFile. init must
 * run before addPages, because it creates the page that addPages registers.
 */
package ilog.odms.ide.spss.ui.importwizards;

import ilog.odms.ide.spss.ui.SpssMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard to import from SPSS into a DAT file
 * 
 */
public class ImportWizard extends Wizard implements IImportWizard {

	ImportWizardPage mainPage;

	@Override
	public boolean performFinish() {
		IFile file = mainPage.createNewFile();
		// A null file makes the wizard refuse to finish, which keeps it open.
		if (file == null) {
			return false;
		}
		return true;
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(SpssMessages.spss_import_wizard_title);
		setNeedsProgressMonitor(true);
		mainPage = new ImportWizardPage(SpssMessages.spss_import_wizard_page_title, selection);
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(mainPage);
	}
}
