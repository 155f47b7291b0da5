package ilog.odms.ide.spss.ui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * Utility class to create {@link ImageDescriptor}.
 * 
 * 
 */
public class SpssImages {
	/**
	 * The $nl$ segment lets FileLocator look for locale-specific icon folders first.
	 */
	public static final IPath ICONS_PATH = new Path("$nl$/icons/full"); //$NON-NLS-1$

	/** obj (object) 16x16 */
	public static final String T_OBJ = "obj16"; //$NON-NLS-1$
	/** large */
	public static final String T_LARGE = "large"; //$NON-NLS-1$
	/**
	 * Node-sized icon folder under the icons path.
	 */
	public static final String T_NODE = "node16"; //$NON-NLS-1$

	/** SPSS TABLE ICON */
	public static final ImageDescriptor SPSS_TABLE = SpssImages
			.createUnManagedCached(T_OBJ, "table.png"); //$NON-NLS-1$
	/** SPSS OPL ICON */
	public static final ImageDescriptor SPSS_OPL = SpssImages
			.createUnManagedCached(T_OBJ, "opl.png"); //$NON-NLS-1$
	/** SPSS RUN ICON */
	public static final ImageDescriptor SPSS_RUN = SpssImages
			.createUnManagedCached(T_OBJ, "stream16x16.png"); //$NON-NLS-1$
	/** SPSS LARGE OPL ICON */
	public static final ImageDescriptor SPSS_LARGE_OPL = SpssImages
			.createUnManagedCached(T_LARGE, "opl.png"); //$NON-NLS-1$
	/** SPSS CHECK ICON */
	public static final ImageDescriptor SPSS_CHECK = SpssImages
			.createUnManagedCached(T_OBJ, "check.png"); //$NON-NLS-1$

	/******************************************************************************************
	 * Methods to create and cache (disposable) ImageDescriptor from the IDE.
	 ******************************************************************************************/

	/**
	 * Create an unmanaged cached ImageDescriptor.
	 * 
	 * @param prefix
	 *            typically T_*
	 * @param name
	 *            the name of a file located in the default location.
	 * @return a ImageDescriptor
	 */
	public static ImageDescriptor createUnManagedCached(String prefix,
			String name) {
		// Always asks for the missing-image descriptor, so a missing file still gives a non-null
		// descriptor.
		return new CachedImageDescriptor(create(prefix, name, true));
	}

	/**
	 * Create an unmanaged cached ImageDescriptor.
	 * 
	 * @param prefix
	 *            typically T_*
	 * @param name
	 *            the name of a file located in the default location.
	 * @return a ImageDescriptor
	 */
	public static ImageDescriptor createUnManagedCached(String prefix,
			String name, int width) {
		// The width sets both sides, so the image is scaled to a square.
		return new CachedImageDescriptor(create(prefix, name, true, width));
	}

	/**
	 * Create an ImageDescriptor.
	 * 
	 * @param prefix
	 *            typically T_*
	 * @param name
	 *            the name of a file located in the default location.
	 * @param useMissingImageDescriptor
	 *            true to return a MissingImageDescriptor instead of null.
	 * @return a ImageDescriptor
	 */
	public static ImageDescriptor create(String prefix, String name,
			boolean useMissingImageDescriptor) {
		// For example prefix obj16 and name table.png resolve to $nl$/icons/full/obj16/table.png.
		final IPath path = ICONS_PATH.append(prefix).append(name);
		return createImageDescriptor(getBundle(), path,
				useMissingImageDescriptor);
	}

	/**
	 * Create an ImageDescriptor scaled to the given size.
	 * 
	 * @param prefix
	 *            typically T_*
	 * @param name
	 *            the name of a file located in the default location.
	 * @param useMissingImageDescriptor
	 *            true to return a MissingImageDescriptor instead of null.
	 * @return a ImageDescriptor
	 */
	public static ImageDescriptor create(String prefix, String name,
			boolean useMissingImageDescriptor, int width) {
		final IPath path = ICONS_PATH.append(prefix).append(name);
		return createImageDescriptor(getBundle(), path, width,
				useMissingImageDescriptor);
	}

	/******************************************************************************************
	 * Others
	 ******************************************************************************************/
	/**
	 * Returns the SPSS UI Plug-In's bundle descriptor
	 */
	protected static Bundle getBundle() {
		return IloSpssPlugin.getDefault().getBundle();
	}

	/**
	 * Cache one single created image.
	 */
	private final static class CachedImageDescriptor extends ImageDescriptor {
		private final ImageDescriptor fDescriptor;
		private ImageData fData;

		public CachedImageDescriptor(final ImageDescriptor descriptor) {
			fDescriptor = descriptor;
		}

		@Override
		public ImageData getImageData() {
			if (fData == null) {
				fData = fDescriptor.getImageData();
			}
			return fData;
		}
	}

	/************************
	 * (Creating a new image for each request)
	 ************************/

	/**
	 * Create a new ImageDescriptor
	 * 
	 * @param bundle
	 * @param imageFilePath
	 * @return an image descriptor or null if the file does not exist in the
	 *         bundle.
	 */
	public static ImageDescriptor createImageDescriptor(final Bundle bundle,
			final IPath path, final boolean useMissingImageDescriptor) {
		URL url = FileLocator.find(bundle, path, null);
		if (url != null) {
			return ImageDescriptor.createFromURL(url);
		}
		if (useMissingImageDescriptor) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return null;
	}

	public static ImageDescriptor createImageDescriptor(final Bundle bundle,
			final IPath path, int width, final boolean useMissingImageDescriptor) {
		URL url = FileLocator.find(bundle, path, null);
		if (url != null) {
			// Unlike the unscaled variant, a failed scale returns null even when the missing
			// descriptor was requested.
			return scale(bundle, path, width);
		}
		if (useMissingImageDescriptor) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return null;
	}

	public static ImageDescriptor scale(final Bundle bundle, final IPath path,
			int width) {
		Image i;
		InputStream stream;
		try {
			stream = FileLocator.find(bundle, path, null).openStream();
			// Both sides use width, so non-square sources lose their aspect ratio; an unreadable
			// file makes read return null and the call throws.
			try {
				i = ImageIO.read(stream).getScaledInstance(width, width,
						Image.SCALE_SMOOTH);
			} finally {
				stream.close();
			}
			// The ABGR type keeps transparency when the scaled image is drawn in.
			BufferedImage bim = new BufferedImage(width, width,
					BufferedImage.TYPE_4BYTE_ABGR);
			bim.createGraphics().drawImage(i, 0, 0, null);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ImageIO.write(bim, "png", bos); //$NON-NLS-1$
			bos.close();
			// The scaled image is round-tripped through PNG bytes so SWT can read its own image
			// data from it.
			stream = new ByteArrayInputStream(bos.toByteArray());
			return ImageDescriptor.createFromImageData(new ImageData(stream));
		} catch (Exception ioe) {
			ioe.printStackTrace();
			return null;
		}
	}
}
