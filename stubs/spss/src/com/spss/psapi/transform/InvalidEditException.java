/* Stand-in for the stream server API: a stream edit that is not allowed (bad link). */
package com.spss.psapi.transform;

import com.spss.psapi.PredictiveServerException;

public class InvalidEditException extends PredictiveServerException {
	public InvalidEditException(String message) {
		super(message);
	}
}
