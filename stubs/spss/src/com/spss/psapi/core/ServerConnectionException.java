/* Stand-in for the stream server API: a session without a server connection. */
package com.spss.psapi.core;

import com.spss.psapi.PredictiveServerException;

public class ServerConnectionException extends PredictiveServerException {
	public ServerConnectionException(String message) {
		super(message);
	}
}
