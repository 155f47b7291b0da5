/* Stand-in for the stream server API: an object that could not be created. */
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class ObjectCreationException extends PredictiveServerException {
	public ObjectCreationException(String message) {
		super(message);
	}
}
