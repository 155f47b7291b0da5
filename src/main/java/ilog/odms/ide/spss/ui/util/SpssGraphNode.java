/*
 * Wraps one SPSS stream node as a graph vertex with outgoing arcs, each arc flagged plain or
 * dotted, and exposes the node's properties as an Eclipse property source. The constructor
 * snapshots the node's properties once, through createProperties and addProperty, into a
 * descriptor list and a name-to-string value map. Property reads are served from that snapshot.
 * setPropertyValue writes to the node first, then updates the snapshot and marks the attached
 * editor dirty. An error flag, raised by visitors such as the name collision checker, marks the
 * vertex without ever being cleared.
 */
package ilog.odms.ide.spss.ui.util;

import com.spss.clementine.component.Node;
import com.spss.clementine.component.PropertySet;
import com.spss.psapi.core.InvalidPropertyException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.PropertyType;

import ilog.odms.ide.spss.ui.editors.internal.StreamGraphEditor;
import ilog.odms.ide.spss.ui.editors.internal.properties.SpssFilePropertyDescriptor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Representation of a node of an SPSS stream (or what we only need of it),
 * exposing its properties as a property source
 */
public class SpssGraphNode implements IPropertySource {

	private final List<SpssGraphNode> successors;
	/**
	 * Keyed by successor: adding the same successor twice leaves two entries in successors but
	 * only one flag here, the one from the last call.
	 */
	private final Hashtable<SpssGraphNode, Boolean> successorsType;

	private final Node node;

	private StreamGraphEditor _editor;

	/**
	 * Parallel to propsValue: each addProperty call appends one descriptor, so a name seen in both
	 * passes of createProperties gets two descriptors, while its value in propsValue is
	 * overwritten by the later pass.
	 */
	private final ArrayList<IPropertyDescriptor> propsDescriptor;

	private final Properties propsValue;

	public SpssGraphNode(Node node) {
		super();
		this.node = node;
		this.successors = new ArrayList<SpssGraphNode>();
		this.successorsType = new Hashtable<SpssGraphNode, Boolean>();
		this.propsDescriptor = new ArrayList<IPropertyDescriptor>();
		this.propsValue = new Properties(); 
		this._editor = null;
		// Runs last, so the property list is fixed when construction ends; later changes made on
		// the node directly are not reflected.
		createProperties();
	}

	public String getId() {
		return node.getID();
	}

	public void accept(ISpssGraphNodeVisitor v) {
		v.visit(this);
	}

	public void setGraphEditor(StreamGraphEditor edt) {
		this._editor = edt;
	}

	public StreamGraphEditor getGraphEditor() {
		return this._editor;
	}

	public String getName() {
		return node.getLabel();
	}

	public String getType() {
		return StreamHelper.getNodeType(node);
	}

	public Node getNode() {
		return this.node;
	}

	public void addSuccessor(SpssGraphNode succ) {
		addSuccessor(succ, false);
	}

	public void addSuccessor(SpssGraphNode succ, boolean dotted) {
		successors.add(succ);
		successorsType.put(succ, dotted);
	}

	/**
	 * The stored Boolean is unboxed, so asking about a node never passed to addSuccessor gets null
	 * from the table and throws NullPointerException.
	 */
	public boolean isDotted(SpssGraphNode dest) {
		return successorsType.get(dest);
	}

	public List<SpssGraphNode> getConnectedTo() {
		return successors;
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// Builds a new array on each call, so callers cannot alter the descriptor list through it.
		return propsDescriptor.toArray(new IPropertyDescriptor[0]);
	}

	/**
	 * Values come from the snapshot, as strings converted in addProperty or as later set through
	 * setPropertyValue.
	 */
	public Object getPropertyValue(Object id) {
		return propsValue.get(id);
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * Together with isPropertySet returning false, this means the property view offers no reset.
	 */
	public void resetPropertyValue(Object id) { }

	public void setPropertyValue(Object id, Object value) {
		try {
			// Both id and value must be Strings, else ClassCastException; once the node accepts
			// the value, the cached propsValue holds it too.
			node.setPropertyValue((String) id, (String) value);
			propsValue.put(id, value);

			// The editor is null until setGraphEditor is called. If the node rejects the value,
			// the exceptions below are swallowed, so the snapshot and dirty flag stay unchanged.
			if (getGraphEditor() != null)
				getGraphEditor().setDirty(true);

		} catch (InvalidPropertyException e) {
		} catch (ObjectLockedException e) {
		}
	}

	public int getXPos() {
		try {
			// An invalid property or a NumberFormatException falls through to return 0, so a node
			// without a position is placed at the origin.
			return (Integer) node.getPropertyValue("x_pos");
		} catch (NumberFormatException e) {
		} catch (InvalidPropertyException e) {
		}

		return 0;
	}

	public int getYPos() {
		try {
			return (Integer) node.getPropertyValue("y_pos");
		} catch (NumberFormatException e) {
		} catch (InvalidPropertyException e) {
		}

		return 0;
	}

	private void createProperties() {
		// First pass: the generic property set, keeping each non-null value in its toString form.
		PropertySet ps = this.node.getProperties();
		Iterator<String> i = ps.iterator();
		while (i.hasNext()) {
			String name = i.next();
			Object value = ps.get(name);
			if (value != null)
				addProperty(name, value.toString());
		}

		// Second pass: typed properties. An exception on one property is caught inside the loop,
		// so only that property is skipped.
		Iterator<?> i2 = this.node.propertyIterator();
		while (i2.hasNext()) {
			Object oValue = null;
			try {
				String name = (String) i2.next();
				PropertyType t = this.node.getPropertyType(name);
				if (t == PropertyType.ENUM) {
					// Enumerated values are not listed
				} else if (t == PropertyType.STRUCTURED) {
					// The definition is fetched but discarded, so oValue stays null and structured
					// properties are not listed.
					this.node.getStructuredPropertyDefinition(name);
				} else if (t == PropertyType.BOOLEAN) {
					oValue = this.node.getBooleanProperty(name);
				} else if (t == PropertyType.DATE) {
					oValue = this.node.getDateProperty(name);
				} else if (t == PropertyType.DOUBLE) {
					oValue = this.node.getDoubleProperty(name);
				} else if (t == PropertyType.STRING) {
					oValue = this.node.getStringProperty(name);
				} else if (t == PropertyType.INTEGER) {
					oValue = this.node.getIntegerProperty(name);
				} else if (t == PropertyType.LIST_BOOLEAN) {
					// A list-typed property is listed only when it holds no list, and then its
					// single value is read as a plain Boolean.
					if (this.node.getListProperty(name) == null) {
						oValue = (Boolean) this.node.getPropertyValue(name);
					} else {
						// Cannot edit yet
					}
				} else if (t == PropertyType.LIST_DATE) {
					// Cannot edit yet
				} else if (t == PropertyType.LIST_DOUBLE) {
					// Cannot edit yet
				} else if (t == PropertyType.LIST_ENUM) {
					// Cannot edit yet
				} else if (t == PropertyType.LIST_STRING) {
					if (this.node.getListProperty(name) == null) {
						oValue = (String) this.node.getPropertyValue(name);
					} else {
						// Cannot edit yet
					}
				} else if (t == PropertyType.LIST_STRUCTURED) {
					// Cannot edit yet
				} else {
					// If we didn't match any of the above, return the value as an Object
					oValue = this.node.getPropertyValue(name);
				}

				if (oValue != null) {
					addProperty(name, oValue.toString());
				}
			} catch (Exception e) {

			}
		}

	}

	private void addProperty(String name, String value) {
		IPropertyDescriptor descriptor = null;
		// The three OPL file properties get file descriptors filtered by extension. The last
		// argument is true only for the output data file; every other name gets a plain
		// descriptor.
		if ("oplmodelfilename".equals(name)) { 
			descriptor = new SpssFilePropertyDescriptor(name, name, "mod", false);
			
		} else if ("opldatafilename".equals(name))	{
			descriptor = new SpssFilePropertyDescriptor(name, name, "dat", false);
		} else if ("oploutdatafilename".equals(name)) {
			descriptor = new SpssFilePropertyDescriptor(name, name, "dat", true);
		} else {
			descriptor =  new PropertyDescriptor(name, name); 
		}
		
		this.propsDescriptor.add(descriptor);
			
		this.propsValue.put(name, value);
	}
	
	/**
	 * Only ever set to true, so a vertex keeps its error mark for its lifetime.
	 */
	private boolean _error = false;

	public void setError() {
		_error = true;
	}
	
	public boolean hasError() { return _error; }
}
