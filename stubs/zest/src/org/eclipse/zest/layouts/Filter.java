/* Stand-in for the graph layout library's entity filter type. */
package org.eclipse.zest.layouts;

public interface Filter {
}
