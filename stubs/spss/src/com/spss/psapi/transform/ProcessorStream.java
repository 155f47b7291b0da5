/* Stand-in for the stream server API: a stream of processors that can be searched and edited. */
package com.spss.psapi.transform;

import com.spss.psapi.core.ObjectLockedException;

import java.util.Collection;
import java.util.List;

public interface ProcessorStream {
	Collection<Processor> findAll(ProcessorFilter filter, boolean recursive);

	ProcessorFactory getProcessorFactory();

	/** Links each processor of the path to the next one. */
	void linkPath(List<?> path) throws InvalidEditException, ObjectLockedException;
}
