/* Stand-in for the graph viewer library's connection styling, asked per EntityConnectionData. */
package org.eclipse.zest.core.viewers;

import org.eclipse.swt.graphics.Color;

public interface IConnectionStyleProvider {
	/** @return 2 directed, 8 dashed */
	int getConnectionStyle(Object rel);

	Color getColor(Object rel);

	int getLineWidth(Object rel);
}
