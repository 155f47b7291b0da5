/*
 * Copies two Eclipse debug options into static flags, which stay false until initDebugOptions
 * runs.
 */
package ilog.odms.ide.spss.ui;

import org.eclipse.core.runtime.Platform;

public class IloDebugOptions {
	public static boolean DEBUG = false;
	public static boolean INTERNALLAYOUT = false;

	public static void initDebugOptions() {
		String debug = Platform.getDebugOption("ilog.odms.ide.spss.ui/debug"); //$NON-NLS-1$
		DEBUG = "true".equals(debug); //$NON-NLS-1$

		debug = Platform.getDebugOption("ilog.odms.ide.spss.ui/debug/internallayout"); //$NON-NLS-1$
		// Internal layout turns on only when the main debug option is also true.
		INTERNALLAYOUT = DEBUG && "true".equals(debug); //$NON-NLS-1$
	}

}
