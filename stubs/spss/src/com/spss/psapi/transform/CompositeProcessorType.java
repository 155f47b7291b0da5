/* Stand-in for the stream server API: the kinds of composite nodes. */
package com.spss.psapi.transform;

public enum CompositeProcessorType {
	INITIAL, TERMINAL
}
