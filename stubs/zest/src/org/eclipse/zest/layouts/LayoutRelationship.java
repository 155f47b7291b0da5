/* Stand-in for the graph layout library's relationship: one graph connection handed to an algorithm. */
package org.eclipse.zest.layouts;

public interface LayoutRelationship {
	/** @return the graph connection */
	Object getGraphData();
}
