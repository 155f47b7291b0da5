/*
 * Extends the workspace resource picker with a clear check box and, when enabled, a text field for
 * naming a new file. Listeners copy the check state into _clear and the typed text into _text as
 * the user acts. The caller reads these values through isClear and getNewFilename after open
 * returns. Both keep their initial values if the controls are never touched.
 */
package ilog.odms.ide.spss.ui.editors.internal.properties;

import ilog.odms.ide.spss.ui.SpssMessages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredResourcesSelectionDialog;

/**
 * A resource selection dialog for the SPSS File selection property editor
 *
 */
public class SpssFilteredResourcesSelectionDialog extends FilteredResourcesSelectionDialog {

	private boolean _allowNewButton = false;
	/**
	 * Empty means no new name was given; clearing the field after typing resets it to empty.
	 */
	private String _text = "";
	private boolean _clear = false;
	
	/**
	 * Create a new dialog for selection of a file
	 * @param shell
	 * @param multi
	 * @param container
	 * @param typesMask
	 * @param newButton such a button should be displayed to create a new file.
	 */
	public SpssFilteredResourcesSelectionDialog(Shell shell, boolean multi, IContainer container, int typesMask, boolean newButton) {
		super(shell, multi, container, typesMask);
		_allowNewButton = newButton;
	}

	/**
	 * @return the new location when a new location is requested
	 */
	public String getNewFilename() {
		return _text;
	}
	
	/**
	 * @return true if the user asked to clear the value
	 */
	public boolean isClear() {
		return _clear;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The extra controls are added as the last child of the parent class's dialog area, which
		// the next line's cast assumes is a Composite.
		Control control = super.createDialogArea(parent);
		Composite content = new Composite((Composite) control, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 1;
		
		content.setLayoutData(gd);
		GridLayout layout = new GridLayout(); 
		layout.numColumns = 1;
		layout.marginWidth = 0;
		layout.marginHeight = 0;

		content.setLayout(layout);
		final Button checkBox = new Button(content, SWT.CHECK);
		checkBox.setText(SpssMessages.spss_clear);
		checkBox.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Updated on each toggle, so the state at the moment the dialog closes is what
				// isClear reports.
				_clear = checkBox.getSelection();
			}
			
		});

		GridData cleargd = new GridData(GridData.FILL_HORIZONTAL);
		checkBox.setLayoutData(cleargd);
		
		// Without this flag no text field is created, and getNewFilename stays empty.
		if (_allowNewButton) {
			Composite textComposite = new Composite(content, SWT.NONE);
			GridData textCompositeG = new GridData(GridData.FILL_HORIZONTAL);
			textComposite.setLayoutData(textCompositeG);
			// Two columns put the label and the text field on one row.
			GridLayout textCoL = new GridLayout(2, false);
			textCoL.marginWidth = 0;
			textCoL.marginHeight = 0;
			textComposite.setLayout(textCoL);
			Label desc = new Label(textComposite, SWT.NONE);
			desc.setText(SpssMessages.spss_new_file_selection);
			final Text text = new Text(textComposite, SWT.BORDER);
			text.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					_text = text.getText();
					
				}
				
			});
			GridData textgd = new GridData(GridData.FILL_HORIZONTAL);
			textgd.horizontalAlignment = GridData.FILL;
			textgd.grabExcessHorizontalSpace = true;
			text.setLayoutData(textgd);
		}
		return control;
	}

}
