/* Stand-in for the stream server API: a job that a session runs (open or save a stream). */
package com.spss.psapi.task;

import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.session.SessionException;

public abstract class Task {
	protected Object result;

	/** The stream opened or saved, once the task has run. */
	public Object getResult() {
		return result;
	}

	/** Does the work; called by Session.runTask. */
	public abstract void run() throws ObjectLockedException, SessionException;
}
