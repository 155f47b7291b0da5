/* Stand-in for the figure library's figure type: what the graph control reads from a figure. */
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.swt.graphics.Color;

public interface IFigure {
	Color getForegroundColor();

	List<IFigure> getChildren();
}
