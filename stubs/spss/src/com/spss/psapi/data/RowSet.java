/* Stand-in for the stream server API: rows of typed columns (null for an empty cell). */
package com.spss.psapi.data;

import java.util.List;

public class RowSet {
	private final String[] names;
	private final Class<?>[] classes;
	private final List<Object[]> rows;

	public RowSet(String[] names, Class<?>[] classes, List<Object[]> rows) {
		this.names = names;
		this.classes = classes;
		this.rows = rows;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return names.length;
	}

	public String getColumnName(int column) {
		return names[column];
	}

	public Class<?> getColumnClass(int column) {
		return classes[column];
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}
}
