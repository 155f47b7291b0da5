/* Stand-in for the stream server API: a stream of nodes, read from and written to the stand-in's
 * text format (see the README). Each node has at most one input link. */
package com.spss.clementine.component;

import com.spss.clementine.component.node.TableNode;
import com.spss.psapi.core.ObjectCreationException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.DataReader;
import com.spss.psapi.transform.InvalidEditException;
import com.spss.psapi.transform.Processor;
import com.spss.psapi.transform.ProcessorFactory;
import com.spss.psapi.transform.ProcessorFilter;
import com.spss.psapi.transform.ProcessorStream;
import com.spss.psapi.transform.TerminalProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Stream implements ProcessorStream {
	private static final Map<String, Class<?>> TYPES = Map.of("Integer", Integer.class, "Long", Long.class,
			"Double", Double.class, "Boolean", Boolean.class, "String", String.class);
	private final List<Node> nodes = new CopyOnWriteArrayList<>();
	private volatile boolean closed;

	public List<Node> getNodes() {
		return new ArrayList<>(nodes);
	}

	/**
	 * The recursive flag is ignored in this stub, which has no nested nodes; in the Modeler API it
	 * decides whether nodes inside supernodes are searched as well.
	 */
	public Collection<Processor> findAll(ProcessorFilter filter, boolean recursive) {
		List<Processor> found = new ArrayList<>();
		for (Node node : nodes)
			if (filter.accept(node))
				found.add(node);
		return found;
	}

	/** Creates table nodes (the only type) with a new id, unlinked. */
	public ProcessorFactory getProcessorFactory() {
		return (type, name) -> {
			if (closed)
				throw new ObjectCreationException("The stream is closed");
			Node node = new TableNode();
			for (int i = nodes.size(); node.id == null; i++)
				if (find("table" + i) == null)
					node.id = "table" + i;
			node.label = name;
			node.stream = this;
			nodes.add(node);
			return node;
		};
	}

	public void linkPath(List<?> path) throws InvalidEditException, ObjectLockedException {
		check();
		for (int i = 1; i < path.size(); i++)
			link((Node) path.get(i - 1), (Node) path.get(i));
	}

	private void link(Node from, Node to) throws InvalidEditException {
		String why = !nodes.contains(from) || !nodes.contains(to) ? "not in this stream"
				: to instanceof DataReader ? "a source takes no input"
				: from instanceof TerminalProcessor ? "a terminal node has no output"
				: !to.inputs.isEmpty() ? "the target has an input already"
				: from == to || from.getUpstreamNodes(true).contains(to) ? "this makes a cycle" : null;
		if (why != null)
			throw new InvalidEditException("Cannot link " + from.id + " to " + to.id + ": " + why);
		to.inputs.add(from);
	}

	/** Removes the node and the links to it. */
	public void remove(Processor processor) {
		nodes.remove(processor);
		for (Node node : nodes)
			node.inputs.remove(processor);
	}

	/** Closes the stream: it cannot run, change or be saved any more. */
	public void close() {
		closed = true;
	}

	void check() throws ObjectLockedException {
		if (closed)
			throw new ObjectLockedException("The stream is closed");
	}

	Node find(String id) {
		for (Node node : nodes)
			if (node.id.equals(id))
				return node;
		return null;
	}

	/** Reads a stream file from in, then closes it. */
	public static Stream read(InputStream in) throws IOException {
		Stream stream = new Stream();
		List<String[]> links = new ArrayList<>();
		Node node = null;
		List<Object[]> rows = null;
		int number = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				number++;
				String[] words = line.strip().split(" ", 2);
				String rest = words.length > 1 ? words[1].strip() : "";
				try {
					if (words[0].isEmpty() || words[0].startsWith("#"))
						continue;
					if (!words[0].equals("node") && !words[0].equals("link") && node == null)
						throw new IOException("no node before " + words[0]);
					String[] a = rest.split(" +", 3);
					switch (words[0]) {
					case "node":
						if (a.length < 2 || stream.find(a[0]) != null)
							throw new IOException("missing or duplicate id");
						node = Node.create(a[1]);
						node.id = a[0];
						node.label = a.length > 2 ? a[2] : a[0];
						node.stream = stream;
						if (a[1].equals("opl"))
							for (String name : new String[] { "oplmodelfilename", "opldatafilename", "oploutdatafilename" })
								node.props.put(name, "");
						stream.nodes.add(node);
						break;
					case "prop":
						if (a.length < 2 || a[1].equals("Long") || !TYPES.containsKey(a[1]))
							throw new IOException("bad property");
						node.props.put(a[0], Node.parse(TYPES.get(a[1]), a.length > 2 ? a[2] : ""));
						break;
					case "columns":
						a = rest.split("\\|");
						Class<?>[] classes = new Class<?>[a.length];
						for (int c = 0; c < a.length; c++) {
							String[] column = a[c].split(":");
							classes[c] = TYPES.get(column[column.length - 1].strip());
							if (column.length != 2 || classes[c] == null || classes[c] == Boolean.class)
								throw new IOException("bad column " + a[c]);
							a[c] = column[0].strip();
						}
						if (!(node instanceof DataReader))
							throw new IOException("columns of a node that is not a source");
						node.data = new RowSet(a, classes, rows = new ArrayList<>());
						break;
					case "row":
						a = rest.split("\\|", -1);
						if (node.data == null || a.length != node.data.getColumnCount())
							throw new IOException("row without its columns or of another length");
						Object[] row = new Object[a.length];
						for (int c = 0; c < a.length; c++)
							row[c] = a[c].isBlank() ? null : Node.parse(node.data.getColumnClass(c), a[c].strip());
						rows.add(row);
						break;
					case "link":
						links.add(rest.split(" +"));
						break;
					default:
						throw new IOException("unknown line");
					}
				} catch (IOException | RuntimeException e) {
					throw new IOException("line " + number + ": " + e.getMessage(), e);
				}
			}
		}
		for (String[] link : links) {
			Node from = stream.find(link[0]), to = stream.find(link.length > 1 ? link[1] : "");
			try {
				if (from == null || to == null)
					throw new InvalidEditException("unknown node");
				stream.link(from, to);
			} catch (InvalidEditException e) {
				throw new IOException("link " + String.join(" ", link) + ": " + e.getMessage(), e);
			}
		}
		return stream;
	}

	/** Writes the stream in its file format to out, then closes it. */
	public void write(OutputStream out) throws IOException, ObjectLockedException {
		check();
		try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			for (Node node : nodes) {
				writer.println();
				writer.println("node " + node.id + " " + node.kind + " " + node.label);
				for (Map.Entry<String, Object> p : node.props.entrySet())
					writer.println(("prop " + p.getKey() + " " + p.getValue().getClass().getSimpleName() + " " + p.getValue()).strip());
				if (node.data != null) {
					List<String> cells = new ArrayList<>();
					for (int c = 0; c < node.data.getColumnCount(); c++)
						cells.add(node.data.getColumnName(c) + ":" + node.data.getColumnClass(c).getSimpleName());
					writer.println("columns " + String.join("|", cells));
					for (int r = 0; r < node.data.getRowCount(); r++) {
						cells.clear();
						for (int c = 0; c < node.data.getColumnCount(); c++)
							cells.add(node.data.getValueAt(r, c) == null ? "" : node.data.getValueAt(r, c).toString());
						writer.println(("row " + String.join("|", cells)).strip());
					}
				}
			}
			writer.println();
			for (Node node : nodes)
				for (Node input : node.inputs)
					writer.println("link " + input.id + " " + node.id);
			if (writer.checkError())
				throw new IOException("write error");
		}
	}
}
