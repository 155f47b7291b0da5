/* Stand-in for the figure library's label: holds a text or an icon. */
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Image;

public class Label extends Figure {
	private String text = "";
	private Image icon;

	public Label(Image icon) {
		this.icon = icon;
	}

	public Label(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Image getIcon() {
		return icon;
	}
}
