/* Stand-in for the graph viewer library's zoom manager: a ladder of zoom levels over a Graph control. */
package org.eclipse.zest.core.viewers.internal;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.zest.core.widgets.Graph;
import org.eclipse.zest.core.widgets.GraphNode;

public class ZoomManager {
	/** Zoom text that fits every node in the visible area. */
	public static final String FIT_ALL = "Fit All";
	private static final double[] LEVELS = { .25, .5, .75, 1, 1.5, 2, 3, 4 };
	private final Graph graph;

	public ZoomManager(Graph graph) {
		this.graph = graph;
	}

	public double getZoom() {
		return graph.getScale();
	}

	/** @return the nearest level beyond the zoom in direction dir (1 in, -1 out), or 0 */
	private double next(int dir) {
		double best = 0;
		for (double level : LEVELS)
			if (dir * (level - getZoom()) > 1e-9 && (best == 0 || dir * (best - level) > 0))
				best = level;
		return best;
	}

	public boolean canZoomIn() {
		return next(1) > 0;
	}

	public void zoomIn() {
		if (canZoomIn())
			graph.setScale(next(1));
	}

	public boolean canZoomOut() {
		return next(-1) > 0;
	}

	public void zoomOut() {
		if (canZoomOut())
			graph.setScale(next(-1));
	}

	/** @param text FIT_ALL or a percentage such as "150%" */
	public void setZoomAsText(String text) {
		if (!FIT_ALL.equals(text)) {
			// Unlike the GEF zoom manager, the scale is not clamped to the lowest and highest
			// level.
			graph.setScale(Double.parseDouble(text.replace("%", "").trim()) / 100);
			return;
		}
		int right = 0, bottom = 0;
		for (GraphNode n : graph.getNodes()) {
			Point location = n.getLocation(), size = n.getSize();
			right = Math.max(right, location.x + size.x);
			bottom = Math.max(bottom, location.y + size.y);
		}
		Rectangle area = graph.getClientArea();
		if (right > 0 && bottom > 0 && area.width > 0 && area.height > 0)
			graph.setScale(Math.min(area.width / (right + 10.0), area.height / (bottom + 10.0)));
	}
}
