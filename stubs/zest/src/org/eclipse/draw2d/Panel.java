/* Stand-in for the figure library's panel figure. */
package org.eclipse.draw2d;

public class Panel extends Figure {
}
