/* Stand-in for the figure library's margin border: holds its inset. */
package org.eclipse.draw2d;

public class MarginBorder {
	private final int inset;

	public MarginBorder(int inset) {
		this.inset = inset;
	}
}
