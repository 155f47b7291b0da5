/* Stand-in for the stream server API: an unknown property or a value of the wrong type. */
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class InvalidPropertyException extends PredictiveServerException {
	public InvalidPropertyException(String message) {
		super(message);
	}
}
