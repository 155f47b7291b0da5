package ilog.odms.ide.spss.ui.util;

/**
 * Visitor of {@link SpssGraphNode} instances, based on the Visitor Pattern
 */
public interface ISpssGraphNodeVisitor {
	/**
	 * Called once per node by SpssGraphNode.accept; recursion over successors is left to the
	 * visitor.
	 */
	void visit(SpssGraphNode n);
}
