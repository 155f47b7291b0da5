/* Stand-in for the Nebula Grid row item: a view on one row (TableItem) of the grid's table. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableItem;

public class GridItem extends Item {

	private final TableItem _row;

	GridItem(Grid parent, TableItem row) {
		super(parent, SWT.NONE);
		_row = row;
	}

	public void setText(int column, String text) {
		_row.setText(column, text);
	}

	public String getText(int column) {
		return _row.getText(column);
	}

	public void setBackground(int column, Color color) {
		_row.setBackground(column, color);
	}

	@Override
	protected void checkSubclass() {
		// Subclassing Item is allowed here.
	}
}
