/* Stand-in for the graph layout library's algorithm interface: the viewer hands it one entity per node;
 * nothing calls the other members. */
package org.eclipse.zest.layouts;

import java.util.Comparator;
import java.util.List;

import org.eclipse.zest.layouts.progress.ProgressListener;

/**
 * Every member except applyLayout does nothing or returns false or 0, whereas Zest's algorithms
 * keep their filter, comparator, style and aspect ratio.
 */
@SuppressWarnings("rawtypes")
public interface LayoutAlgorithm {
	void applyLayout(LayoutEntity[] entitiesToLayout, LayoutRelationship[] relationshipsToConsider, double x, double y,
			double width, double height, boolean asynchronous, boolean continuous) throws InvalidLayoutConfiguration;

	default boolean isRunning() {
		return false;
	}

	default void setComparator(Comparator comparator) {
	}

	default void setFilter(Filter filter) {
	}

	default void setEntityAspectRatio(double aspectRatio) {
	}

	default double getEntityAspectRatio() {
		return 0;
	}

	default void addProgressListener(ProgressListener listener) {
	}

	default void removeProgressListener(ProgressListener listener) {
	}

	default void stop() {
	}

	default void setStyle(int style) {
	}

	default int getStyle() {
		return 0;
	}

	default void addEntity(LayoutEntity entity) {
	}

	default void addRelationship(LayoutRelationship relationship) {
	}

	default void removeEntity(LayoutEntity entity) {
	}

	default void removeRelationship(LayoutRelationship relationship) {
	}

	default void removeRelationships(List relationships) {
	}
}
