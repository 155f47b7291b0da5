/* Stand-in for the graph layout library's progress listener type. */
package org.eclipse.zest.layouts.progress;

public interface ProgressListener {
}
