/* Stand-in for the stream server API: a node that changes the rows passing through it. */
package com.spss.psapi.transform;

public interface DataTransformer extends Processor {}
