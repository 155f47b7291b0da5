/* Stand-in for the stream server API: a node made of other nodes. */
package com.spss.psapi.transform;

public interface CompositeProcessor extends Processor {
	CompositeProcessorType getCompositeProcessorType();
}
