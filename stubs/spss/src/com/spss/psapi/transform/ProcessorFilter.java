/* Stand-in for the stream server API: a test that picks processors of a stream. */
package com.spss.psapi.transform;

public interface ProcessorFilter {
	boolean accept(Processor processor);
}
