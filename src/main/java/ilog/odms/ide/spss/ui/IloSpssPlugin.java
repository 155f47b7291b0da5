package ilog.odms.ide.spss.ui;

import ilog.odms.ide.internal.ui.ImageDescriptorRegistry;
import ilog.odms.ide.spss.ui.editors.table.SpssTableEditorPart;
import ilog.odms.ide.spss.ui.preferences.SpssPreferenceConstants;
import ilog.odms.ide.ui.dialogs.IloRestartDialog;
import ilog.odms.ide.ui.util.IloAbstractUIPlugin;
import ilog.views.util.IlvProductUtil;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.EditorRegistry;
import org.eclipse.ui.statushandlers.StatusManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Document;

public class IloSpssPlugin extends IloAbstractUIPlugin {

	/** The plug-in ID */
	public static final String PLUGIN_ID = "ilog.odms.ide.spss.ui"; //$NON-NLS-1$;

	// The shared instance
	private static IloSpssPlugin plugin;

	/** We store here the keys corresponding to the pref_defaults.ini */
	static IPreferenceStore store = null;

	/**
	 * Create an image descriptor from the specified path in this plug-in
	 * 
	 * @param fileName
	 *            name of file containing the image
	 * @return an image descriptor that can be used to create the image
	 */
	public static ImageDescriptor getImageDescriptor(String fileName) {
		return imageDescriptorFromPlugin(PLUGIN_ID, fileName);
	}

	/**
	 * Get the preference store and initialize it the first time we try to use
	 * it.
	 * 
	 * @return the initialized preference store
	 */
	public static IPreferenceStore getInitializedPreferenceStore() {
		// Lazy setup runs once; it needs start() to have set the shared instance first, or the
		// store read throws.
		if (store == null) {
			store = plugin.getPreferenceStore();

			// A missing or unreadable pref_defaults.ini is swallowed, leaving the store without
			// those defaults but still returned.
			try {
				InputStream is = FileLocator.find(Platform.getBundle(PLUGIN_ID),
						new Path("pref_defaults.ini"), null).openStream(); //$NON-NLS-1$
				Properties p = new Properties();
				try {
					p.load(is);
				} finally {
					is.close();
				}
				Enumeration<Object> e = p.keys();
				while (e.hasMoreElements()) {
					// Each key from the file becomes a default only, so values the user already
					// saved still win.
					String key = (String) e.nextElement();
					store.setDefault(key, p.getProperty(key));
				}
			} catch (Exception e) {
			}
		}
		return store;
	}

	/**
	 * transform an org.w3c.dom.Document into a formated text
	 * 
	 * @param document
	 *            the document to format
	 * @return the formatted text, or null if the transformation failed
	 */
	public static String formatDocument(Document document) {
		try {
			// The indent-number attribute applies only to factories that support it; others throw
			// and the method returns null.
			@SuppressWarnings("restriction")
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			// Set the `indent-number` to `4`.
			transformerFactory.setAttribute("indent-number", //$NON-NLS-1$
					new Integer(4));
			@SuppressWarnings("restriction")
			Transformer transformer = transformerFactory.newTransformer();
			// Set properties for transformations.
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// Both the xslt and xalan indent-amount keys are set so the four-space indent takes
			// effect whichever transformer is found.
			transformer.setOutputProperty(
					"{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.setOutputProperty(
					"{http://xml.apache.org/xalan}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$

			StringWriter sw = new StringWriter();

			transformer.transform(new DOMSource(document), new StreamResult(sw));

			return sw.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when formatting failed; callers must handle null.
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The shared instance is published right after the superclass starts, so the helpers
		// called below can already use getDefault().
		plugin = this;
		// Let's check if we need the debug mode.
		IloDebugOptions.initDebugOptions();
		// Declare the JViews deployment license requirement
		IlvProductUtil.DeploymentLicenseRequired("JViews-Diagrammer"); //$NON-NLS-1$
		// The lib path is published only for an install holding the lib folder and both needed
		// jars.
		if (isValidSpssInstallation()) {
			updateSPSSLibPath();
		}
	}

	/**
	 * Publishes the SPSS lib folder as a system property and loads the SPSS
	 * wrapper plug-in's activator.
	 */
	public static void updateSPSSLibPath() {
		// The property value is the install dir plus the separator and "lib", and must be set
		// before the wrapper's activator class loads.
		System.setProperty("ilog.odms.ide.spss.external.lib.dir", //$NON-NLS-1$
				getSpssLibDir());
		// Load the activator class of the SPSS wrapper plug-in
		Bundle wrapperPlugin = Platform.getBundle("ilog.odms.ide.spss"); //$NON-NLS-1$
		try {
			// Loading the activator class is what makes the wrapper plug-in start; a failure is
			// logged, not thrown.
			wrapperPlugin.loadClass("ilog.odms.ide.spss.Activator"); //$NON-NLS-1$
		} catch (Exception e) {
			plugin.getLogStatusHandler().handleError(e.getMessage());
		}
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault() returns null from here on.
		plugin = null;

		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static IloSpssPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return The SPSS install directory from the preference page
	 */
	public static String getSpssInstallDir() {
		return getDefault().getPreferenceStore().getString(SpssPreferenceConstants.P_SPSS_INSTALL_DIR);
	}

	/**
	 * @return The SPSS lib folder from the preference page
	 */
	public static String getSpssLibDir() {
		// An empty install preference yields a path made of the separator and "lib" only.
		return getSpssInstallDir().concat(File.separator).concat(SpssPreferenceConstants.SPSS_LIB_DIR);
	}

	/**
	 * @return a boolean indicating if the SPSS installation found
	 *         from the Preferences is valid or not
	 */
	public static boolean isValidSpssInstallation() {
		return validateSpssLocation(getSpssInstallDir());
	}

	public static String where(final Class<?> c) {
		// A depth of -1 selects stack index 2, the caller of this one-argument overload.
		return where(c, -1);
	}

	/**
	 * where debug
	 * 
	 * @param c
	 * @return a strin gwith the line where where was called.
	 */
	public static String where(final Class<?> c, final int depth) {
		try {
			// The throwable exists only to capture the current stack; nothing propagates from
			// here.
			throw new Throwable();
		} catch (Throwable t) {
			StackTraceElement[] stackTraceElement = t.getStackTrace();
			// [1 - 1] index of the calling of here == where
			return stackTraceElement[1 - depth].toString();
		}
	}

	/**
	 * Returns the image descriptor registry for the ide's default display.
	 * 
	 * @return the image descriptor registry
	 */
	protected static ImageDescriptorRegistry getImageDescriptorRegistry() {
		return getDefault().internalGetImageDescriptorRegistry();
	}

	/**
	 * Returns the image associated with the given image descriptor.
	 * 
	 * @param descriptor
	 *            the image descriptor for which we want to have the image
	 * @return the image associated with the image descriptor or <code>null</code>
	 *         if the image descriptor can't create the requested image.
	 */
	public static Image getImage(ImageDescriptor descriptor) {
		return getImageDescriptorRegistry().get(descriptor);
	}

	private ImageDescriptorRegistry _fImageDescriptorRegistry;

	/**
	 * Returns the existing instance of the image descriptor registry. If no
	 * instance does exist, the registry is created.
	 */
	private synchronized ImageDescriptorRegistry internalGetImageDescriptorRegistry() {

		// Synchronized so concurrent first calls build only one registry.
		if (_fImageDescriptorRegistry == null) {
			_fImageDescriptorRegistry = new ImageDescriptorRegistry();
		}
		return _fImageDescriptorRegistry;
	}

	/**
	 * Handler for error or warning reports. *
	 */
	public static abstract class CheckSPSSLocationErrorHandler {
		/**
		 * Handling an error situation.
		 * 
		 * @param message
		 * @return true if "any" is work remaining, false to stop.
		 */
		abstract public boolean handleError(String message);
		/**
		 * Handling a warning situation.
		 * @return true => continue despite the warning handled, false to abort
		 */
		abstract public boolean handleWarning(String message);

	}

	/**
	 * This are the needed jars that we must check within SPSS installation
	 * folder
	 */
	private static String[] _neededJars = { "batch.jar", //$NON-NLS-1$
			"psapi.jar" }; //$NON-NLS-1$

	/**
	 * Checks that the given folder holds an SPSS installation: the folder
	 * itself, its lib folder and the needed jars.
	 * 
	 * @param location
	 *            the SPSS installation folder
	 * @param handler
	 *            receives the first problem found
	 * @return true if valid, otherwise the handler's answer
	 */
	public static boolean validateSpssLocation(String location,
			CheckSPSSLocationErrorHandler handler) {
		File directory = new File(location);
		// Checks run in order and stop at the first failure, returning whatever the handler
		// answers.
		if (!directory.isDirectory())
			return handler.handleError(NLS.bind(
					SpssMessages.spss_could_not_find, directory.getAbsolutePath()));

		directory = new File(directory, SpssPreferenceConstants.SPSS_LIB_DIR);
		if (!directory.isDirectory())
			return handler.handleError(NLS.bind(
					SpssMessages.spss_could_not_find, SpssPreferenceConstants.SPSS_LIB_DIR));
		for (String jar : _neededJars) {
			File jarFile = new File(directory, jar);
			if (!jarFile.isFile())
				return handler.handleError(NLS.bind(
						SpssMessages.spss_could_not_find, jar));
		}

		// Reached only when the folder, its lib folder and every needed jar exist.
		return true;
	}

	/**
	 * Validates SPSS location.
	 * 
	 * @param location
	 *            the SPSS installation folder
	 * @return true if the location is valid
	 */
	public static boolean validateSpssLocation(String location) {
		return validateSpssLocation(location,
				new CheckSPSSLocationErrorHandler() {
					public boolean handleWarning(String msg) {
						// Warnings let the check go on; errors make it return false.
						return true;
					}

					public boolean handleError(String msg) {
						return false;
					}
				});

	}
	
	/**
	 * close all the TableEditors
	 */
	public static void closeTableEditors() {
		// Runs on the UI thread and blocks the caller until the editors are closed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();
				// No window is active while the workbench closes: nothing to close then.
				if (activeWindow == null)
					return;
				IWorkbenchPage page = activeWindow.getActivePage();
				IEditorReference[] editorRefs = page.findEditors(null,
						SpssTableEditorPart.ID, IWorkbenchPage.MATCH_ID);
				// Passing false closes the editors without asking to save them.
				page.closeEditors(editorRefs, false);
			}
		});
	}

	/**
	 * Shows an error to the user and logs it.
	 */
	public static void showError(Throwable e) {
		StatusManager.getManager().handle(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e),
				StatusManager.SHOW | StatusManager.LOG);
	}

	/**
	 * Asks the user whether to restart the workbench and restarts it if so.
	 * 
	 * @param restartIsReallyNeeded
	 *            not used
	 * @return the result of the restart, false if the user declined
	 */
	public static boolean requestRestart(boolean restartIsReallyNeeded) {
		if (IloRestartDialog
				.openQuestion(getActiveWorkbenchShell())) {
			return PlatformUI.getWorkbench().restart();
		}
		return false;
	}

	/*
	 * Get the active workbench shell or a suitable shell.
	 */
	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		// Falls back to the display's active shell when no workbench window is active, which may
		// be null.
		if (window != null) {
			return window.getShell();
		}

		Display display = getStandardDisplay();
		return display.getActiveShell();
	}

	/*
	 * Get the active workbench window.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow() {
		return getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	/**
	 * Removes the editors registered for .str files and clears the file
	 * editor mappings
	 */
	public void removeEditors() {
		EditorRegistry registry = (EditorRegistry) WorkbenchPlugin.getDefault()
				.getEditorRegistry();
		// A sample name is used only for its .str extension to look up the editors bound to that
		// type.
		IEditorDescriptor[] descriptors = registry.getEditors("toto.str"); //$NON-NLS-1$
		registry.removeExtension(null, descriptors);
	}

}
