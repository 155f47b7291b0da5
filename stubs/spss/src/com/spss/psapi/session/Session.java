/* Stand-in for the stream server API: a session that runs tasks and streams, here
 * in-process. Runs tell their listeners of state changes and send a message per table built. */
package com.spss.psapi.session;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.Stream;
import com.spss.clementine.component.node.TableNode;
import com.spss.clementine.component.node.TableOutput;
import com.spss.psapi.PredictiveServerException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.core.ServerConnectionException;
import com.spss.psapi.task.ExecutionFeedbackEvent;
import com.spss.psapi.task.ExecutionFeedbackListener;
import com.spss.psapi.task.ExecutionHandle;
import com.spss.psapi.task.ExecutionState;
import com.spss.psapi.task.ExecutionStateEvent;
import com.spss.psapi.task.ExecutionStateListener;
import com.spss.psapi.task.Task;
import com.spss.psapi.task.TaskFactory;
import com.spss.psapi.transform.BuiltObject;
import com.spss.psapi.transform.Processor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {
	private final List<ExecutionStateListener> stateListeners = new CopyOnWriteArrayList<>();
	private final List<ExecutionFeedbackListener> feedbackListeners = new CopyOnWriteArrayList<>();
	private volatile boolean connected, interrupted;

	Session() {
	}

	/** Needs the system property naming the server installation directory to name a folder. */
	public void connect() throws ServerConnectionException {
		String dir = SessionFactory.getProperty("com.spss.psapi.session.serverInstallationDirectory");
		if (dir == null || !new File(dir).isDirectory())
			throw new ServerConnectionException("No server installation directory: " + dir);
		connected = true;
	}

	public void close() {
		connected = false;
	}

	public TaskFactory getTaskFactory() {
		return new TaskFactory();
	}

	public ExecutionHandle runTask(Task task) throws OwnerException, ObjectLockedException, SessionException {
		if (!connected)
			throw new SessionException("The session is not connected");
		state(ExecutionState.EXECUTING);
		try {
			task.run();
		} catch (PredictiveServerException e) {
			fail(e);
			throw e;
		}
		state(ExecutionState.COMPLETED);
		return new ExecutionHandle(task);
	}

	/** Runs every table node of the stream. */
	public void run(Stream stream, List<BuiltObject> results)
			throws OwnerException, ObjectLockedException, ServerConnectionException, SessionException {
		if (stream == null)
			throw new SessionException("No stream to run");
		List<Processor> tables = new ArrayList<>();
		for (Node node : stream.getNodes())
			if (node instanceof TableNode)
				tables.add(node);
		run(tables.toArray(new Processor[0]), results);
	}

	/** Runs the table nodes given, adding one TableOutput each to results; interrupt() stops it. */
	public void run(Processor[] processors, List<BuiltObject> results)
			throws OwnerException, ObjectLockedException, ServerConnectionException, SessionException {
		if (!connected)
			throw new ServerConnectionException("The session is not connected");
		interrupted = false;
		state(ExecutionState.EXECUTING);
		try {
			for (int i = 0; i < processors.length && !interrupted; i++) {
				if (processors[i] instanceof TableNode) {
					TableOutput table = ((TableNode) processors[i]).build();
					results.add(table);
					if (table.getColumnCount() == 0)
						feedback(1, 2, "Table " + table.getName() + " has no input data");
					feedback(3, 0, "Table " + table.getName() + ": " + table.getRowCount() + " rows, "
							+ table.getColumnCount() + " columns");
				}
			}
		} catch (ObjectLockedException e) {
			fail(e);
			throw e;
		}
		state(interrupted ? ExecutionState.INTERRUPTED : ExecutionState.COMPLETED);
	}

	public void interrupt() {
		interrupted = true;
	}

	public void addExecutionStateListener(ExecutionStateListener listener) {
		stateListeners.add(listener);
	}

	public void removeExecutionStateListener(ExecutionStateListener listener) {
		stateListeners.remove(listener);
	}

	public void addExecutionFeedbackListener(ExecutionFeedbackListener listener) {
		feedbackListeners.add(listener);
	}

	public void removeExecutionFeedbackListener(ExecutionFeedbackListener listener) {
		feedbackListeners.remove(listener);
	}

	private void fail(Exception e) {
		feedback(1, 3, e.getMessage());
		state(ExecutionState.FAILED);
	}

	private void state(ExecutionState state) {
		for (ExecutionStateListener l : stateListeners)
			l.executionStateChanged(new ExecutionStateEvent(state));
	}

	private void feedback(int type, int severity, String message) {
		for (ExecutionFeedbackListener l : feedbackListeners)
			l.executionFeedback(new ExecutionFeedbackEvent(type, severity, message));
	}
}
