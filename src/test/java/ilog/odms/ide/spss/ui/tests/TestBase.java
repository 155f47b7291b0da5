package ilog.odms.ide.spss.ui.tests;

import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * What the tests share: the workspace file of a stream, the UI thread, the
 * plug-in's registrations, the background jobs and dialogs that the features
 * open. The tests run outside the UI thread, as a user's clicks would reach
 * the workbench.
 */
abstract class TestBase {

	/** A stream of the stand-in server: source, filter, OPL node, tables, model builder and its applier. */
	static final String STREAM = String.join("\n", "node src source Products", "prop x_pos Integer 10", "prop y_pos Integer 20",
			"columns id:Integer|stock:Long|price:Double|name:String", "row 1|7|2.5|Bolt", "row 2||4.25|", "node flt filter Drop stock",
			"prop x_pos Integer 200", "prop y_pos Integer 20", "prop drop String stock", "node opl opl Optimization",
			"prop oplmodelfilename String a.mod", "prop opldatafilename String a.dat", "prop oploutdatafilename String b.dat",
			"node t1 table Catalog", "node bld builder Price model", "prop target String price", "node app apply Price model",
			"prop build_node String bld", "node t2 table Scored", "link src flt", "link flt opl", "link opl t1", "link src bld",
			"link src app", "link app t2", "");

	/**
	 * A UI step that may throw checked exceptions, which a Runnable cannot.
	 */
	interface UiTask {
		void run() throws Exception;
	}

	/**
	 * Runs the callable on the UI thread and waits for it. The value or the throwable comes back
	 * through the list because a lambda cannot assign a local. A failure there is rethrown here as
	 * an AssertionError, so the test fails on its own thread.
	 */
	static <T> T ui(Callable<T> callable) {
		List<Object> result = new ArrayList<Object>();
		Display.getDefault().syncExec(() -> {
			try {
				result.add(callable.call());
			} catch (Throwable t) {
				result.add(t);
			}
		});
		// syncExec returns only after the runnable has run, so the list then holds exactly one
		// entry. A null value is no Throwable and is returned as the value. A callable that
		// returns a Throwable counts as having thrown it.
		if (result.get(0) instanceof Throwable)
			throw new AssertionError((Throwable) result.get(0));
		@SuppressWarnings("unchecked")
		T value = (T) result.get(0);
		return value;
	}

	/**
	 * For steps without a value: the Callable form returns null.
	 */
	static void ui(UiTask task) {
		ui(() -> {
			task.run();
			return null;
		});
	}

	/**
	 * The shared project "p" is created on the first call and opened on every call, so tests can
	 * use it in any order.
	 */
	static IProject project() throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		if (!project.exists())
			project.create(null);
		project.open(null);
		return project;
	}

	/**
	 * Replaces the contents if the file exists. Force lets the write go ahead when the workspace
	 * is out of sync with the disk. The bytes use the platform default charset.
	 */
	static IFile file(String name, String contents) throws CoreException {
		IFile file = project().getFile(name);
		if (file.exists())
			file.setContents(new ByteArrayInputStream(contents.getBytes()), true, false, null);
		else
			file.create(new ByteArrayInputStream(contents.getBytes()), true, null);
		return file;
	}

	/**
	 * Called here only inside ui(...), on the UI thread.
	 */
	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
	}

	/** The object that plugin.xml registers under that id, created as the workbench creates it. */
	@SuppressWarnings("unchecked")
	static <T> T registered(String point, String id) throws CoreException {
		// Only the direct children of each extension are searched. The first match is created anew
		// from its class attribute, so each call gives a new object.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(point))
			for (IConfigurationElement action : e.getChildren())
				if (id.equals(action.getAttribute("id")))
					return (T) action.createExecutableExtension("class");
		throw new AssertionError(id + " is not registered");
	}

	/**
	 * getEditor(true) restores an editor that is not yet created, so every listed part is live.
	 */
	static List<IEditorPart> editors(String id) {
		return ui(() -> {
			List<IEditorPart> parts = new ArrayList<IEditorPart>();
			for (IEditorReference ref : page().getEditorReferences())
				if (ref.getId().equals(id))
					parts.add(ref.getEditor(true));
			return parts;
		});
	}

	/**
	 * False closes unsaved editors without asking to save, so no save dialog blocks the test.
	 */
	static void closeEditors() {
		ui(() -> page().closeAllEditors(false));
	}

	/** Waits for the plug-in's stream runs to end. */
	static void waitJobs() throws InterruptedException {
		// Polls every 50 ms for at most 600 rounds, about 30 seconds, while any job whose name
		// starts with "Running stream" exists. It goes on after the timeout without failing.
		for (int i = 0; i < 600 && Arrays.stream(Job.getJobManager().find(null)).anyMatch(j -> j.getName().startsWith("Running stream")); i++)
			Thread.sleep(50);
		// Then dispatches the pending UI events, such as those the jobs posted, until none is
		// left.
		ui(() -> {
			while (Display.getCurrent().readAndDispatch()) {
			}
		});
	}

	/** Waits for a dialog of that title, or with a button of that label, and acts on it on the UI thread. */
	static void answer(String title, Consumer<Shell> action) throws InterruptedException {
		// Tries 200 times, 50 ms apart, about 10 seconds in all. A button must match the title
		// exactly, & included, unlike in press.
		for (int i = 0; i < 200; i++) {
			Shell shell = ui(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.isVisible() && (title.equals(s.getText())
					|| find(s, Button.class).stream().anyMatch(b -> b.getText().equals(title)))).findFirst().orElse(null));
			if (shell != null) {
				// The action runs on the UI thread while the test thread waits for it.
				ui(() -> action.accept(shell));
				return;
			}
			Thread.sleep(50);
		}
		// fail throws, so a missing dialog ends the test here.
		fail("no dialog " + title);
	}

	/** Every control of that class under a control, in creation order. */
	@SuppressWarnings("unchecked")
	static <T extends Control> List<T> find(Control control, Class<T> type) {
		// Depth-first with a parent before its children, and the control itself counts if it is of
		// that class.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
			found.add((T) control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Must run on the UI thread, since SWT widget calls throw on any other. Only the first button
	 * whose label matches, with the & mnemonic markers removed, gets the event.
	 */
	static void press(Control control, String label) {
		for (Button button : find(control, Button.class))
			if (button.getText().replace("&", "").equals(label)) {
				// A Selection event alone does not change a check box, so it is ticked first.
				if ((button.getStyle() & SWT.CHECK) != 0)
					button.setSelection(true);
				notify(button, SWT.Selection);
				return;
			}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Calls the widget's listeners directly with an empty event. No native event is made, so the
	 * widget's own state stays as it was.
	 */
	static void notify(Widget widget, int type) {
		widget.notifyListeners(type, new Event());
	}
}
