/* Stand-in for the stream server API: a run that changed state. */
package com.spss.psapi.task;

public class ExecutionStateEvent {
	private final ExecutionState state;

	public ExecutionStateEvent(ExecutionState state) {
		this.state = state;
	}

	public ExecutionState getExecutionState() {
		return state;
	}
}
