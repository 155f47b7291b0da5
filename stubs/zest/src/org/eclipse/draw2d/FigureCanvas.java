/* Stand-in for the figure library's canvas: an SWT canvas holding its contents figure. */
package org.eclipse.draw2d;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FigureCanvas extends Canvas {
	private IFigure contents;

	public FigureCanvas(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * This only stores the figure; unlike draw2d, nothing here paints it.
	 */
	public void setContents(IFigure figure) {
		contents = figure;
	}
}
