/* Stand-in for the graph viewer library's connection element: the two elements it joins. */
package org.eclipse.zest.core.viewers;

/**
 * Unlike Zest, there is no equals or hashCode, so two instances for one pair differ.
 */
public class EntityConnectionData {
	public final Object source, dest;

	public EntityConnectionData(Object source, Object dest) {
		this.source = source;
		this.dest = dest;
	}
}
