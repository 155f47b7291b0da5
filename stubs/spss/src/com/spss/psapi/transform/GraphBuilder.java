/* Stand-in for the stream server API: a node that draws a graph. */
package com.spss.psapi.transform;

public interface GraphBuilder extends Processor {}
