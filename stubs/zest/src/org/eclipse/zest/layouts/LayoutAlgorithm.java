/* Stand-in for the graph layout library's algorithm interface: the viewer hands it one entity per node. */
package org.eclipse.zest.layouts;

import java.util.Comparator;
import java.util.List;

import org.eclipse.zest.layouts.progress.ProgressListener;

@SuppressWarnings("rawtypes")
public interface LayoutAlgorithm {
	void applyLayout(LayoutEntity[] entitiesToLayout, LayoutRelationship[] relationshipsToConsider, double x, double y,
			double width, double height, boolean asynchronous, boolean continuous) throws InvalidLayoutConfiguration;

	boolean isRunning();

	void setComparator(Comparator comparator);

	void setFilter(Filter filter);

	void setEntityAspectRatio(double aspectRatio);

	double getEntityAspectRatio();

	void addProgressListener(ProgressListener listener);

	void removeProgressListener(ProgressListener listener);

	void stop();

	void setStyle(int style);

	int getStyle();

	void addEntity(LayoutEntity entity);

	void addRelationship(LayoutRelationship relationship);

	void removeEntity(LayoutEntity entity);

	void removeRelationship(LayoutRelationship relationship);

	void removeRelationships(List relationships);
}
