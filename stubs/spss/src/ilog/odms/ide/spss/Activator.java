/* Stand-in for the wrapper bundle of the stream server API: its activator. The API stand-in runs
 * in-process, so there is nothing to start. */
package ilog.odms.ide.spss;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	public void start(BundleContext context) {
	}

	public void stop(BundleContext context) {
	}
}
