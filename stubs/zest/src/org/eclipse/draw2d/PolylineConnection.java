/* Stand-in for the figure library's polyline connection: a plain holder of what the code sets. */
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Setters only store values; unlike draw2d, none of them repaints.
 */
public class PolylineConnection extends Figure {
	private PointList points;
	private int lineStyle, lineWidth = 1, antialias;
	private PolylineDecoration targetDecoration;

	public void setPoints(PointList points) {
		this.points = points;
	}

	public void setLineStyle(int style) {
		lineStyle = style;
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public void setTargetDecoration(PolylineDecoration decoration) {
		targetDecoration = decoration;
	}

	public void setAntialias(int value) {
		antialias = value;
	}
}
