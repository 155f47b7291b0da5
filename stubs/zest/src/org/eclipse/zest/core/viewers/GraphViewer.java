/*
 * Stand-in for the graph viewer library's viewer: a JFace structured viewer over a Graph control. It
 * builds one node per element and one connection per getConnectedTo target, styled by the label
 * provider, and hands the nodes to the layout algorithm.
 */
package org.eclipse.zest.core.viewers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.zest.core.viewers.internal.ZoomManager;
import org.eclipse.zest.core.widgets.Graph;
import org.eclipse.zest.core.widgets.GraphConnection;
import org.eclipse.zest.core.widgets.GraphNode;
import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;

/**
 * Rebuilds every node and connection from scratch on each refresh and draws them on a Graph
 * canvas, where Zest's viewer keeps Draw2d figures in a scrollable viewport.
 */
public class GraphViewer extends AbstractZoomableViewer {
	private final Graph graph;
	private ZoomManager zoomManager;
	private LayoutAlgorithm algorithm;
	private int nodeStyle;

	public GraphViewer(Composite composite, int style) {
		graph = new Graph(composite, style);
		hookControl(graph);
	}

	public Graph getGraphControl() {
		return graph;
	}

	@Override
	public Control getControl() {
		return graph;
	}

	/** The item style of the nodes built from now on. */
	public void setNodeStyle(int style) {
		nodeStyle = style;
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm, boolean run) {
		this.algorithm = algorithm;
		if (run)
			applyLayout();
	}

	public void applyLayout() {
		if (algorithm == null)
			return;
		List<GraphNode> nodes = graph.getNodes();
		LayoutEntity[] entities = new LayoutEntity[nodes.size()];
		for (int i = 0; i < entities.length; i++) {
			GraphNode node = nodes.get(i);
			entities[i] = new LayoutEntity() {
				public Object getGraphData() {
					return node;
				}

				public void setLocationInLayout(double x, double y) {
					node.setLocation(x, y);
				}
			};
		}
		Rectangle area = graph.getClientArea();
		try {
			// Passes no relationships and the client area measured from the origin, so an
			// algorithm can place nodes only from the node list; Zest hands its algorithms the
			// connections as well.
			algorithm.applyLayout(entities, new LayoutRelationship[0], 0, 0, area.width, area.height, false, false);
		} catch (InvalidLayoutConfiguration e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected ZoomManager getZoomManager() {
		if (zoomManager == null)
			zoomManager = new ZoomManager(graph);
		return zoomManager;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		refresh();
	}

	/** Rebuilds every node and connection from the input, then lays them out again. */
	@Override
	protected void internalRefresh(Object element) {
		unmapAllElements();
		for (GraphConnection c : new ArrayList<>(graph.getConnections()))
			c.dispose();
		for (GraphNode n : new ArrayList<>(graph.getNodes()))
			n.dispose();
		ILabelProvider labels = (ILabelProvider) getLabelProvider();
		Object[] elements = getFilteredChildren(getRoot());
		Map<Object, GraphNode> nodes = new HashMap<>();
		for (Object e : elements) {
			IFigure figure = labels instanceof IFigureProvider ? ((IFigureProvider) labels).getFigure(e) : null;
			GraphNode node = new GraphNode(graph, nodeStyle, labels.getText(e), figure);
			if (labels instanceof IEntityStyleProvider) {
				node.setForegroundColor(((IEntityStyleProvider) labels).getForegroundColour(e));
				node.setBackgroundColor(((IEntityStyleProvider) labels).getBackgroundColour(e));
			}
			associate(e, node);
			nodes.put(e, node);
		}
		for (Object e : elements)
			for (Object target : ((IGraphEntityContentProvider) getContentProvider()).getConnectedTo(e)) {
				if (!nodes.containsKey(target))
					continue;
				EntityConnectionData data = new EntityConnectionData(e, target);
				IConnectionStyleProvider styles = labels instanceof IConnectionStyleProvider ? (IConnectionStyleProvider) labels : null;
				GraphConnection c = new GraphConnection(graph, styles == null ? 0 : styles.getConnectionStyle(data), nodes.get(e),
						nodes.get(target));
				c.setData(data);
				c.setText(labels.getText(data));
				if (styles != null) {
					c.setLineColor(styles.getColor(data));
					c.setLineWidth(styles.getLineWidth(data));
				}
			}
		applyLayout();
		graph.redraw();
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		return equals(element, getRoot()) ? graph : null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		for (GraphNode n : graph.getNodes())
			if (equals(n.getData(), element))
				return n;
		return null;
	}

	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
		if (item instanceof GraphNode) {
			((GraphNode) item).setText(((ILabelProvider) getLabelProvider()).getText(element));
			graph.redraw();
		}
	}

	@Override
	protected List<Object> getSelectionFromWidget() {
		List<Object> list = new ArrayList<>();
		for (GraphNode n : graph.getSelection())
			list.add(n.getData());
		return list;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setSelectionToWidget(List list, boolean reveal) {
		List<GraphNode> selected = new ArrayList<>();
		for (GraphNode n : graph.getNodes())
			if (list != null && list.contains(n.getData()))
				selected.add(n);
		graph.setSelection(selected.toArray(new GraphNode[0]));
	}

	/** Nothing to do: the control does not scroll. */
	@Override
	public void reveal(Object element) {
	}
}
