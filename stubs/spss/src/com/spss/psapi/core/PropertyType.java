/* Stand-in for the stream server API: the types of node properties. */
package com.spss.psapi.core;

public enum PropertyType {
	ENUM, STRUCTURED, BOOLEAN, DATE, DOUBLE, STRING, INTEGER, LIST_BOOLEAN, LIST_DATE, LIST_DOUBLE, LIST_ENUM,
	LIST_STRING, LIST_STRUCTURED
}
