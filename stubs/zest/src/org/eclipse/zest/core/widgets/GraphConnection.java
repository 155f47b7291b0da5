/* Stand-in for the graph viewer library's connection: an item joining two nodes, with its line style. */
package org.eclipse.zest.core.widgets;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Item;

public class GraphConnection extends Item {
	private final Graph graph;
	final GraphNode source, destination;
	private final PolylineConnection figure = new PolylineConnection();
	int lineWidth = 1;
	Color color;

	/** @param style 2 directed (arrowhead), 8 dashed */
	public GraphConnection(Graph graph, int style, GraphNode source, GraphNode destination) {
		super(graph, style);
		this.graph = graph;
		this.source = source;
		this.destination = destination;
		graph.connections.add(this);
	}

	public void setLineWidth(int width) {
		lineWidth = width;
	}

	public void setLineColor(Color color) {
		this.color = color;
	}

	/**
	 * Unlike Zest, this figure is never painted, so changes to it don't show.
	 */
	public IFigure getConnectionFigure() {
		return figure;
	}

	@Override
	public void dispose() {
		graph.connections.remove(this);
		super.dispose();
	}
}
