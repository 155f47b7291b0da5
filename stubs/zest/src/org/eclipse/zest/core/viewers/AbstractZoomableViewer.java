/* Stand-in for the graph viewer library's zoomable viewer: a JFace structured viewer with a zoom manager. */
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.zest.core.viewers.internal.ZoomManager;

public abstract class AbstractZoomableViewer extends StructuredViewer {
	protected abstract ZoomManager getZoomManager();
}
