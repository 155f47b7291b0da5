/* Stand-in for the host IDE's image registry: one Image per descriptor on the default display,
 * all disposed with that display. */
package ilog.odms.ide.internal.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class ImageDescriptorRegistry {

	private final Map<ImageDescriptor, Image> _images = new HashMap<>();
	private final Display _display = Display.getDefault();

	public ImageDescriptorRegistry() {
		_display.asyncExec(() -> _display.disposeExec(() -> _images.values().forEach(Image::dispose)));
	}

	/** @return the descriptor's image, or null if it cannot be created */
	public synchronized Image get(ImageDescriptor descriptor) {
		return _images.computeIfAbsent(descriptor, d -> d.createImage(false, _display));
	}
}
