/* Stand-in for the stream server API: a node that builds a model from its input. */
package com.spss.psapi.transform;

public interface ModelBuilder extends TerminalProcessor {}
