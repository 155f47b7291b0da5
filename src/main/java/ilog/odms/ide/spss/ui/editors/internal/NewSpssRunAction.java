/*
 * Action that runs an already loaded stream for one chosen node in a background job and hands the
 * built objects to a result processor. The job attaches an output table for the node's ID and
 * label, runs the stream with that table and passes the results to the processor. Afterwards it
 * removes the table from the stream unless it is the chosen node itself.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.Stream;
import com.spss.clementine.component.node.TableNode;
import com.spss.psapi.core.ObjectCreationException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.session.Session;
import com.spss.psapi.transform.BuiltObject;
import com.spss.psapi.transform.InvalidEditException;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.spss.ui.processors.ISpssBuildResultProcessor;
import ilog.odms.ide.spss.ui.util.StreamHelper;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.osgi.util.NLS;

public class NewSpssRunAction extends Action {
	private String _title;
	private Session _session;
	private Stream _stream;
	private Node _node;
	private ISpssBuildResultProcessor _processor;

	public NewSpssRunAction(String title, Session session, Stream stream, Node node, ISpssBuildResultProcessor processor) {
		_title = title;
		_session = session;
		_stream = stream;
		_node = node;
		_processor = processor;
	}

	public void run() {
		Job job = new Job(NLS.bind(SpssMessages.spss_run_job, _title)) {
			protected IStatus run(IProgressMonitor monitor) {
				// With no node there is nothing to run, and the job ends with OK without touching
				// the stream.
				if (_node == null)
					return Status.OK_STATUS;
				String id = _node.getID();
				String label = _node.getLabel();

				
				TableNode proc = null;
				try {
					// The finally block removes the returned table only when it is not the chosen
					// node itself, so the chosen node is never taken out of the stream.
					proc = StreamHelper.attachOutputTableByID(_stream, id, label);

					List<BuiltObject> results = StreamHelper.runStream(_session, _stream, proc, monitor);
					monitor.subTask(SpssMessages.spss_processing_result);
					// Cancellation is checked before the null test, so a cancelled run reports
					// CANCEL rather than ERROR.
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					if (results == null)
						return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed);
					// The processor is used without a null check, so a non-null processor must be
					// passed to the constructor.
					_processor.process(results);

				} catch (ObjectCreationException e) {
					// Each server-API exception becomes the same ERROR status carrying its cause.
					return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
				} catch (ObjectLockedException e) {
					return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
				} catch (OwnerException e) {
					return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
				} catch (InvalidEditException e) {
					return new Status(Status.ERROR, IloSpssPlugin.PLUGIN_ID, SpssMessages.spss_failed, e);
				} finally {
					// If we created a temporary table, then remove it now, whatever the run's outcome
					if (proc != null && _node != proc)
						_stream.remove(proc);
				}

				return Status.OK_STATUS;
			}
		};
		// SHORT priority lets the job be scheduled ahead of longer-running background jobs.
		job.setPriority(Job.SHORT);
		job.schedule();
	}

}
