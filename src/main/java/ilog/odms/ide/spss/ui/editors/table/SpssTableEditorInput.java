package ilog.odms.ide.spss.ui.editors.table;

import com.spss.clementine.component.node.TableOutput;

import ilog.odms.ide.spss.ui.SpssImages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input holding one {@link TableOutput} of a stream run; it lives in
 * memory only.
 */
public class SpssTableEditorInput implements IEditorInput {

	private final TableOutput _table;

	/**
	 * The table must not be null, since getName reads from it.
	 */
	public SpssTableEditorInput(TableOutput table) {
		_table = table;
	}

	/**
	 * @return the table shown by the editor
	 */
	public TableOutput getTable() {
		return _table;
	}

	public String getName() {
		return _table.getName();
	}

	/**
	 * Nothing on disk backs the table, so it reports that it does not exist and, below, has no
	 * persistable element; the editor cannot be restored from it.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return SpssImages.SPSS_TABLE;
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return getName();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

}
