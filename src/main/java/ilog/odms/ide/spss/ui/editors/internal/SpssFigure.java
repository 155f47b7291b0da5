/*
 * Draw2d figure for one stream node: an icon stacked above a name label, drawn in red when the
 * node has an error. The icon file name is built from the node type. Its descriptor is cached in a
 * static map shared by all figures, so each shape is created at most once when found.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssImages;

import java.util.HashMap;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SpssFigure extends Figure {

	private static HashMap<String,ImageDescriptor> _registry = new HashMap<String,ImageDescriptor>();
	
	public SpssFigure(String name, String type, boolean hasError) {
		ToolbarLayout layout = new ToolbarLayout();
		setLayoutManager(layout);

		setBorder(new MarginBorder(5));
		setOpaque(false);
		if (hasError)
			setForegroundColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		else
			setForegroundColor(Display.getDefault().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		// For example, a type of "table" makes the lookup use lg_table_uns.png.
		Image image = getShapeImage("lg_" + type + "_uns.png");
		Label node = new Label(image);
		add(node);
		add(new Label(name));
	}

	private static Image getShapeImage(String shape) {
		ImageDescriptor descriptor = _registry.get(shape);
		if (descriptor == null) {
			descriptor = SpssImages.createUnManagedCached(SpssImages.T_LARGE, shape);
			// Only non-null descriptors are cached, so a missing image is looked up again on every
			// call.
			if (descriptor != null)
				_registry.put(shape, descriptor);
		}
		return IloSpssPlugin.getImage(descriptor);
	}

}
