/* Stand-in for the stream server API: listens to the messages of runs. */
package com.spss.psapi.task;

public interface ExecutionFeedbackListener {
	void executionFeedback(ExecutionFeedbackEvent event);
}
