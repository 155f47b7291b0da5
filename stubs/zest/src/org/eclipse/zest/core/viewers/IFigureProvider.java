/* Stand-in for the graph viewer library's figure provider: a figure per element. */
package org.eclipse.zest.core.viewers;

import org.eclipse.draw2d.IFigure;

public interface IFigureProvider {
	IFigure getFigure(Object element);
}
