/*
 * A visitor that walks a graph depth-first from whichever vertex first accepts it, following
 * successor lists, and flags vertices sharing a name. Only vertices reachable from that start are
 * checked, and the first vertex seen with each name is kept as the reference for later ones.
 */
package ilog.odms.ide.spss.ui.util;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * Visitor that checks whether two {@link SpssGraphNode} have the same name
 */
public class SpssNameCollisionChecker implements ISpssGraphNodeVisitor {
	/**
	 * Maps each name to the first vertex seen with it.
	 */
	private final Hashtable<String, SpssGraphNode> _names = new Hashtable<String, SpssGraphNode>();

	private final HashSet<SpssGraphNode> _alreadyVisited;

	public SpssNameCollisionChecker() {
		_alreadyVisited = new HashSet<SpssGraphNode>();
	}

	public void visit(SpssGraphNode n) {
		// Each vertex is processed once, which stops endless recursion on cycles and rechecking of
		// shared successors.
		if (_alreadyVisited.contains(n))
			return;

		_alreadyVisited.add(n);
		String currentName = n.getName();

		if (_names.containsKey(currentName)) {
			System.err.println(currentName + " already exist !!!");
			n.setError();
			// The first holder is flagged again for each later duplicate, which changes nothing;
			// with three same-named vertices, all three end up flagged.
			_names.get(currentName).setError();
		} else {
			_names.put(n.getName(), n);
		}

		// recursive
		for (SpssGraphNode s : n.getConnectedTo())
			s.accept(this);
	}
}
