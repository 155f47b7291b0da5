/* Stand-in for the graph viewer library's node: an item with a text, an optional figure and a place. */
package org.eclipse.zest.core.widgets;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;

public class GraphNode extends Item {
	private final Graph graph;
	final IFigure figure;
	int x, y, width, height;
	Color foreground, background;

	/** The node's image is the first icon among the figure's labels; its size fits image and text. */
	public GraphNode(Graph graph, int style, String text, IFigure figure) {
		super(graph, style);
		this.graph = graph;
		this.figure = figure;
		setText(text == null ? "" : text);
		if (figure != null)
			for (IFigure child : figure.getChildren())
				if (getImage() == null && child instanceof Label)
					setImage(((Label) child).getIcon());
		GC gc = new GC(graph);
		Point extent = gc.textExtent(getText());
		gc.dispose();
		Image image = getImage();
		width = Math.max(extent.x, image == null ? 0 : image.getBounds().width) + 10;
		height = extent.y + (image == null ? 10 : image.getBounds().height + 15);
		graph.nodes.add(this);
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public void setLocation(double x, double y) {
		this.x = (int) Math.round(x);
		this.y = (int) Math.round(y);
		graph.redraw();
	}

	public Point getSize() {
		return new Point(width, height);
	}

	public void setForegroundColor(Color color) {
		foreground = color;
	}

	public void setBackgroundColor(Color color) {
		background = color;
	}

	@Override
	public void dispose() {
		graph.nodes.remove(this);
		graph.selection.remove(this);
		super.dispose();
	}
}
