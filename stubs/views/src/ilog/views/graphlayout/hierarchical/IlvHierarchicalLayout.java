/*
 * Stand-in for the diagram library's hierarchical layout: hands the layering to the ELK layered
 * algorithm, then writes node positions into the nodes' bounds and the edge routes into the links.
 */
package ilog.views.graphlayout.hierarchical;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.elk.alg.layered.LayeredLayoutProvider;
import org.eclipse.elk.alg.layered.options.LayeredMetaDataProvider;
import org.eclipse.elk.core.data.LayoutMetaDataService;
import org.eclipse.elk.core.options.CoreOptions;
import org.eclipse.elk.core.options.Direction;
import org.eclipse.elk.core.util.BasicProgressMonitor;
import org.eclipse.elk.graph.ElkBendPoint;
import org.eclipse.elk.graph.ElkEdge;
import org.eclipse.elk.graph.ElkEdgeSection;
import org.eclipse.elk.graph.ElkNode;
import org.eclipse.elk.graph.util.ElkGraphUtil;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;

public class IlvHierarchicalLayout extends IlvGraphLayout {
	private static boolean registered;
	private int flowDirection, connectorStyle, globalLinkStyle;

	/** @param direction 2 left to right, anything else top down */
	public void setFlowDirection(int direction) {
		flowDirection = direction;
	}

	/** Kept only: ELK chooses the connection points. */
	public void setConnectorStyle(int style) {
		connectorStyle = style;
	}

	/** Kept only: ELK routes the links. */
	public void setGlobalLinkStyle(int style) {
		globalLinkStyle = style;
	}

	@Override
	public void performLayout(boolean force, boolean redraw) throws IlvGraphLayoutException {
		if (grapher == null)
			throw new IlvGraphLayoutException("No grapher attached");
		// the layered options' metadata; the ELK core bundle's own service lookup cannot see it under OSGi
		synchronized (IlvHierarchicalLayout.class) {
			if (!registered)
				LayoutMetaDataService.getInstance().registerLayoutMetaDataProviders(new LayeredMetaDataProvider());
			registered = true;
		}
		ElkNode root = ElkGraphUtil.createGraph();
		root.setProperty(CoreOptions.DIRECTION, flowDirection == 2 ? Direction.RIGHT : Direction.DOWN);
		Map<IlvGraphic, ElkNode> nodes = new HashMap<>();
		for (IlvGraphic g : grapher.getNodes()) {
			ElkNode n = ElkGraphUtil.createNode(root);
			n.setDimensions(g.boundingBox().width, g.boundingBox().height);
			nodes.put(g, n);
		}
		Map<IlvPolylineLinkImage, ElkEdge> edges = new HashMap<>();
		for (IlvPolylineLinkImage link : grapher.getLinks())
			if (nodes.containsKey(link.getFrom()) && nodes.containsKey(link.getTo()))
				edges.put(link, ElkGraphUtil.createSimpleEdge(nodes.get(link.getFrom()), nodes.get(link.getTo())));
		try {
			new LayeredLayoutProvider().layout(root, new BasicProgressMonitor());
		} catch (RuntimeException e) {
			throw new IlvGraphLayoutException(e.toString());
		}
		nodes.forEach((g, n) -> {
			IlvRect r = g.boundingBox();
			r.x = (float) n.getX();
			r.y = (float) n.getY();
		});
		edges.forEach((link, e) -> {
			ElkEdgeSection s = ElkGraphUtil.firstEdgeSection(e, false, false);
			if (s == null)
				return;
			IlvPoint[] bends = new IlvPoint[s.getBendPoints().size()];
			for (int i = 0; i < bends.length; i++) {
				ElkBendPoint b = s.getBendPoints().get(i);
				bends[i] = new IlvPoint((float) b.getX(), (float) b.getY());
			}
			link.setLinkPoints(new IlvPoint((float) s.getStartX(), (float) s.getStartY()), bends,
					new IlvPoint((float) s.getEndX(), (float) s.getEndY()));
		});
	}
}
