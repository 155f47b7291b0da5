/* Stand-in for the stream server API: the table that a table node builds. */
package com.spss.clementine.component.node;

import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.BuiltObject;

public class TableOutput implements BuiltObject {
	private final String name;
	private final RowSet rows;

	TableOutput(String name, RowSet rows) {
		this.name = name;
		this.rows = rows;
	}

	public String getLabel() {
		return name;
	}

	public String getName() {
		return name;
	}

	public int getColumnCount() {
		return rows.getColumnCount();
	}

	public int getRowCount() {
		return rows.getRowCount();
	}

	public String getColumnName(int column) {
		return rows.getColumnName(column);
	}

	public RowSet getRowSet() {
		return rows;
	}
}
