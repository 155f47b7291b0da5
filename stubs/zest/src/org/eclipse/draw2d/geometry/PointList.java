/* Stand-in for the figure library's point list: x,y pairs. */
package org.eclipse.draw2d.geometry;

public class PointList {
	private final int[] points;

	public PointList(int[] points) {
		this.points = points.clone();
	}
}
