/*
 * Checks the rules behind the features: the order of install validation, the debug-gated internal
 * layout, the graph model built from a stream, node property descriptors and the file cell editor,
 * name checks in OPL generation, and the node context menu. Helpers open a stream through a new
 * local session (open), index graph nodes by id (byId), drive the file dialog of a property
 * (fileCellEditorAnswer) and read private fields of the stream editor by reflection (field).
 * FeaturesTest helpers are reused for editors and generation.
 */
package ilog.odms.ide.spss.ui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.spss.clementine.component.Stream;
import com.spss.psapi.session.Session;

import ilog.odms.ide.spss.ui.IloDebugOptions;
import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.editors.internal.SpssGraphViewer;
import ilog.odms.ide.spss.ui.editors.internal.SpssModelBuilder;
import ilog.odms.ide.spss.ui.editors.internal.StreamGraphEditor;
import ilog.odms.ide.spss.ui.editors.internal.properties.SpssFileDialogCellEditor;
import ilog.odms.ide.spss.ui.editors.internal.properties.SpssFilePropertyDescriptor;
import ilog.odms.ide.spss.ui.util.SpssGraphNode;
import ilog.odms.ide.spss.ui.util.StreamHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.zest.core.widgets.GraphNode;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * The rules and error paths that the features rest on.
 */
public class RulesTest extends TestBase {

	@After
	public void tearDown() {
		closeEditors();
	}

	@Test
	public void installValidationReportsTheFirstMissingPart() throws Exception {
		File dir = Files.createTempDirectory("install").toFile();
		File lib = new File(dir, "lib");
		List<String> messages = new ArrayList<String>();
		// Records each error and returns false; warnings are accepted.
		IloSpssPlugin.CheckSPSSLocationErrorHandler handler = new IloSpssPlugin.CheckSPSSLocationErrorHandler() {
			public boolean handleError(String message) {
				messages.add(message);
				return false;
			}

			public boolean handleWarning(String message) {
				return true;
			}
		};
		// Each step adds one more part, so each call reports the next one missing: the folder,
		// then lib, then batch.jar, then psapi.jar; once all four exist, validation passes.
		assertFalse(IloSpssPlugin.validateSpssLocation(new File(dir, "none").getPath(), handler));
		assertFalse(IloSpssPlugin.validateSpssLocation(dir.getPath(), handler));
		lib.mkdir();
		assertFalse(IloSpssPlugin.validateSpssLocation(dir.getPath(), handler));
		new File(lib, "batch.jar").createNewFile();
		assertFalse(IloSpssPlugin.validateSpssLocation(dir.getPath(), handler));
		new File(lib, "psapi.jar").createNewFile();
		assertTrue(IloSpssPlugin.validateSpssLocation(dir.getPath(), handler));
		assertEquals(Arrays.asList("Could not find " + dir + "/none", "Could not find lib", "Could not find batch.jar", "Could not find psapi.jar"),
				messages);
	}

	@Test
	public void internalLayoutOnlyWithDebugOnLaysTheStreamOutInLayers() throws Exception {
		BundleContext context = IloSpssPlugin.getDefault().getBundle().getBundleContext();
		// The DebugOptions service lets options be flipped at run time; initDebugOptions rereads
		// them after each change.
		DebugOptions options = context.getService(context.getServiceReference(DebugOptions.class));
		try {
			options.setOption("ilog.odms.ide.spss.ui/debug/internallayout", "true");
			IloDebugOptions.initDebugOptions();
			// The internallayout option alone does not enable the layout: the debug option must be
			// on as well.
			assertFalse(IloDebugOptions.INTERNALLAYOUT);
			options.setOption("ilog.odms.ide.spss.ui/debug", "true");
			IloDebugOptions.initDebugOptions();
			assertTrue(IloDebugOptions.INTERNALLAYOUT);
			StreamGraphEditor editor = FeaturesTest.openStream(file("l.str", STREAM));
			int source = ui(() -> FeaturesTest.node(editor, "Products").getLocation().x);
			int filter = ui(() -> FeaturesTest.node(editor, "Drop stock").getLocation().x);
			int opl = ui(() -> FeaturesTest.node(editor, "Optimization").getLocation().x);
			// In the layered layout x grows along the flow from source to filter to OPL node, and
			// the filter must not sit at x 200.
			assertTrue(source + " " + filter + " " + opl, source < filter && filter < opl && filter != 200);
		} finally {
			// Debug is turned off again even on failure, so the setting does not carry over into
			// later tests.
			options.setOption("ilog.odms.ide.spss.ui/debug", "false");
			IloDebugOptions.initDebugOptions();
		}
	}

	static Stream open(String contents) throws Exception {
		// Each call uses a new local session; the stream is read from the contents of the
		// workspace file o.str.
		Session session = StreamHelper.createLocalSession();
		return (Stream) StreamHelper.runTask(session, session.getTaskFactory().createOpenStreamTask(file("o.str", contents).getContents()), null)
				.getResult();
	}

	static Map<String, SpssGraphNode> byId(SpssGraphNode[] graph) {
		// A TreeMap keeps the nodes sorted by id, which fixes the order used below; a duplicate id
		// keeps the last node.
		Map<String, SpssGraphNode> nodes = new TreeMap<String, SpssGraphNode>();
		for (SpssGraphNode node : graph)
			nodes.put(node.getId(), node);
		return nodes;
	}

	@Test
	public void streamGraphKeepsDirectArcsAddsTheDottedModelArcAndFlagsDuplicateLabels() throws Exception {
		Map<String, SpssGraphNode> nodes = byId(new SpssModelBuilder(null, open(STREAM)).getNodes().toArray(new SpssGraphNode[0]));
		TreeSet<String> arcs = new TreeSet<String>();
		StringBuilder types = new StringBuilder();
		for (SpssGraphNode node : nodes.values()) {
			for (SpssGraphNode next : node.getConnectedTo())
				arcs.add(node.getId() + (node.isDotted(next) ? ".." : "->") + next.getId());
			types.append(node.getId()).append(':').append(node.getType()).append(node.hasError() ? "!" : "").append(' ');
		}
		// bld..app is the one dotted arc, from the model builder to the generated model.
		assertEquals("[app->t2, bld..app, flt->opl, opl->t1, src->app, src->bld, src->flt]", arcs.toString());
		// ! marks nodes reporting an error; app and bld are the ones with duplicate labels.
		assertEquals("app:genmod! bld:model! flt:ops opl:opl src:source t1:output t2:output ", types.toString());
	}

	@Test
	public void unreadableStreamShowsTheStreamError() throws Exception {
		// The content is a single row line with no columns line before it.
		FeaturesTest.openStream(file("bad.str", "row without columns\n"));
		assertTrue(ui(() -> find(page().getWorkbenchWindow().getShell(), Label.class).stream()
				.anyMatch(l -> l.isVisible() && l.getText().equals("The stream could not be read."))));
	}

	@Test
	public void nodePropertiesGiveFileEditorsToTheOplFilesAndZeroForAMissingPosition() throws Exception {
		Map<String, SpssGraphNode> nodes = byId(StreamHelper.createInternalGraph(open(STREAM)));
		List<String> fileProperties = new ArrayList<String>();
		Shell shell = ui(() -> new Shell());
		// Each descriptor of the opl node must either be a file descriptor that creates a file
		// dialog cell editor, or create no cell editor at all.
		for (IPropertyDescriptor descriptor : nodes.get("opl").getPropertyDescriptors()) {
			CellEditor editor = ui(() -> descriptor.createPropertyEditor(shell));
			if (descriptor instanceof SpssFilePropertyDescriptor && editor instanceof SpssFileDialogCellEditor)
				fileProperties.add(descriptor.getDisplayName());
			else
				assertEquals(null, editor);
		}
		ui(() -> shell.dispose());
		assertEquals("[oplmodelfilename, opldatafilename, oploutdatafilename]", fileProperties.toString());
		// The opl node has no stored x position, so it reads as 0.
		assertEquals(0, nodes.get("opl").getXPos());
		assertEquals(20, nodes.get("src").getYPos());
	}

	/** Opens the file dialog of the output data file property, lets the answer act, returns the value. */
	static Object fileCellEditorAnswer(java.util.function.Consumer<Shell> answer) throws Exception {
		// Creates a .dat file in the project for the dialog to offer.
		file("a.dat", "");
		SpssGraphNode opl = byId(StreamHelper.createInternalGraph(open(STREAM))).get("opl");
		Shell shell = ui(() -> new Shell());
		CellEditor editor = ui(() -> {
			for (IPropertyDescriptor descriptor : opl.getPropertyDescriptors())
				if (descriptor.getId().equals("oploutdatafilename")) {
					CellEditor cellEditor = descriptor.createPropertyEditor(shell);
					// A known starting value, so that a cancelled dialog can be recognised by the
					// editor still holding kept.
					cellEditor.setValue("kept");
					return cellEditor;
				}
			return null;
		});
		// Counted down once the cell editor has taken the dialog's answer.
		CountDownLatch answered = new CountDownLatch(1);
		// Pressing the ... button blocks inside the modal dialog, so it runs asynchronously.
		shell.getDisplay().asyncExec(() -> {
			press(editor.getControl(), "...");
			answered.countDown();
		});
		List<Shell> dialogs = new ArrayList<Shell>();
		// Collects the dialog that answer finds into dialogs.
		answer("Clear the value", dialogs::add);
		// Answers once the list has a valid selection: before that, OK does nothing.
		for (int i = 0; i < 600 && !ui(() -> {
			boolean ready = find(dialogs.get(0), Table.class).get(0).getSelectionCount() > 0
					&& find(dialogs.get(0), Button.class).stream().anyMatch(b -> b.getText().equals("OK") && b.isEnabled());
			if (ready)
				answer.accept(dialogs.get(0));
			return ready;
		}); i++)
			Thread.sleep(50);
		// Waits up to 30 s for the button press to return before reading the value.
		assertTrue(answered.await(30, TimeUnit.SECONDS));
		Object value = ui(() -> editor.getValue());
		ui(() -> shell.dispose());
		return value;
	}

	@Test
	public void fileCellEditorClearsNamesANewDatFileOrKeepsTheValue() throws Exception {
		String folder = project().getLocation().toString();
		// Clear the value followed by OK leaves an empty string.
		assertEquals("", fileCellEditorAnswer(dialog -> {
			press(dialog, "Clear the value");
			press(dialog, "OK");
		}));
		// Typing out.csv gives the project folder plus out.dat: the typed extension is replaced by
		// .dat.
		assertEquals(folder + "/out.dat", fileCellEditorAnswer(dialog -> {
			List<Text> texts = find(dialog, Text.class);
			texts.get(texts.size() - 1).setText("out.csv");
			press(dialog, "OK");
		}));
		assertEquals("kept", fileCellEditorAnswer(dialog -> press(dialog, "Cancel")));
	}

	@Test
	public void generateOplRefusesBlankAndExistingNamesFixesNamesFillsNullsAndReplacesTheRunConfig() throws Exception {
		// One row of empty values, one holding a double quote, and a table name with characters
		// that are not allowed in OPL identifiers.
		IFile file = file("r.str", String.join("\n", "node src source S", "columns n:Integer|big:Long|x:Double|s:String", "row |||",
				"row 1|7|0.5|a\"b", "node t table Out-put #1.", "link src t", ""));
		// The first generation creates first.mod, so that name is taken afterwards.
		FeaturesTest.generate(file, "first");
		FeaturesTest.runNavigatorAction("ilog.odms.ide.spss.ui.generateOPL", file);
		List<String> errors = new ArrayList<String>();
		answer("Generate OPL", shell -> {
			List<Text> texts = find(shell, Text.class);
			// Each name is typed in turn and the error text read back: blank, an existing model
			// name, then a free name that clears the error.
			for (String name : new String[] { " ", "first", "second" }) {
				texts.get(0).setText(name);
				errors.add(texts.get(1).getText().trim());
			}
			press(shell, "OK");
		});
		waitJobs();
		assertEquals(Arrays.asList("The name must not be empty.", "A model of that name already exists.", ""), errors);
		String mod = FeaturesTest.read(project().getFile("second.mod"));
		// Out-put #1. becomes Out_put__1_, with each of -, space, # and . turned into _; the tuple
		// type appends _tuple. Integer and Long map to int, Double to float.
		assertTrue(mod, mod.contains("tuple Out_put__1__tuple {\n\tint n;\n\tint big;\n\tfloat x;\n\tstring s;\n}\n"));
		String data = FeaturesTest.read(project().getFile("second.dat"));
		// The empty row becomes 0, 0, 0 and an empty string, and the quote in a"b is escaped as
		// \".
		assertTrue(data, data.contains("Out_put__1_ = { <0, 0, 0, \"\">, <1, 7, 0.5, \"a\\\"b\"> };"));
		// The run configuration now lists second.mod and second.dat, not the first model.
		assertArrayEquals(new String[] { "second.mod", "second.dat" }, FeaturesTest.runConfigRefs("r.str"));
	}

	static Map<String, Boolean> menu(StreamGraphEditor editor, Menu menu, String id) {
		// Selects the node with the given id, sends SWT.Show so the menu fills its items for that
		// selection, and maps each item's text to whether it is enabled, sorted by text.
		SpssGraphViewer viewer = (SpssGraphViewer) editor.getZoomableViewer();
		for (GraphNode node : viewer.getGraphControl().getNodes())
			if (((SpssGraphNode) node.getData()).getId().equals(id))
				viewer.setSelection(new StructuredSelection(node.getData()));
		notify(menu, SWT.Show);
		Map<String, Boolean> items = new TreeMap<String, Boolean>();
		for (MenuItem item : menu.getItems())
			items.put(item.getText(), item.isEnabled());
		return items;
	}

	@Test
	public void nodeMenuRunsFromProcessAndTableNodesOnlyAndRemovesItsTemporaryTable() throws Exception {
		StreamGraphEditor editor = FeaturesTest.openStream(file("m.str", STREAM));
		Menu menu = ui(() -> ((SpssGraphViewer) editor.getZoomableViewer()).getGraphControl().getMenu());
		// A table node enables both actions.
		assertEquals("{Generate OPL from Catalog=true, Run tables from Catalog=true}", ui(() -> menu(editor, menu, "t1").toString()));
		// A model builder node disables both actions.
		assertEquals("{Generate OPL from Price model=false, Run tables from Price model=false}", ui(() -> menu(editor, menu, "bld").toString()));
		// After each run the stream must be back to 7 nodes, so the temporary table that a run
		// adds is removed again.
		for (int run = 0; run < 2; run++) {
			ui(() -> {
				menu(editor, menu, "flt");
				for (MenuItem item : menu.getItems())
					if (item.getText().equals("Run tables from Drop stock"))
						notify(item, SWT.Selection);
			});
			waitJobs();
			assertEquals(7, ((Stream) field(editor, "_stream")).getNodes().size());
			// The second run fails: its session is closed.
			((Session) field(editor, "_session")).close();
		}
		// The failing run opens a Problem Occurred dialog, which is closed.
		answer("Problem Occurred", shell -> shell.close());
		// Only the first run opened a table editor.
		assertEquals("[Drop stock]", FeaturesTest.titles());
	}

	/** A private field of the stream editor. */
	static Object field(StreamGraphEditor editor, String name) throws Exception {
		// getDeclaredField finds only fields declared on StreamGraphEditor itself and throws
		// NoSuchFieldException for any other name.
		Field field = StreamGraphEditor.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(editor);
	}
}
