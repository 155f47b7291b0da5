/* Stand-in for the figure library's colour constants. */
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Color;

public interface ColorConstants {
	Color white = new Color(255, 255, 255);
}
