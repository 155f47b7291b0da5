/* Stand-in for the Nebula Grid column: a TableColumn of the grid's table. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

public class GridColumn extends Item {

	private final TableColumn _column;

	public GridColumn(Grid parent, int style) {
		super(parent, style);
		_column = new TableColumn(parent.table, style);
		_column.setData(this);
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		_column.setText(text);
	}

	public void setWidth(int width) {
		_column.setWidth(width);
	}

	@Override
	protected void checkSubclass() {
		// Subclassing Item is allowed here.
	}
}
