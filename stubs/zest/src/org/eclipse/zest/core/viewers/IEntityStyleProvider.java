/* Stand-in for the graph viewer library's node styling (null colours keep the defaults). */
package org.eclipse.zest.core.viewers;

import org.eclipse.swt.graphics.Color;

public interface IEntityStyleProvider {
	Color getBackgroundColour(Object entity);

	Color getForegroundColour(Object entity);
}
