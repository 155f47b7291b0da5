/* Stand-in for the figure library's arrowhead decoration: a plain holder of what the code sets. */
package org.eclipse.draw2d;

public class PolylineDecoration {
	private int antialias, lineWidth;
	private boolean fill;

	public void setAntialias(int value) {
		antialias = value;
	}

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}
}
