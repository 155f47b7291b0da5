/* Stand-in for the graph viewer library's content provider: elements and each element's targets. */
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.viewers.IStructuredContentProvider;

public interface IGraphEntityContentProvider extends IStructuredContentProvider {
	/** @return the elements this element connects to; the viewer makes one connection each */
	Object[] getConnectedTo(Object entity);
}
