/* Stand-in for the stream server API: the checked exception of every server call. */
package com.spss.psapi;

public class PredictiveServerException extends Exception {
	public PredictiveServerException(String message) {
		super(message);
	}
}
