/*
 * Lays out a Zest graph by copying each node's stored stream position from the SpssGraphNode it
 * carries. The bounds, relationships and async/continuous flags passed in are ignored, so nodes
 * keep the coordinates the stream gives them.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.util.SpssGraphNode;

import org.eclipse.zest.core.widgets.GraphNode;
import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;

/**
 * Places each node where the stream file puts it: at its x_pos / y_pos
 * properties.
 */
public class SpssAbsoluteLayoutAlgorithm implements LayoutAlgorithm {

	@Override
	public void applyLayout(LayoutEntity[] entitiesToLayout, LayoutRelationship[] relationshipsToConsider, double x, double y, double width, double height,
			boolean asynchronous, boolean continuous) throws InvalidLayoutConfiguration {
		for (LayoutEntity entity : entitiesToLayout) {
			// Each entity must wrap a GraphNode whose data is an SpssGraphNode; any other data
			// makes these casts throw ClassCastException.
			GraphNode node = (GraphNode) entity.getGraphData();
			SpssGraphNode spssnode = (SpssGraphNode) node.getData();
			entity.setLocationInLayout(spssnode.getXPos(), spssnode.getYPos());
		}
	}

}
