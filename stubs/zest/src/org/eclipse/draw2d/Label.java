/* Stand-in for the figure library's label: holds its icon; nothing reads a text label. */
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Image;

public class Label extends Figure {
	private Image icon;

	public Label(Image icon) {
		this.icon = icon;
	}

	/**
	 * The text is dropped here, unlike draw2d, where the label shows it.
	 */
	public Label(String text) {
	}

	public Image getIcon() {
		return icon;
	}
}
