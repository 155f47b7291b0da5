/*
 * Editor action that zooms the active editor's graph out one step. setActiveEditor keeps the
 * editor only if it is zoomable and clears the reference otherwise, so run does nothing without
 * one.
 */
package ilog.odms.ide.spss.ui.actions;

import ilog.odms.ide.spss.ui.editors.internal.SpssGraphViewer;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.zest.core.viewers.IZoomableWorkbenchPart;
import org.eclipse.zest.core.viewers.internal.ZoomManager;

public class ZoomOutDelegate implements IEditorActionDelegate {

	private IZoomableWorkbenchPart _zoomablePart;

	public void run(IAction action) {
		if (_zoomablePart != null) {
			// Assumes the zoomable viewer is an SpssGraphViewer, whose getMyZoomManager gives
			// access to the zoom manager.
			SpssGraphViewer graphviewer = (SpssGraphViewer) _zoomablePart.getZoomableViewer();
			ZoomManager manager = graphviewer.getMyZoomManager();
			// canZoomOut stops zooming at the manager's lowest level, so further clicks do
			// nothing.
			if (manager.canZoomOut()) {
				manager.zoomOut();
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public void setActiveEditor(IAction action, IEditorPart targetEditor) {

		if (targetEditor instanceof IZoomableWorkbenchPart) {
			_zoomablePart = (IZoomableWorkbenchPart) targetEditor;
		} else {
			_zoomablePart = null;
		}

	}
}
