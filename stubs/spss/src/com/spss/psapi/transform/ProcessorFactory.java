/* Stand-in for the stream server API: creates processors in its stream. */
package com.spss.psapi.transform;

import com.spss.psapi.core.ObjectCreationException;

public interface ProcessorFactory {
	/** Creates a processor of the type, labelled name, and adds it to the stream. */
	Processor createProcessor(ProcessorType type, String name) throws ObjectCreationException;
}
