/* Stand-in for the graph viewer library's node styling (null colours keep the defaults). */
package org.eclipse.zest.core.viewers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;

public interface IEntityStyleProvider {
	Color getNodeHighlightColor(Object entity);

	Color getBorderColor(Object entity);

	Color getBorderHighlightColor(Object entity);

	int getBorderWidth(Object entity);

	Color getBackgroundColour(Object entity);

	Color getForegroundColour(Object entity);

	IFigure getTooltip(Object entity);

	boolean fisheyeNode(Object entity);
}
