/* Stand-in for the stream server API: a connector node of a diagram. */
package com.spss.psapi.transform;

public interface DiagramConnector extends Processor {}
