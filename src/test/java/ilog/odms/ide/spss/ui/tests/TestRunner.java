package ilog.odms.ide.spss.ui.tests;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests once the workbench is up, prints "N passed, N failed",
 * closes the workbench and exits.
 */
public class TestRunner implements IStartup {

	/**
	 * The workbench calls this on a background thread, which is why the tests post UI work through
	 * syncExec.
	 */
	public void earlyStartup() {
		Result result = JUnitCore.runClasses(FeaturesTest.class, RulesTest.class, InvalidInstallTest.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result.getFailureCount();
		System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		// Closing the workbench has to run on the UI thread.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> PlatformUI.getWorkbench().close());
		System.exit(failed == 0 ? 0 : 1);
	}
}
