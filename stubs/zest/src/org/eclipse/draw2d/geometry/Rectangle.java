/* Stand-in for the figure library's rectangle (a layout constraint). */
package org.eclipse.draw2d.geometry;

public class Rectangle {
	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
