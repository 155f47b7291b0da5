/* Stand-in for the graph layout library's configuration error. */
package org.eclipse.zest.layouts;

public class InvalidLayoutConfiguration extends Exception {
	private static final long serialVersionUID = 1L;
}
