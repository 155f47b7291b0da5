/* Stand-in for the stream server API: a node that reads data (source). */
package com.spss.psapi.transform;

public interface DataReader extends Processor {}
