/*
 * Runs a selected workspace file through the server API in a background job and hands the built
 * objects to an optional result processor. selectionChanged stores the structured selection and
 * enables the action only when the plugin reports a valid install. run takes the first selected
 * element and, if it is a File, schedules a Job. The job sets system properties, opens a session,
 * loads a stream from the file contents, executes that stream and passes the results on.
 * Subclasses supply the processor through the one-argument constructor; the no-argument
 * constructor leaves it null.
 */
package ilog.odms.ide.spss.ui.actions;

import com.ibm.icu.util.ULocale;
import com.spss.clementine.component.Stream;
import com.spss.psapi.PredictiveServerException;
import com.spss.psapi.session.Session;
import com.spss.psapi.session.SessionFactory;
import com.spss.psapi.task.Task;
import com.spss.psapi.task.TaskFactory;
import com.spss.psapi.transform.BuiltObject;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.spss.ui.processors.ISpssBuildResultProcessor;
import ilog.odms.ide.spss.ui.util.StreamHelper;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Base action delegate for SPSS actions in the navigator.
 */
public class AbstractNavigatorActionDelegate implements IViewActionDelegate {
	/**
	 * Last structured selection seen by selectionChanged; null until the first event, and
	 * getSelection replaces that null with the empty selection.
	 */
	private IStructuredSelection _selection = null;
	/**
	 * Receives the built objects after a successful run; when null, the stream is still executed
	 * but its results are dropped.
	 */
	private ISpssBuildResultProcessor _processor;

	
	/**
	 * Constructor.
	 */
	public AbstractNavigatorActionDelegate() {
		super();
	}
	/**
	 * Constructor.
	 */
	public AbstractNavigatorActionDelegate(ISpssBuildResultProcessor processor) {
		_processor = processor;
	}

	/**
	 * Points the server API at the configured install directory before a session is created: the
	 * directory itself, its ext\lib subfolder as the extension autoload directory, and the native
	 * library suffix. Each job calls this before creating its session.
	 */
	public static void setEnvironment() {
		String spssLocation = IloSpssPlugin.getSpssInstallDir();
		System.setProperty("com.spss.psapi.session.serverInstallationDirectory", spssLocation);
		System.setProperty("com.spss.psapi.extensions.autoloadDirectory", spssLocation+"\\ext\\lib");
		System.setProperty("com.spss.psapi.session.nativeLibrarySuffix", "dll");
	}


	/**
			 * Initializes the action delegate.
		 */
	public void init(IViewPart view) {
	}

	/**
			 * Runs the action.
		 */
	public void run(IAction action) {

		// Only the first element is used; on an empty selection getFirstElement returns null, the
		// instanceof test fails and nothing is scheduled.
		Object object = getSelection().getFirstElement();
		if (object instanceof org.eclipse.core.internal.resources.File) {
			final org.eclipse.core.internal.resources.File file = (org.eclipse.core.internal.resources.File) object;
			final IPath path = file.getLocation();
			final String filename = path.toString();
			// The job runs off the UI thread; file, path and filename are final so the anonymous
			// job can read them.
			Job job = new Job(NLS.bind(SpssMessages.spss_run_job, filename)) {
				protected IStatus run(IProgressMonitor monitor) {
					setEnvironment();
					
					Session session = null;
					try {
												
						SessionFactory sessionFactory = SessionFactory.getInstance();
						// The session locale is the default ICU locale converted to a
						// java.util.Locale.
						session = sessionFactory.create(ULocale.getDefault().toLocale());
						// Create the session and connect to the server.
						session.connect();

						TaskFactory taskFactory = session.getTaskFactory();

						InputStream in = new BufferedInputStream(new FileInputStream(filename));
						
						
						// The open-stream task reads the stream definition from the file contents;
						// runTask drives it with the job's monitor, so cancellation can be
						// observed.
						Task task = taskFactory.createOpenStreamTask(in);
						
						StreamHelper.runTask(session, task, monitor);
						in.close();
						
						// Cancellation is checked after each long step, before that step's result
						// is used.
						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;
							
						Stream stream = (Stream) task.getResult();

						
						// A null result from runStream becomes an ERROR status rather than an
						// exception.
						List<BuiltObject> results = StreamHelper.runStream(session, stream, null, monitor);
						if (results == null)
							return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed);
						
						if (monitor.isCanceled())
							return Status.CANCEL_STATUS;
						
						monitor.subTask(SpssMessages.spss_processing_result);	
						// The processor gets the file's last path segment as its title and the
						// file itself before process is called with the results.
						if (_processor != null) {
							_processor.setTitle(path.lastSegment());
							_processor.setFile(file);
							_processor.process(results);
						}
					
					} catch (PredictiveServerException e) {
						// Server and I/O failures both become an ERROR status that carries the
						// exception.
						return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
					} catch (IOException e) {
						return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
					} finally {
						// The server session is closed whatever the job's outcome.
						if (session != null)
							session.close();
					}

					
					return Status.OK_STATUS;
					}
			};
			// SHORT priority lets the job be scheduled ahead of longer-running background jobs.
			job.setPriority(Job.SHORT);
			job.schedule();

		}
	}

	/**
			 * Handles "selectionChanged" events.
		 */
	public void selectionChanged(IAction action, ISelection selection) {
		// Non-structured selections are ignored, leaving the stored selection and the action's
		// enablement unchanged.
		if (selection instanceof IStructuredSelection) {
			_selection = (IStructuredSelection) selection;
			// Enablement follows the install check on every selection change; when the install is
			// invalid, the plugin's editors are also removed.
			action.setEnabled(IloSpssPlugin.isValidSpssInstallation());
			if (!IloSpssPlugin.isValidSpssInstallation()) {
				IloSpssPlugin.getDefault().removeEditors();
			}

		}
	}

	/**
	 * Never returns null: a missing selection is replaced with StructuredSelection.EMPTY and
	 * stored.
	 */
	public IStructuredSelection getSelection() {
		if (_selection == null) {
			_selection = StructuredSelection.EMPTY;
		}
		return _selection;
	}

}
