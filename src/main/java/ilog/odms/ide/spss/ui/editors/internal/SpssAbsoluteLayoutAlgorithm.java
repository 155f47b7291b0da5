package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.util.SpssGraphNode;

import java.util.Comparator;
import java.util.List;

import org.eclipse.zest.core.widgets.GraphNode;
import org.eclipse.zest.layouts.Filter;
import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;
import org.eclipse.zest.layouts.progress.ProgressListener;

/**
 * Places each node where the stream file puts it: at its x_pos / y_pos
 * properties.
 */
public class SpssAbsoluteLayoutAlgorithm implements LayoutAlgorithm {

	@Override
	public void applyLayout(LayoutEntity[] entitiesToLayout, LayoutRelationship[] relationshipsToConsider, double x, double y, double width, double height,
			boolean asynchronous, boolean continuous) throws InvalidLayoutConfiguration {
		for (LayoutEntity entity : entitiesToLayout) {
			GraphNode node = (GraphNode) entity.getGraphData();
			SpssGraphNode spssnode = (SpssGraphNode) node.getData();
			entity.setLocationInLayout(spssnode.getXPos(), spssnode.getYPos());
		}
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void setComparator(Comparator comparator) {
	}

	@Override
	public void setFilter(Filter filter) {
	}

	@Override
	public void setEntityAspectRatio(double aspectRatio) {
	}

	@Override
	public double getEntityAspectRatio() {
		return 0;
	}

	@Override
	public void addProgressListener(ProgressListener listener) {
	}

	@Override
	public void removeProgressListener(ProgressListener listener) {
	}

	@Override
	public void stop() {
	}

	@Override
	public void setStyle(int style) {
	}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public void addEntity(LayoutEntity entity) {
	}

	@Override
	public void addRelationship(LayoutRelationship relationship) {
	}

	@Override
	public void removeEntity(LayoutEntity entity) {
	}

	@Override
	public void removeRelationship(LayoutRelationship relationship) {
	}

	@Override
	public void removeRelationships(List relationships) {
	}

}
