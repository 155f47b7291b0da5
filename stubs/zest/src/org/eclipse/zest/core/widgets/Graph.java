/*
 * Stand-in for the graph viewer library's graph control: a plain renderer of a box, icon and name
 * per node and a line per connection, scaled by the zoom; a mouse click selects the node under it.
 */
package org.eclipse.zest.core.widgets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Paints nodes and connections directly with a GC scaled by the zoom, unlike Zest's Graph, which
 * builds Draw2d figures inside a scrollable figure canvas.
 */
public class Graph extends Canvas {
	final List<GraphNode> nodes = new ArrayList<>();
	final List<GraphConnection> connections = new ArrayList<>();
	final List<GraphNode> selection = new ArrayList<>();
	private double scale = 1;

	public Graph(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		addPaintListener(e -> paint(e.gc));
		// A click selects only the last node in the list that contains the point, with no dragging
		// or multiple selection as in Zest. A click on empty space clears the selection and still
		// fires Selection with a null item.
		addListener(SWT.MouseDown, e -> {
			GraphNode hit = null;
			for (GraphNode n : nodes)
				if (e.x / scale >= n.x && e.x / scale <= n.x + n.width && e.y / scale >= n.y && e.y / scale <= n.y + n.height)
					hit = n;
			setSelection(hit == null ? new GraphNode[0] : new GraphNode[] { hit });
			Event event = new Event();
			event.item = hit;
			notifyListeners(SWT.Selection, event);
		});
	}

	public List<GraphNode> getNodes() {
		return nodes;
	}

	public List<GraphConnection> getConnections() {
		return connections;
	}

	public List<GraphNode> getSelection() {
		return selection;
	}

	public void setSelection(GraphNode[] items) {
		selection.clear();
		selection.addAll(Arrays.asList(items));
		redraw();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
		redraw();
	}

	private void paint(GC gc) {
		Transform transform = new Transform(getDisplay());
		transform.scale((float) scale, (float) scale);
		gc.setTransform(transform);
		gc.setAntialias(SWT.ON);
		for (GraphConnection c : connections) {
			GraphNode s = c.source, d = c.destination;
			int x1 = s.x + s.width / 2, y1 = s.y + s.height / 2, x2 = d.x + d.width / 2, y2 = d.y + d.height / 2;
			Color color = c.color != null ? c.color : getForeground();
			gc.setForeground(color);
			gc.setBackground(color);
			gc.setLineWidth(c.lineWidth);
			gc.setLineStyle((c.getStyle() & 8) != 0 ? SWT.LINE_DASH : SWT.LINE_SOLID);
			gc.drawLine(x1, y1, x2, y2);
			double dx = x1 - x2, dy = y1 - y2, len = Math.hypot(dx, dy);
			if ((c.getStyle() & 2) != 0 && len > 0) {
				// arrowhead where the line enters the destination box
				double k = Math.min(d.width / 2.0 / Math.abs(dx), d.height / 2.0 / Math.abs(dy));
				double px = x2 + dx * k, py = y2 + dy * k, ux = dx / len * (6 + 2 * c.lineWidth), uy = dy / len * (6 + 2 * c.lineWidth);
				gc.fillPolygon(new int[] { (int) px, (int) py, (int) (px + ux - uy / 2), (int) (py + uy + ux / 2),
						(int) (px + ux + uy / 2), (int) (py + uy - ux / 2) });
			}
		}
		gc.setLineStyle(SWT.LINE_SOLID);
		for (GraphNode n : nodes) {
			Color fg = n.foreground != null ? n.foreground : n.figure != null ? n.figure.getForegroundColor() : null;
			gc.setBackground(n.background != null ? n.background : getBackground());
			gc.fillRectangle(n.x, n.y, n.width, n.height);
			gc.setForeground(fg != null ? fg : getForeground());
			gc.setLineWidth(selection.contains(n) ? 3 : 1);
			gc.drawRectangle(n.x, n.y, n.width, n.height);
			Image image = n.getImage();
			if (image != null)
				gc.drawImage(image, n.x + (n.width - image.getBounds().width) / 2, n.y + 5);
			Point extent = gc.textExtent(n.getText());
			gc.drawText(n.getText(), n.x + (n.width - extent.x) / 2, n.y + n.height - extent.y - 5, true);
		}
		gc.setTransform(null);
		transform.dispose();
	}
}
