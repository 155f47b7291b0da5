/*
 * Shows a table output read-only in a grid that is filled lazily. createPartControl takes the
 * table from the editor input. createContents then builds one row-number column plus one column
 * per table column, and installVirtual sets the item count. The grid then asks for each displayed
 * row through SWT.SetData, which fillValues and colorize answer. The row set is fetched on the
 * first fill and cached. The save methods do nothing and isDirty is always false, so the editor
 * never reports unsaved changes.
 */
package ilog.odms.ide.spss.ui.editors.table;

import com.spss.clementine.component.node.TableOutput;
import com.spss.psapi.data.RowSet;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssImages;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.ui.editors.elements.IloAlternateColorGrid;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Implements a {@link TableOutput} editor.
 *
 */
public class SpssTableEditorPart extends EditorPart {

	/**
	 * Unique id for this editor.
	 */
	public static final String ID = "ilog.odms.ide.spss.ui.editors.TableEditor"; //$NON-NLS-1$
	
	// Table output that this editor displays
	private TableOutput _table;
	
	// Set of rows
	private RowSet _rowSet;
	
	/**
	 * Created in createContents and null before createPartControl runs, which is why setFocus
	 * checks for null.
	 */
	private Grid _grid;
	
	/**
	 * Creates an instance of a table editor. Initializes actions.
	 */
	public SpssTableEditorPart() {
		createActions();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// We never save this content
	}

	@Override
	public void doSaveAs() {
		// We never save this content
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	public void createActions() {

	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The input is not type-checked here; createPartControl later casts it to
		// SpssTableEditorInput.
		setInput(input);
		setSite(site);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public void createPartControl(Composite parent) {
		SpssTableEditorInput input = (SpssTableEditorInput)getEditorInput();
		_table = input.getTable();
		createContents(parent);		
		setPartName(input.getName());
		setContentDescription("");
		setTitleImage(IloSpssPlugin.getImage(SpssImages.SPSS_TABLE));
	}
	
	/**
	 * @return the table content
	 */
	public TableOutput getTable() {
		return _table;
	}
	
	/**
	 * @return the grid widget used to display the table data. 
	 */
	public Grid getGrid() {
		return _grid;
	}
	
	/**
	 * Creates the various SWT widgets
	 */
	public void createContents(Composite parent) {
		_grid = new IloAlternateColorGrid(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.VIRTUAL);
		_grid.setHeaderVisible(true);		
		GridColumn countColumn = new GridColumn(_grid, SWT.CENTER);
		countColumn.setText(SpssMessages.spss_editor_row);
		countColumn.setWidth(80);
		
		int columns = getTable().getColumnCount();
		for(int c = 0; c < columns; c++) {
			GridColumn column = new GridColumn(_grid, SWT.CENTER);
			String label = getTable().getColumnName(c);
			column.setText(label);
			column.setWidth(80);
		}
		int rows = getTable().getRowCount();
		installVirtual(rows);
	}

	void installVirtual(int rows) {
		// The listener is added before the count is set, so that no row is requested without a
		// handler.
		getGrid().addListener(SWT.SetData, new Listener() {
				public void handleEvent(Event event) {
		              int index = event.index;
		              GridItem item = (GridItem) event.item;
		              fillValues(item, index);
		              colorize(item, index);
				}
			});
		getGrid().setItemCount(rows);
	}
	
	/**
	 * Fill the cell values when installed in virtual mode.
	 * @param item
	 * @param row
	 */
	public void fillValues(GridItem item, int row) {
		// Fetched on the first row request and reused for every later row.
		if (_rowSet == null) {
			_rowSet = getTable().getRowSet();
		}
		// Count column
		item.setText(0,Integer.toString(row+1));
		int columns = getTable().getColumnCount();
		for(int c = 0; c < columns; c++) {
			// Table column c lands in grid column c+1 because grid column 0 holds the row number,
			// which is shown 1-based, so row 0 shows 1. A null value leaves its cell blank.
			Object obj = _rowSet.getValueAt(row, c);
			if (obj != null) {
				item.setText(c+1, obj.toString());
			}
		}
	}

	/**
	 * Colorize rows
	 * @param item
	 * @param row
	 */
	public void colorize(GridItem item, int row) {
		// Only rows that isEven accepts get colors; other rows keep the grid's defaults.
		if (IloAlternateColorGrid.isEven(row)) {
			// The cast holds because createContents always builds an IloAlternateColorGrid.
			IloAlternateColorGrid grid = (IloAlternateColorGrid) getGrid();
				// The row-number cell and the data cells get different colors.
				item.setBackground(0, grid.getAlternateColor());
				int columns = getTable().getColumnCount();
				for(int idx = 0; idx < columns; idx++) {
					item.setBackground(idx+1, grid.getValueColor());
				}

		}
	}

	@Override
	public void setFocus() {
		if (getGrid() != null) {
			getGrid().setFocus();
		}
	}

}
