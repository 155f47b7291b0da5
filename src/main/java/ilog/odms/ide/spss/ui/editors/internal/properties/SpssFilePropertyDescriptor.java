/*
 * Describes a property whose cell editor is a file-picking dialog. It passes its extension and
 * new-file flag to every editor it creates, and copies its validator onto that editor when one is
 * set.
 */
package ilog.odms.ide.spss.ui.editors.internal.properties;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptor for SPSS file using the {@link SpssFileDialogCellEditor}
 *
 */
public class SpssFilePropertyDescriptor extends PropertyDescriptor {
	
	private String _extension;
	
	private boolean _allowNewButton = false;
	
	public SpssFilePropertyDescriptor(Object id, String displayName, String extension, boolean allowNew) {
		super(id, displayName);
		_extension = extension;
		_allowNewButton = allowNew;
	}
	
	@Override
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new SpssFileDialogCellEditor(parent, _extension, _allowNewButton);
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}
}
