/* Stand-in for the stream server API: a node that applies a model to its input rows. */
package com.spss.psapi.transform;

public interface ModelApplier extends Processor {}
