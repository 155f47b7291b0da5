/* Stand-in for the stream server API: an object used by a session that does not own it. */
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class OwnerException extends PredictiveServerException {
	public OwnerException(String message) {
		super(message);
	}
}
