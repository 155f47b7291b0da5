/* Stand-in for the stream server API: a node that ends a path (no output link). */
package com.spss.psapi.transform;

public interface TerminalProcessor extends Processor {}
