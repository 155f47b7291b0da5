/*
 * Runs a selected stream file and passes its results to the OPL-generation result processor.
 */
package ilog.odms.ide.spss.ui.actions;

import ilog.odms.ide.spss.ui.processors.SpssGenerateOPLBuildResultProcessor;

public class GenerateOPLNavigatorActionDelegate extends AbstractNavigatorActionDelegate{

	public GenerateOPLNavigatorActionDelegate() {
		super(new SpssGenerateOPLBuildResultProcessor());
	}

}
