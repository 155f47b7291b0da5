/*
 * Sets up local SPSS sessions, turns a stream into a graph of SpssGraphNode vertices, and runs
 * streams or tasks while forwarding execution messages to the engine console. createInternalGraph
 * classifies nothing itself: it wraps every node, reduces the upstream relations to direct arcs
 * and adds dotted arcs toward model appliers. runStream and runTask both attach SessionListeners
 * around the call and detach them in finally. The node lookups by id back attachOutputTableByID,
 * which links a new table node after the found node.
 */
package ilog.odms.ide.spss.ui.util;

import com.ibm.icu.util.ULocale;
import com.spss.clementine.component.Node;
import com.spss.clementine.component.Stream;
import com.spss.clementine.component.node.ApplyModelNode;
import com.spss.clementine.component.node.TableNode;
import com.spss.psapi.PredictiveServerException;
import com.spss.psapi.core.ObjectCreationException;
import com.spss.psapi.core.ObjectLockedException;
import com.spss.psapi.core.OwnerException;
import com.spss.psapi.core.ServerConnectionException;
import com.spss.psapi.session.Session;
import com.spss.psapi.session.SessionException;
import com.spss.psapi.session.SessionFactory;
import com.spss.psapi.task.ExecutionFeedbackEvent;
import com.spss.psapi.task.ExecutionFeedbackListener;
import com.spss.psapi.task.ExecutionHandle;
import com.spss.psapi.task.ExecutionStateEvent;
import com.spss.psapi.task.ExecutionStateListener;
import com.spss.psapi.task.Task;
import com.spss.psapi.transform.BuiltObject;
import com.spss.psapi.transform.CompositeProcessor;
import com.spss.psapi.transform.CompositeProcessorType;
import com.spss.psapi.transform.DataReader;
import com.spss.psapi.transform.DataTransformer;
import com.spss.psapi.transform.DataWriter;
import com.spss.psapi.transform.DiagramConnector;
import com.spss.psapi.transform.GraphBuilder;
import com.spss.psapi.transform.InvalidEditException;
import com.spss.psapi.transform.ModelApplier;
import com.spss.psapi.transform.ModelBuilder;
import com.spss.psapi.transform.Processor;
import com.spss.psapi.transform.ProcessorFilter;
import com.spss.psapi.transform.ProcessorStream;
import com.spss.psapi.transform.ProcessorType;
import com.spss.psapi.transform.ReportBuilder;
import com.spss.psapi.transform.RowSetBuilder;

import ilog.odms.ide.spss.ui.IloDebugOptions;
import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.console.MessageConsoleStream;

/**
 * Helper class for streams
 */
public class StreamHelper {
	/**
	 * Created lazily on the first createLocalSession call and then reused for every later session.
	 */
	private static SessionFactory sessionFactory = null;

	/**
	 * Called before each session is created. The extension directory is derived from the
	 * installation directory with a Windows separator, for example <install>\ext\lib.
	 */
	private static void setEnvironment() {
		// Define the path to the SPSS installation
		System.setProperty("com.spss.psapi.session.serverInstallationDirectory", IloSpssPlugin.getSpssInstallDir());
		// Define the path to the SPSS PS_Extensions
		System.setProperty("com.spss.psapi.extensions.autoloadDirectory",
				System.getProperty("com.spss.psapi.session.serverInstallationDirectory") + "\\ext\\lib");
		// Define the suffix for native libraries
		System.setProperty("com.spss.psapi.session.nativeLibrarySuffix", "dll");
	}

	public static Session createLocalSession() throws PredictiveServerException, IOException {
		setEnvironment();
		if (sessionFactory == null) {
			// create a new session factory
			sessionFactory = SessionFactory.getInstance();
		}

		System.out.println(SessionFactory.getProperty("com.spss.psapi.session.serverInstallationDirectory"));
		System.out.println(SessionFactory.getProperty("com.spss.psapi.extensions.autoloadDirectory"));
		// The ICU default locale is converted to a java.util.Locale for the session.
		Locale l = ULocale.getDefault().toLocale();
		// create a new session
		Session session = sessionFactory.create(l);
		// connect to PS server
		session.connect();
		// The session is returned already connected; the caller owns it.
		return session;
	}

	/**
	 * Tests run in order and the first match wins, so a node implementing two of these interfaces,
	 * say both DataWriter and DataTransformer, reports "export". The built-in identifier suffix is
	 * checked before any type test, and "unrefined" is the fallback.
	 */
	public static String getNodeType(Node node) {
		String nodeType = "unrefined";

		String nodeId = node.getBuiltInIdentifier();
		if (nodeId.endsWith("bams_ibm_com.optimization")) {
			nodeType = "opl";
		} else if (node instanceof DiagramConnector) {
			nodeType = "connector";
		} else if (node instanceof DataWriter) {
			nodeType = "export";
		} else if (node instanceof ModelBuilder) {
			nodeType = "model";
		} else if (node instanceof ModelApplier) {
			nodeType = "genmod";
		} else if (node instanceof DataTransformer) {
			nodeType = "ops";
		} else if (node instanceof GraphBuilder) {
			nodeType = "graph";
		} else if (node instanceof ReportBuilder || node instanceof RowSetBuilder) {
			nodeType = "output";
		} else if (node instanceof DataReader) {
			nodeType = "source";
		} else if (node instanceof CompositeProcessor) {
			// Composite nodes are split by their composite type; anything other than INITIAL or
			// TERMINAL counts as "super".
			CompositeProcessorType type = ((CompositeProcessor) node).getCompositeProcessorType();
			if (type.equals(CompositeProcessorType.INITIAL)) {
				nodeType = "sourcesuper";
			} else if (type.equals(CompositeProcessorType.TERMINAL)) {
				nodeType = "terminalsuper";
			} else {
				nodeType = "super";
			}
		}
		return nodeType;
	}

	/**
	 * Graph of a stream; arcs may be plain or dotted
	 */
	public static class MyGraph {
		/**
		 * Vertices are keyed by the underlying SPSS node, so each stream node gets exactly one
		 * wrapper.
		 */
		private final Map<Node, SpssGraphNode> nodes;

		public MyGraph() {
			this.nodes = new Hashtable<Node, SpssGraphNode>();
		}

		public void addArc(Node idFrom, Node idTo) {
			addArc(idFrom, idTo, false);
		}

		/**
		 * Both endpoints must already have been added through addNode; otherwise a
		 * RuntimeException is thrown.
		 */
		public void addArc(Node idFrom, Node idTo, boolean isDotted) {
			if (!nodes.containsKey(idFrom) || !nodes.containsKey(idTo))
				throw new RuntimeException("Node not in this graph");

			SpssGraphNode from = nodes.get(idFrom);
			SpssGraphNode to = nodes.get(idTo);

			from.addSuccessor(to, isDotted);
		}

		public void addNode(SpssGraphNode newNode) {
			// A second wrapper for the same stream node is ignored and the first one is kept.
			if (nodes.containsKey(newNode.getNode()))
				return;

			nodes.put(newNode.getNode(), newNode);
		}

		public SpssGraphNode[] getNodes() {
			// Order follows the hash table, not the stream's node order.
			return this.nodes.values().toArray(new SpssGraphNode[0]);
		}
	}

	/**
	 * Creates the Internal Graph.
	 */
	public static SpssGraphNode[] createInternalGraph(Stream s) {
		try {
			// Each node is wrapped and given empty successor and predecessor lists before any arc
			// is considered, so the later lookups and addArc never miss a stream node.
			List<Node> nodes = s.getNodes();
			MyGraph myGraph = new MyGraph();

			HashMap<Node, Vector<Node>> successor = new HashMap<Node, Vector<Node>>();
			HashMap<Node, Vector<Node>> predecessor = new HashMap<Node, Vector<Node>>();

			for (Node node : nodes) {
				predecessor.put(node, new Vector<Node>());
				successor.put(node, new Vector<Node>());

				myGraph.addNode(new SpssGraphNode(node));
			}

			for (Node current : nodes) {
				List<Node> upStreamNodes = current.getUpstreamNodes(true);

				for (Node n : upStreamNodes) {
					// Upstream nodes outside this stream's node list are skipped.
					if (nodes.contains(n)) {
						try {
							successor.get(n).add(current);
							predecessor.get(current).add(n);
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}

			for (Node current : nodes) {
				// Keeps the arc from prec to current only when no other successor of prec is also
				// a predecessor of current. Example: with A upstream of B and C, and B upstream of
				// C, C's predecessors are {A, B}; A's successors {B, C} include B, so A to C is
				// dropped; B's successors {C} do not include a predecessor of C, so B to C is
				// kept.
				for (Node prec : predecessor.get(current)) {
					boolean bpredecessor = true;
					for (Node otherSuccessor : successor.get(prec)) {
						if (predecessor.get(current).indexOf(otherSuccessor) != -1) {
							bpredecessor = false;
							break;
						}
					}
					if (bpredecessor)
						myGraph.addArc(prec, current);
				}

				// Appliers also get a dotted arc from each build node found by reflection:
				// getBuildNodeToReplace is tried first, and getUpdatingNode only if that method
				// does not exist.
				if (current instanceof ApplyModelNode) {
					try {
						Method meth = ApplyModelNode.class.getMethod("getBuildNodeToReplace");
						Object value = meth.invoke(current, new Object[0]);
						if (value != null) {
							List<?> listValue = (List<?>) value;
							Iterator<?> it = listValue.iterator();
							while (it.hasNext()) {
								Object node = it.next();
								// List elements that are not nodes are skipped.
								if (node instanceof Node)
									myGraph.addArc((Node) node, current, true);
							}
						}
					} catch (NoSuchMethodException e) {
						// getBuildNodeToReplace is not available: fall back
						// on getUpdatingNode
						try {
							Method meth = ApplyModelNode.class.getMethod("getUpdatingNode");
							Node node = (Node) meth.invoke(current, new Object[0]);
							// An applier with no updating node gets no dotted arc; a node not in the
							// graph makes addArc throw and the outer catch return null.
							if (node != null)
								myGraph.addArc(node, current, true);
						} catch (NoSuchMethodException e2) {

						}
					}
				}
			}

			return myGraph.getNodes();
		} catch (Exception e) {
			// Any failure, including addArc on a node outside the graph, is logged and null is
			// returned, so callers must handle null.
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
		}
		return null;
	}

	/**
	 * Attaches a state listener and a feedback listener to a session when constructed; disconnect
	 * must be called afterwards to remove them. The constructor throws IllegalStateException
	 * before registering anything if the SPSS installation is invalid.
	 */
	static class SessionListeners {
		private MessageConsoleStream _out;
		final IProgressMonitor _monitor;
		private ExecutionStateListener _executionStateListener;
		private ExecutionFeedbackListener _executionFeedbackListener;

		private Session _session;

		SessionListeners(final Session session, final IProgressMonitor monitor) {
			if (!IloSpssPlugin.isValidSpssInstallation())
				throw new IllegalStateException(SpssMessages.spss_preferences_invalid);

			_monitor = monitor;
			_session = session;

			_executionStateListener = new ExecutionStateListener() {
				public void executionStateChanged(ExecutionStateEvent event) {
					String message = "SPSS: " + event.getExecutionState().toString();
					if (IloDebugOptions.DEBUG) {
						System.out.println(message);
					}
					getOut().println(message);
				}
			};
			session.addExecutionStateListener(_executionStateListener);

			_executionFeedbackListener = new ExecutionFeedbackListener() {
				private boolean _interrupted = false;

				public void executionFeedback(ExecutionFeedbackEvent event) {

					if (IloDebugOptions.DEBUG) {
						System.out.println("SPSS: " + event.getType() + " " + event.getMessage());
					}

					// For type 1 events the severity chooses the prefix: 2 prints as a warning, 3
					// as an error, anything else with its type. Type 3 prints the bare message,
					// and other types are printed only in debug mode.
					switch (event.getType()) {
					case 1:
						switch (event.getSeverity()) {
						case 2:
							getOut().println("SPSS WARNING: " + event.getMessage());
							break;
						case 3:
							getOut().println("SPSS ERROR: " + event.getMessage());
							break;
						default:
							getOut().println("SPSS: " + event.getType() + " " + event.getMessage());
						}

						break;
					case 3:
						getOut().println("SPSS: " + event.getMessage());
						break;
					}

					// Cancellation is polled on each feedback event. The flag ensures the session
					// is interrupted only once, and a null monitor never interrupts.
					if (_monitor != null && _monitor.isCanceled() && !_interrupted) {
						_interrupted = true;
						session.interrupt();
					}
				}
			};
			session.addExecutionFeedbackListener(_executionFeedbackListener);

		}

		final MessageConsoleStream getOut() {
			// The console stream is created on the first message and reused afterwards.
			if (_out == null) {
				_out = IloUIPlugin.getPlugin().getEngineConsole().newMessageStream();
			}
			return _out;
		}

		void disconnect() {
			// Clearing _session makes a second call a no-op.
			if (_session != null) {
				_session.removeExecutionStateListener(_executionStateListener);
				_session.removeExecutionFeedbackListener(_executionFeedbackListener);
				_executionStateListener = null;
				_executionFeedbackListener = null;
				_session = null;
			}

		}
	}

	/**
	 * A null proc runs the whole stream, otherwise only that processor; built objects are
	 * collected into results. Listeners are removed in finally on every path, and null is returned
	 * on any of the four caught session errors.
	 */
	public static List<BuiltObject> runStream(Session session, Stream stream, Processor proc, IProgressMonitor monitor) {
		List<BuiltObject> results = new ArrayList<BuiltObject>();

		SessionListeners listeners = new SessionListeners(session, monitor);
		try {
			if (proc == null) {
				session.run(stream, results);
			} else {
				session.run(new Processor[] { proc }, results);
			}
		} catch (OwnerException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
			return null;
		} catch (ObjectLockedException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
			return null;
		} catch (ServerConnectionException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
			return null;
		} catch (SessionException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
			return null;
		} finally {
			listeners.disconnect();
		}
		return results;
	}

	public static ExecutionHandle runTask(Session session, Task task, IProgressMonitor monitor) {
		// A null monitor is passed, so cancellation is never polled here. The listeners are also
		// removed as soon as runTask returns the handle.
		SessionListeners listeners = new SessionListeners(session, null);
		try {
			return session.runTask(task);
		} catch (OwnerException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
		} catch (ObjectLockedException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
		} catch (SessionException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
		} finally {
			listeners.disconnect();
		}
		return null;
	}

	/**
	 * Returns the first processor whose id matches, or null when none does.
	 */
	public static Node findNode(ProcessorStream stream, final String id) {
		Collection<?> collection = stream.findAll(new ProcessorFilter() {			
			public boolean accept(Processor processor) {
				return processor.getID().equals(id);
			}
		}, false);		
		Vector<Node> v = new Vector<Node>();
		Iterator<?> iter = collection.iterator();
		while (iter.hasNext()) {
			v.add((Node) iter.next());
		}
		if (v.size() == 0) {
			return null;
		}
		return v.iterator().next();
	}

	/**
	 * Same search as findNode, but returns every match, possibly none.
	 */
	private static Collection<Node> findNodes(ProcessorStream stream, final String id) {
		Collection<?> collection = stream.findAll(new ProcessorFilter() {			
			public boolean accept(Processor processor) {
				return processor.getID().equals(id);
			}
		}, false);		
		Vector<Node> v = new Vector<Node>();
		Iterator<?> iter = collection.iterator();
		while (iter.hasNext()) {
			v.add((Node) iter.next());
		}
		return v;
	}
	
	/**
	 * Attaches an output table to the node with the given id, or returns that
	 * node if it already is a table
	 */
	public static TableNode attachOutputTableByID(ProcessorStream stream, String id, String tableName)
	throws ObjectCreationException, ObjectLockedException, OwnerException, InvalidEditException {
		
		Collection<Node> collection = findNodes(stream, id);		
		if (collection.size() == 0) {			
			throw new IllegalArgumentException(id + " not found.");
		}
		// When several processors share the id, only the first match is used.
		Node srcNode = collection.iterator().next();
		// A node that is already a table is returned as-is, and nothing is created or linked.
		if (srcNode instanceof TableNode) {
			return (TableNode) srcNode;
		}
		// The new table processor takes tableName as its name.
		TableNode node = (TableNode) 
		stream.getProcessorFactory().createProcessor(ProcessorType.BUILD_TABLE, tableName);
		List<?> nodes = Arrays.asList(new Processor[]{srcNode, node});
		// Links the path in list order, so the found node feeds the new table.
		stream.linkPath(nodes);
		return node;
	}

}
