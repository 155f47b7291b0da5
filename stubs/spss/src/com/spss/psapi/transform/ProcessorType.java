/* Stand-in for the stream server API: the kinds of processors a stream can create. */
package com.spss.psapi.transform;

public enum ProcessorType {
	BUILD_TABLE
}
