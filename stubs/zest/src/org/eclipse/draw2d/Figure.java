/* Stand-in for the figure library's figure: a plain holder of what the code sets. */
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;

/**
 * Stores whatever is set and never lays out or paints, unlike Draw2d's Figure, whose layout
 * manager positions its children by their constraints.
 */
public class Figure implements IFigure {
	private final List<IFigure> children = new ArrayList<>();
	private final Map<IFigure, Object> constraints = new HashMap<>();
	private Object layoutManager, border;
	private boolean opaque;
	private Color foreground, background;
	private int width, height;

	public void setLayoutManager(Object manager) {
		layoutManager = manager;
	}

	public void setBorder(Object border) {
		this.border = border;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	public void setForegroundColor(Color color) {
		foreground = color;
	}

	public Color getForegroundColor() {
		return foreground;
	}

	public void setBackgroundColor(Color color) {
		background = color;
	}

	public void add(IFigure figure) {
		children.add(figure);
	}

	public void add(IFigure figure, Object constraint) {
		add(figure);
		constraints.put(figure, constraint);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public List<IFigure> getChildren() {
		return children;
	}
}
