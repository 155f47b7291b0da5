/*
 * Feeds the graph viewer: ArrayContentProvider turns the input list into the node set, and each
 * node's outgoing links come from its getConnectedTo collection, converted to an array.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.util.SpssGraphNode;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.zest.core.viewers.IGraphEntityContentProvider;

public class SpssModelContentProvider extends ArrayContentProvider
  implements IGraphEntityContentProvider {
  
  public Object[] getConnectedTo(Object entity) {
    if(entity instanceof SpssGraphNode) {
      SpssGraphNode node = (SpssGraphNode)entity;
      return node.getConnectedTo().toArray();
    }
    else {
      // Only SpssGraphNode entities can report connections.
      throw new RuntimeException("Type not supported");
    }
  }
}
