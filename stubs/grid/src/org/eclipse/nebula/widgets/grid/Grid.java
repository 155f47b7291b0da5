/* Stand-in for the Nebula Grid widget: a Composite holding an SWT Table (virtual with SWT.VIRTUAL);
 * the table's SetData requests reach the grid's listeners with a GridItem and the row index. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class Grid extends Composite {

	final Table table;

	public Grid(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		table = new Table(this, style);
		table.addListener(SWT.SetData, e -> {
			Event event = new Event();
			event.item = item((TableItem) e.item);
			event.index = e.index;
			notifyListeners(SWT.SetData, event);
		});
	}

	/** The one GridItem of a table row, kept as the row's data. */
	private GridItem item(TableItem row) {
		if (row.getData() == null) {
			row.setData(new GridItem(this, row));
		}
		return (GridItem) row.getData();
	}

	public void setHeaderVisible(boolean show) {
		table.setHeaderVisible(show);
	}

	public void setItemCount(int count) {
		table.setItemCount(count);
	}

	/** The row's item; in virtual mode its values are requested (SetData) when first read. */
	public GridItem getItem(int index) {
		return item(table.getItem(index));
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	public GridColumn getColumn(int index) {
		return (GridColumn) table.getColumn(index).getData();
	}

	@Override
	public boolean setFocus() {
		return table.setFocus();
	}
}
