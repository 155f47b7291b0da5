/*
 * Runs a selected stream file and passes its results to the table result processor.
 */
package ilog.odms.ide.spss.ui.actions;

import ilog.odms.ide.spss.ui.processors.SpssTableBuildResultProcessor;

public class TableNavigatorActionDelegate extends AbstractNavigatorActionDelegate
{

	public TableNavigatorActionDelegate() {
		super(new SpssTableBuildResultProcessor());
	}

}
