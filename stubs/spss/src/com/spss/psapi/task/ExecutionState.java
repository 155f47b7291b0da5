/* Stand-in for the stream server API: the states of a run. */
package com.spss.psapi.task;

public enum ExecutionState {
	EXECUTING, COMPLETED, INTERRUPTED, FAILED
}
