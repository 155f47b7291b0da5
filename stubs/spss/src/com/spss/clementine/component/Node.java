/* Stand-in for the stream server API: a node of a stream, with typed properties (values of class
 * Integer, Double, Boolean or String), its input link and, for a source, its data. */
package com.spss.clementine.component;

import com.spss.clementine.component.node.ApplyModelNode;
import com.spss.clementine.component.node.TableNode;
import com.spss.psapi.core.InvalidPropertyException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.PropertyType;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.DataReader;
import com.spss.psapi.transform.DataTransformer;
import com.spss.psapi.transform.ModelBuilder;
import com.spss.psapi.transform.Processor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Node implements Processor {
	final String kind;
	String id, label;
	Stream stream;
	final Map<String, Object> props = new LinkedHashMap<>();
	final List<Node> inputs = new ArrayList<>();
	RowSet data;

	protected Node(String kind) {
		this.kind = kind;
	}

	/** A new node of a kind of the stream file. */
	static Node create(String kind) throws IOException {
		switch (kind) {
		case "source": return new Source();
		case "filter": case "opl": return new Process(kind);
		case "table": return new TableNode();
		case "builder": return new Builder();
		case "apply": return new ApplyModelNode();
		default: throw new IOException("unknown node kind " + kind);
		}
	}

	static class Source extends Node implements DataReader {
		Source() {
			super("source");
		}
	}

	static class Process extends Node implements DataTransformer {
		Process(String kind) {
			super(kind);
		}
	}

	static class Builder extends Node implements ModelBuilder {
		Builder() {
			super("builder");
		}
	}

	public String getID() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public String getBuiltInIdentifier() {
		return kind.equals("opl") ? "opl.bams_ibm_com.optimization" : kind;
	}

	/** The node linked into this one, or with all, every node upstream of it. */
	public List<Node> getUpstreamNodes(boolean all) {
		List<Node> up = new ArrayList<>(inputs);
		for (int i = 0; all && i < up.size(); i++)
			for (Node n : up.get(i).inputs)
				if (!up.contains(n))
					up.add(n);
		return up;
	}

	public PropertySet getProperties() {
		Map<String, Object> fixed = new LinkedHashMap<>();
		fixed.put("id", id);
		fixed.put("kind", kind);
		return new PropertySet(fixed);
	}

	public Iterator<String> propertyIterator() {
		return new ArrayList<>(props.keySet()).iterator();
	}

	public PropertyType getPropertyType(String name) throws InvalidPropertyException {
		Object value = getPropertyValue(name);
		return value instanceof Integer ? PropertyType.INTEGER : value instanceof Double ? PropertyType.DOUBLE
				: value instanceof Boolean ? PropertyType.BOOLEAN : PropertyType.STRING;
	}

	public Object getPropertyValue(String name) throws InvalidPropertyException {
		if (!props.containsKey(name))
			throw new InvalidPropertyException("Node " + id + " has no property " + name);
		return props.get(name);
	}

	private <T> T typed(String name, Class<T> type) throws InvalidPropertyException {
		Object value = getPropertyValue(name);
		if (!type.isInstance(value))
			throw new InvalidPropertyException("Property " + name + " is not a " + type.getSimpleName());
		return type.cast(value);
	}

	public Boolean getBooleanProperty(String name) throws InvalidPropertyException {
		return typed(name, Boolean.class);
	}

	public Date getDateProperty(String name) throws InvalidPropertyException {
		return typed(name, Date.class);
	}

	public Double getDoubleProperty(String name) throws InvalidPropertyException {
		return typed(name, Double.class);
	}

	public String getStringProperty(String name) throws InvalidPropertyException {
		return typed(name, String.class);
	}

	public Integer getIntegerProperty(String name) throws InvalidPropertyException {
		return typed(name, Integer.class);
	}

	public List<?> getListProperty(String name) throws InvalidPropertyException {
		return typed(name, List.class);
	}

	/** The file format has no structured properties. */
	public Object getStructuredPropertyDefinition(String name) throws InvalidPropertyException {
		return typed(name, Map.class);
	}

	/** Sets a property that the node has; a String value is converted to the property's type. */
	public void setPropertyValue(String name, Object value) throws InvalidPropertyException, ObjectLockedException {
		Class<?> type = getPropertyValue(name).getClass();
		stream.check();
		try {
			if (value instanceof String)
				value = parse(type, (String) value);
		} catch (NumberFormatException e) {
			throw new InvalidPropertyException("Not a " + type.getSimpleName() + ": " + value);
		}
		if (!type.isInstance(value))
			throw new InvalidPropertyException("Property " + name + " takes a " + type.getSimpleName());
		props.put(name, value);
	}

	static Object parse(Class<?> type, String text) {
		return type == Integer.class ? Integer.valueOf(text) : type == Long.class ? Long.valueOf(text)
				: type == Double.class ? Double.valueOf(text) : type == Boolean.class ? Boolean.valueOf(text) : text;
	}

	/** The apply-model node's builder: the model builder whose id is its build_node property. */
	protected Node builder() {
		Node node = stream.find(String.valueOf(props.get("build_node")));
		return node instanceof ModelBuilder && !node.getUpstreamNodes(true).contains(this) ? node : null;
	}

	/**
	 * The rows this node passes on: a source's data; the input's rows without the columns that a
	 * filter's drop property lists (comma-separated); the input's rows plus a column $M-target
	 * holding the model (the mean of the builder's target column over the builder's input) for an
	 * apply node; else the input's rows unchanged. A node without input has no rows.
	 */
	protected RowSet rows() throws ObjectLockedException {
		stream.check();
		if (data != null)
			return data;
		RowSet in = inputs.isEmpty() ? new RowSet(new String[0], new Class<?>[0], List.of()) : inputs.get(0).rows();
		List<Integer> keep = new ArrayList<>();
		List<String> drop = Arrays.asList(String.valueOf(props.getOrDefault("drop", "")).split(" *, *"));
		for (int c = 0; c < in.getColumnCount(); c++)
			if (!kind.equals("filter") || !drop.contains(in.getColumnName(c)))
				keep.add(c);
		Node builder = kind.equals("apply") ? builder() : null;
		if (builder == null)
			return kind.equals("filter") ? derive(in, keep, null, null) : in;
		Object target = builder.props.get("target");
		RowSet train = builder.rows();
		double sum = 0;
		int count = 0;
		for (int c = 0; c < train.getColumnCount(); c++)
			for (int r = 0; r < train.getRowCount() && train.getColumnName(c).equals(target); r++)
				if (train.getValueAt(r, c) instanceof Number) {
					sum += ((Number) train.getValueAt(r, c)).doubleValue();
					count++;
				}
		return derive(in, keep, "$M-" + target, count == 0 ? null : sum / count);
	}

	/** The columns keep of in, plus when extra is set a Double column of that name holding value. */
	private static RowSet derive(RowSet in, List<Integer> keep, String extra, Double value) {
		int n = keep.size() + (extra == null ? 0 : 1);
		String[] names = new String[n];
		Class<?>[] classes = new Class<?>[n];
		for (int c = 0; c < keep.size(); c++) {
			names[c] = in.getColumnName(keep.get(c));
			classes[c] = in.getColumnClass(keep.get(c));
		}
		if (extra != null) {
			names[n - 1] = extra;
			classes[n - 1] = Double.class;
		}
		List<Object[]> rows = new ArrayList<>();
		for (int r = 0; r < in.getRowCount(); r++) {
			Object[] row = new Object[n];
			for (int c = 0; c < keep.size(); c++)
				row[c] = in.getValueAt(r, keep.get(c));
			if (extra != null)
				row[n - 1] = value;
			rows.add(row);
		}
		return new RowSet(names, classes, rows);
	}
}
