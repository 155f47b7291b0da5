/* Stand-in for the stream server API: a node of a stream, seen as a processor. */
package com.spss.psapi.transform;

public interface Processor {
	String getID();
}
