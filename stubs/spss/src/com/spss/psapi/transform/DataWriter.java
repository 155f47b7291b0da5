/* Stand-in for the stream server API: a node that exports data. */
package com.spss.psapi.transform;

public interface DataWriter extends Processor {}
