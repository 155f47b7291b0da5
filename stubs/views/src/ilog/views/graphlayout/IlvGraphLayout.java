/* Stand-in for the diagram library's graph layout: attached to a grapher, it moves its nodes and links. */
package ilog.views.graphlayout;

import ilog.views.IlvGrapher;

public abstract class IlvGraphLayout {
	protected IlvGrapher grapher;

	public void attach(IlvGrapher grapher) {
		this.grapher = grapher;
	}

	/**
	 * @param force ignored: the layout always runs
	 * @param redraw ignored: nothing is drawn
	 */
	public abstract void performLayout(boolean force, boolean redraw) throws IlvGraphLayoutException;
}
