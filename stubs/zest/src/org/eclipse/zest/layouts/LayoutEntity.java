/* Stand-in for the graph layout library's entity: one graph node handed to an algorithm. */
package org.eclipse.zest.layouts;

public interface LayoutEntity {
	/** @return the graph node this entity places */
	Object getGraphData();

	void setLocationInLayout(double x, double y);
}
