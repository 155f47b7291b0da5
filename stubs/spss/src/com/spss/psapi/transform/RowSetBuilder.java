/* Stand-in for the stream server API: a node that builds a row set. */
package com.spss.psapi.transform;

public interface RowSetBuilder extends Processor {}
