/* Stand-in for the graph viewer library's zoomable part: a part exposing a zoomable viewer. */
package org.eclipse.zest.core.viewers;

public interface IZoomableWorkbenchPart {
	AbstractZoomableViewer getZoomableViewer();
}
