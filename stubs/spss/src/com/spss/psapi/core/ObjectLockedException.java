/* Stand-in for the stream server API: an object that cannot change now (its stream is closed). */
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class ObjectLockedException extends PredictiveServerException {
	public ObjectLockedException(String message) {
		super(message);
	}
}
