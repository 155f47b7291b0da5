/* Stand-in for the stream server API: an object that a run builds. */
package com.spss.psapi.transform;

public interface BuiltObject {
	String getLabel();

	String getName();
}
