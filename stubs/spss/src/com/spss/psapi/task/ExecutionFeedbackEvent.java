/* Stand-in for the stream server API: a message of a run; type 1 is a diagnostic
 * (severity 2 warning, 3 error), type 3 an information message. */
package com.spss.psapi.task;

public class ExecutionFeedbackEvent {
	private final int type, severity;
	private final String message;

	public ExecutionFeedbackEvent(int type, int severity, String message) {
		this.type = type;
		this.severity = severity;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public int getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
