package ilog.odms.ide.spss.ui.preferences;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssImages;
import ilog.odms.ide.spss.ui.SpssMessages;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the SPSS PES interface plugin.
 * 
 */
public class SpssPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private SpssDirectoryFieldEditor _spssDirectoryEditor;

	/**
	 * Directory editor providing feedback on the validity of the selected location.
	 */
	static class SpssDirectoryFieldEditor extends DirectoryFieldEditor {

		CLabel _label;
		public SpssDirectoryFieldEditor(String name, String labelText, Composite parent) {
			super(name, labelText, parent);
			setEmptyStringAllowed(false);
		}

		/**
		 * Leading and trailing blanks are ignored when checking the location.
		 */
		private String getLocationText() {
			String dirName = getTextControl().getText();
			return dirName.trim();
		}

		/**
		 * On warning the message is shown but the state stays valid; on error it becomes invalid.
		 * The label is reset first so a stale success mark does not remain next to a message.
		 */
		@Override
		protected boolean doCheckState() {
			final String dirName = getLocationText();
			final boolean[] warned = { false };
			boolean ok = IloSpssPlugin.validateSpssLocation(dirName, new IloSpssPlugin.CheckSPSSLocationErrorHandler() {

				@Override
				public boolean handleWarning(String message) {
					warned[0] = true;
					_label.setImage(null);
					_label.setText("");
					// Line breaks are flattened because the page message is shown on one line; a
					// warning is the page's message, which a valid state does not clear.
					getPage().setMessage(message.replaceAll("\n", " "), IMessageProvider.WARNING);
					return true;
				}

				@Override
				public boolean handleError(String message) {
					_label.setImage(null);
					_label.setText("");
					setErrorMessage (message.replaceAll("\n", " "));					
					return false;
				}});
			
			// A warning stays shown, without the success mark.
			if (ok && !warned[0]) {
				clearMessage();
				_label.setText(SpssMessages.spss_validated_install);
				_label.setImage(IloSpssPlugin.getImage(SpssImages.SPSS_CHECK));
			}

			return ok;
		}
			
		/**
		 * Switches to per-keystroke validation before the text control is created, so feedback
		 * updates while typing.
		 */
		@Override
		public Text getTextControl(Composite parent) {
			setValidateStrategy(VALIDATE_ON_KEY_STROKE);
			return super.getTextControl(parent);
		}

		/**
		 * Adds a status label on its own full-width row under the directory field.
		 */
		@Override
		protected void doFillIntoGrid(Composite parent, int numColumns) {
			super.doFillIntoGrid(parent, numColumns);
			_label = new CLabel(parent, SWT.NONE);
			_label.setText("");
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = numColumns;	
			_label.setLayoutData(gd);
		}

	}

	public SpssPreferencePage() {
		super(GRID);
		setPreferenceStore(IloSpssPlugin.getDefault().getPreferenceStore());
		setDescription(SpssMessages.SpssPreferencePage_title);
	}

	/**
	 * Creates the field editors.
	 */
	@Override
	public void createFieldEditors() {
		addField(_spssDirectoryEditor = new SpssDirectoryFieldEditor(SpssPreferenceConstants.P_SPSS_INSTALL_DIR, SpssMessages.spss_preference_directory,
				getFieldEditorParent()));

	}

	public void init(IWorkbench workbench) {
	}

	/**
	 * @return the SPSS installation directory selected by the user.
	 */
	public String getLocationText() {
		String dirName = _spssDirectoryEditor.getTextControl(getFieldEditorParent()).getText();
		return dirName.trim();
	}
	
	/**
	 *
	 * @return true if the preference page contents are valid.
	 */
	public boolean isValid() {
		return true;
	}

	/**
	 * Requests a restart of the plugin when the applied location is valid.
	 */
	@Override
	protected void performApply() {
		super.performApply();
		if (IloSpssPlugin.validateSpssLocation(getLocationText())) {
			IloSpssPlugin.requestRestart(true);
		}
	}
};
