/*
 * Zest GraphViewer that makes its zoom manager available through a public method; the zoom action
 * delegates use it to change the zoom level.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.zest.core.viewers.GraphViewer;
import org.eclipse.zest.core.viewers.internal.ZoomManager;

public class SpssGraphViewer extends GraphViewer {


	public SpssGraphViewer(Composite composite, int style) {
		super(composite, style);
	}

	public ZoomManager getMyZoomManager() {
		return getZoomManager();
	}

}
