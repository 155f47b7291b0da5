/* Stand-in for the stream server API: a session that cannot do what is asked. */
package com.spss.psapi.session;

import com.spss.psapi.PredictiveServerException;

public class SessionException extends PredictiveServerException {
	public SessionException(String message) {
		super(message);
	}
}
