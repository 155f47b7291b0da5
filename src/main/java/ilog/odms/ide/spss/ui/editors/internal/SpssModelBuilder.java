/*
 * Turns an SPSS Stream into the list of SpssGraphNode objects that the editor displays. buildModel
 * asks StreamHelper for the node array, runs one SpssNameCollisionChecker over every node, and
 * then ties each node to the editor. getNodes builds the model lazily on its first call. When the
 * stream yields no graph, the error text is stored and the list stays empty, so callers should
 * check hasError after getNodes.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import com.spss.clementine.component.Stream;

import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.spss.ui.util.SpssGraphNode;
import ilog.odms.ide.spss.ui.util.SpssNameCollisionChecker;
import ilog.odms.ide.spss.ui.util.StreamHelper;

import java.util.ArrayList;
import java.util.List;

public class SpssModelBuilder {
  private List<SpssGraphNode> _nodes;
  private final StreamGraphEditor _editor;
  private final Stream _stream;
  /**
   * Null until buildModel fails to get a graph; the shown code never clears it afterwards.
   */
  private String _error;

  public SpssModelBuilder(final StreamGraphEditor editor,
                          final Stream stream) {
    _editor = editor;
    _stream = stream;
  }

  public boolean hasError() {
    if(_error!=null) {
      return true;
    }
    return false;
  }

  public String getError() {
    return _error;
  }
  
  public void buildModel() {
    // A fresh list is created before the graph is read, so a failed build returns an empty list
    // rather than null.
    _nodes = new ArrayList<SpssGraphNode>();
    
    SpssGraphNode[] graph = StreamHelper.createInternalGraph(_stream);
    if(null == graph) {
      _error = SpssMessages.spss_errorinstream;
      return;
    }
    
    // Ensure graph has unique names
    SpssNameCollisionChecker checker = new SpssNameCollisionChecker();
    for(SpssGraphNode node: graph) {
      // One checker instance visits every node in turn, so it can compare names across the whole
      // graph before any node reaches the list.
      node.accept(checker);
    }

    for(SpssGraphNode node : graph) {
      node.setGraphEditor(_editor);
      _nodes.add(node);
    }
  }

  public List<SpssGraphNode> getNodes() {    
    if(_nodes == null) {
      buildModel();
    }
    return _nodes;
  }
}
