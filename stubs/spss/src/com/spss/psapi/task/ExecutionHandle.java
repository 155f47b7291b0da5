/* Stand-in for the stream server API: the handle of a task that has run. */
package com.spss.psapi.task;

public class ExecutionHandle {
	private final Task task;

	public ExecutionHandle(Task task) {
		this.task = task;
	}

	public Object getResult() {
		return task.getResult();
	}
}
