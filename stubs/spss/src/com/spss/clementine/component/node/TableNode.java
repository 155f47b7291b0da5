/* Stand-in for the stream server API: a table node (file kind "table"). */
package com.spss.clementine.component.node;

import com.spss.clementine.component.Node;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.transform.RowSetBuilder;
import com.spss.psapi.transform.TerminalProcessor;

public class TableNode extends Node implements TerminalProcessor, RowSetBuilder {
	public TableNode() {
		super("table");
	}

	/** Builds the table of the rows reaching this node, named after its label; called by a run. */
	public TableOutput build() throws ObjectLockedException {
		return new TableOutput(getLabel(), rows());
	}
}
