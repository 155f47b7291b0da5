/* Stand-in for the graph layout library's relationship: a type the algorithms take and do not read. */
package org.eclipse.zest.layouts;

public interface LayoutRelationship {
}
