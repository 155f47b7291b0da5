/*
 * Supplies the Zest viewer with the text, figure and style of each node and link in the stream
 * graph. Nodes are SpssGraphNode objects, drawn as SpssFigure boxes built from their name, type
 * and error flag. Links arrive as EntityConnectionData whose source and dest are cast to
 * SpssGraphNode, and isDotted on that pair selects the dotted style and the thinner width. The two
 * colours are shared static instances, created on the current display when the class is first
 * loaded.
 */
package ilog.odms.ide.spss.ui.editors.internal;

import ilog.odms.ide.spss.ui.util.SpssGraphNode;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.zest.core.viewers.EntityConnectionData;
import org.eclipse.zest.core.viewers.IConnectionStyleProvider;
import org.eclipse.zest.core.viewers.IEntityStyleProvider;
import org.eclipse.zest.core.viewers.IFigureProvider;

public class SpssLabelProvider extends LabelProvider
  implements IConnectionStyleProvider, IFigureProvider,
             IEntityStyleProvider {
  
  /**
   * Link colour used for every connection; getHighlightColor returns it too, so a selected link
   * keeps the same colour.
   */
  private static final Color _color = new Color(Display.getCurrent(),
                                                0, 102, 204);
  
  /**
   * Highlight colour for selected nodes.
   */
  private static final Color _hcolor = new Color(Display.getCurrent(),
                                                 200, 0, 0);
  
  public SpssLabelProvider() {
    super();
  }

  @Override
  public String getText(Object element) {
    if(element instanceof SpssGraphNode) {
      SpssGraphNode myNode = (SpssGraphNode)element;
      return myNode.getName();
    }
    else if(element instanceof EntityConnectionData) {
      return "";
    }
    // Any element that is neither a node nor a link ends here, with an exception that names its
    // class.
    throw new RuntimeException("Wrong type: "
                          +element.getClass().toString());
  }

  public int getConnectionStyle(Object rel) {
    // Zest connection style flags: 2 for plain links, 8 for dotted ones
    int style = 2;
    if(rel instanceof EntityConnectionData) {
      EntityConnectionData connectionData = (EntityConnectionData)rel;
      // Both ends of a link must be SpssGraphNode objects, or these casts throw
      // ClassCastException.
      SpssGraphNode source = (SpssGraphNode)connectionData.source;
      SpssGraphNode dest = (SpssGraphNode)connectionData.dest;
      if(source.isDotted(dest)){
        style = 8;
      }
    }    
    return style;
  }

  public Color getColor(Object rel) {
    return _color;
  }

  public Color getHighlightColor(Object rel) {
    return getColor(rel);
  }

  public int getLineWidth(Object rel) {
    if(rel instanceof EntityConnectionData) {
      EntityConnectionData connectionData = (EntityConnectionData)rel;
      SpssGraphNode source = (SpssGraphNode)connectionData.source;
      SpssGraphNode dest = (SpssGraphNode)connectionData.dest;
      // Dotted links are 2 pixels wide and all others 3, the same widths the Draw2d path in
      // StreamGraphEditor uses.
      return source.isDotted(dest) ? 2:3;      
    }
    return 3;
  }

  public IFigure getTooltip(Object entity) {
    return null;
  }

  public IFigure getFigure(Object element) {
    if(element instanceof SpssGraphNode) {      
      SpssGraphNode node = (SpssGraphNode)element;
      Figure figure = 
        new SpssFigure(node.getName(),
                       node.getType(),
                       node.hasError());
      figure.setSize(-1, -1);
      return figure;      
    }
    // Non-node elements, such as links, get no custom figure.
    return null;
  }

  public Color getNodeHighlightColor(Object entity) {
    return _hcolor;
  }

  /**
   * Null colours and a zero border width leave these node attributes to the viewer.
   */
  public Color getBorderColor(Object entity) {
    return null;
  }

  public Color getBorderHighlightColor(Object entity) {
    return null;
  }

  public int getBorderWidth(Object entity) {
    return 0;
  }

  public Color getBackgroundColour(Object entity) {
    return null;
  }

  public Color getForegroundColour(Object entity) {
    return null;
  }

  public boolean fisheyeNode(Object entity) {
    return false;
  }
}
