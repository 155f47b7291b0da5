/* Stand-in for the diagram library's rectangle graphic, used as a graph node. */
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;

public class IlvRectangle extends IlvGraphic {
	private final IlvRect rect;

	public IlvRectangle(IlvRect rect) {
		this.rect = new IlvRect(rect.x, rect.y, rect.width, rect.height);
	}

	/** @return the live bounds: a layout moves the node by changing them */
	@Override
	public IlvRect boundingBox() {
		return rect;
	}
}
