/* Stand-in for the stream server API: listens to the state of runs. */
package com.spss.psapi.task;

public interface ExecutionStateListener {
	void executionStateChanged(ExecutionStateEvent event);
}
