/*
 * Adapts an IlvGraphLayout to the Zest LayoutAlgorithm interface. applyLayout builds a new
 * IlvGrapher with one fixed-size rectangle per entity and one link per connection of each entity's
 * SpssGraphNode. It then runs the wrapped layout on that grapher and copies each rectangle's
 * top-left corner back to its entity. Rectangles carry their entity and node as properties, which
 * is how links find their ends and positions find their entities. All work happens inside that one
 * synchronous call, so the incremental, filter, progress and style methods have empty bodies.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.util.SpssGraphNode;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.zest.core.widgets.GraphNode;
import org.eclipse.zest.layouts.Filter;
import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;
import org.eclipse.zest.layouts.progress.ProgressListener;

public class JViewsLayoutAlgorithm implements LayoutAlgorithm {

	/**
	 * The wrapped layout; it is attached to a fresh grapher on each applyLayout call.
	 */
	private IlvGraphLayout _jviewslayout;
	private SpssLabelProvider _labelProvider;

	/**
	 * @param jviewslayout
	 *            The JViews layout algorithm
	 */
	public JViewsLayoutAlgorithm(IlvGraphLayout jviewslayout, SpssLabelProvider labelProvider) {

		_jviewslayout = jviewslayout;
		_labelProvider = labelProvider;
	}

	/**
	 * Find the graphic in the view
	 * 
	 * @param viewsNodes
	 *            list of JViews nodes
	 * @param entity
	 *            the layout entity
	 * @return the Views graphic
	 */
	private IlvGraphic findGraphicByEntity(List<IlvGraphic> viewsNodes, LayoutEntity entity) {
		// Linear scan that compares the entity property by identity; returns null if no rectangle
		// was built for the entity.
		for (IlvGraphic graphic : viewsNodes) {
			LayoutEntity entityOfGraphic = (LayoutEntity) graphic.getProperty("entity");
			if (entityOfGraphic == entity)
				return graphic;
		}
		return null;
	}

	/**
	 * Find the graphic in the view
	 * 
	 * @param viewsNodes
	 *            list of JViews nodes
	 * @param node
	 *            the spss graph node
	 * @return the Views graphic
	 */
	private IlvGraphic findGraphicByNode(List<IlvGraphic> viewsNodes, SpssGraphNode node) {
		// Same identity scan on the node property; returns null when the node is not among the
		// entities being laid out.
		for (IlvGraphic graphic : viewsNodes) {
			SpssGraphNode nodeOfGraphic = (SpssGraphNode) graphic.getProperty("node");
			if (nodeOfGraphic == node)
				return graphic;
		}
		return null;
	}

	@Override
	public void applyLayout(LayoutEntity[] entitiesToLayout, LayoutRelationship[] relationshipsToConsider, double x, double y, double width, double height,
			boolean asynchronous, boolean continuous) throws InvalidLayoutConfiguration {

		IlvGrapher grapher = new IlvGrapher();

		List<IlvGraphic> viewsNodes = new ArrayList<IlvGraphic>();

		for (LayoutEntity entity : entitiesToLayout) {
			GraphNode node = (GraphNode) entity.getGraphData();
			SpssGraphNode spssnode = (SpssGraphNode) node.getData();
			// Every node gets the same 100 by 85 box, so the layout spaces nodes by this size and
			// not by the figure actually drawn.
			int w = 100;
			int h = 85;

			IlvRect rect = new IlvRect(0, 0, w, h);
			IlvRectangle rectangle = new IlvRectangle(rect);
			rectangle.setProperty("node", spssnode);
			rectangle.setProperty("entity", entity);
			// All rectangles are added in this first pass so that the second pass can find both
			// ends of every link.
			grapher.addNode(rectangle, false);
			viewsNodes.add(rectangle);
		}
		for (LayoutEntity entity : entitiesToLayout) {
			IlvGraphic from = findGraphicByEntity(viewsNodes, entity);
			GraphNode node = (GraphNode) entity.getGraphData();
			SpssGraphNode spssnode = (SpssGraphNode) node.getData();
			for (SpssGraphNode toNode : spssnode.getConnectedTo()) {

				IlvGraphic to = findGraphicByNode(viewsNodes, toNode);

				// One directed link from this node to each node it connects to; the dotted flag is
				// stored on the link as a Boolean property.
				IlvPolylineLinkImage link = new IlvPolylineLinkImage(from, to, true, null);
				link.setProperty("dotted", spssnode.isDotted(toNode) ? Boolean.TRUE : Boolean.FALSE);
				grapher.addLink(link, false);
			}
		}

		_jviewslayout.attach(grapher);
		try {
			// A layout exception is only printed to standard error, and the copy-back loop below
			// still runs.
			_jviewslayout.performLayout(false, false);
		} catch (IlvGraphLayoutException e) {
			System.err.println(e.toString());
		}
		// Copies each rectangle's bounding-box top-left corner, in grapher coordinates, to its
		// entity; a box placed at (200, 0) puts the entity at (200, 0).
		for (IlvGraphic graphic : viewsNodes) {
			IlvRect rect = graphic.boundingBox();
			LayoutEntity entity = (LayoutEntity) graphic.getProperty("entity");
			entity.setLocationInLayout(rect.x, rect.y);
		}

	}

	/**
	 * Layout finishes inside applyLayout, so it is never reported as running.
	 */
	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public void setComparator(Comparator comparator) {

	}

	@Override
	public void setFilter(Filter filter) {

	}

	@Override
	public void setEntityAspectRatio(double aspectRatio) {

	}

	@Override
	public double getEntityAspectRatio() {
		return 0;
	}

	@Override
	public void addProgressListener(ProgressListener listener) {

	}

	@Override
	public void removeProgressListener(ProgressListener listener) {

	}

	@Override
	public void stop() {

	}

	@Override
	public void setStyle(int style) {

	}

	@Override
	public int getStyle() {
		return 0;
	}

	@Override
	public void addEntity(LayoutEntity entity) {
	}

	@Override
	public void addRelationship(LayoutRelationship relationship) {
	}

	@Override
	public void removeEntity(LayoutEntity entity) {

	}

	@Override
	public void removeRelationship(LayoutRelationship relationship) {

	}

	@Override
	public void removeRelationships(List relationships) {

	}

}
