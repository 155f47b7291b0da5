/* Stand-in for the stream server API: a node that writes a report. */
package com.spss.psapi.transform;

public interface ReportBuilder extends Processor {}
