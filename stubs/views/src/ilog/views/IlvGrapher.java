/* Stand-in for the diagram library's graph container: the nodes and links a layout works on. */
package ilog.views;

import java.util.ArrayList;
import java.util.List;

import ilog.views.graphic.IlvPolylineLinkImage;

public class IlvGrapher {
	private final List<IlvGraphic> nodes = new ArrayList<>();
	private final List<IlvPolylineLinkImage> links = new ArrayList<>();

	/** @param redraw ignored: nothing is drawn */
	public void addNode(IlvGraphic node, boolean redraw) {
		nodes.add(node);
	}

	/**
	 * redraw is ignored here too, whereas the library's grapher redraws the new link when it is
	 * true.
	 */
	public void addLink(IlvPolylineLinkImage link, boolean redraw) {
		links.add(link);
	}

	public List<IlvGraphic> getNodes() {
		return nodes;
	}

	public List<IlvPolylineLinkImage> getLinks() {
		return links;
	}
}
