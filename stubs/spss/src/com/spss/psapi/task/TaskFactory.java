/* Stand-in for the stream server API: creates the tasks that open and save streams. */
package com.spss.psapi.task;

import com.spss.clementine.component.Stream;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.session.SessionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaskFactory {
	/** A task that reads a stream file from in (then closes it); its result is the Stream. */
	public Task createOpenStreamTask(InputStream in) {
		return new Task() {
			public void run() throws SessionException {
				try {
					result = Stream.read(in);
				} catch (IOException e) {
					throw new SessionException("Cannot open the stream: " + e.getMessage());
				}
			}
		};
	}

	/** A task that writes the stream to out (then closes it). */
	public Task createSaveStreamTask(Stream stream, OutputStream out) throws OwnerException {
		return new Task() {
			public void run() throws ObjectLockedException, SessionException {
				try {
					stream.write(out);
					result = stream;
				} catch (IOException e) {
					throw new SessionException("Cannot save the stream: " + e.getMessage());
				}
			}
		};
	}
}
