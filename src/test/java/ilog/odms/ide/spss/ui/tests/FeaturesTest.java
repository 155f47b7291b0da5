/*
 * Drives the SPSS plug-in through the workbench's own entry points: popup and editor action
 * delegates looked up by id, the preference page, the import wizard, the expression framework and
 * editors opened by IDE. The static helpers build on one another: runNavigatorAction feeds a file
 * selection to a popup delegate, generate uses it to produce an OPL model and reads it back, and
 * openStream plus node reach graph nodes by their label. Other test classes reuse these helpers.
 * closeEditors runs after each test, so that titles() counts only the editors opened by the
 * current test. The assertions pin exact output for the STREAM fixture.
 */
package ilog.odms.ide.spss.ui.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.spss.clementine.component.Stream;
import com.spss.psapi.session.Session;
import com.spss.psapi.transform.BuiltObject;

import ilog.odms.ide.core.IloAbstractProjectWithRunConfigs;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.editors.internal.SpssGraphViewer;
import ilog.odms.ide.spss.ui.editors.internal.StreamGraphEditor;
import ilog.odms.ide.spss.ui.editors.internal.properties.SpssFilePropertyDescriptor;
import ilog.odms.ide.spss.ui.editors.table.SpssTableEditorPart;
import ilog.odms.ide.spss.ui.processors.SpssConsoleBuildResultProcessor;
import ilog.odms.ide.spss.ui.util.SpssGraphNode;
import ilog.odms.ide.spss.ui.util.StreamHelper;
import ilog.odms.ide.ui.IloUIPlugin;
import ilog.views.util.IlvProductUtil;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.expressions.EvaluationResult;
import org.eclipse.core.expressions.ExpressionConverter;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.zest.core.widgets.GraphNode;
import org.junit.After;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * One test a feature of the plug-in, reached the way the workbench reaches it.
 */
public class FeaturesTest extends TestBase {

	/**
	 * Editor id that editors(...) filters on to find the table editors a run opens.
	 */
	static final String TABLE_EDITOR = "ilog.odms.ide.spss.ui.editors.TableEditor";

	@After
	public void tearDown() {
		// Runs after every test, so that editors left open by one test do not change what a later
		// test counts.
		closeEditors();
	}

	@Test
	public void pluginStartPublishesTheLibDirAndLoadsTheWrapper() {
		// The expected value is the install folder plus the lib subfolder, joined with the
		// platform separator.
		assertEquals(IloSpssPlugin.getSpssInstallDir() + File.separator + "lib", System.getProperty("ilog.odms.ide.spss.external.lib.dir"));
		assertEquals(Bundle.ACTIVE, Platform.getBundle("ilog.odms.ide.spss").getState());
		assertTrue(IlvProductUtil.getDeclaredProducts().contains("JViews-Diagrammer"));
	}

	@Test
	public void preferencePageValidatesTheFolderAndAsksToRestart() throws Exception {
		// The page is looked up by its id in the preference manager and built on a fresh Shell,
		// outside any preference dialog, so the test can drive its controls directly.
		IPreferencePage page = ui(() -> {
			IPreferenceNode node = PlatformUI.getWorkbench().getPreferenceManager().find("ilog.odms.ide.spss.ui.preferences.SpssPreferencePage");
			node.createPage();
			node.getPage().createControl(new Shell());
			return node.getPage();
		});
		ui(() -> {
			// The first Text of the page holds the install folder and starts with the current
			// setting.
			Text text = find(page.getControl(), Text.class).get(0);
			assertEquals(IloSpssPlugin.getSpssInstallDir(), text.getText());
			text.setText("/no/such/folder");
			// Setting the text alone does not trigger validation here; a KeyUp event is sent after
			// each change.
			notify(text, SWT.KeyUp);
			assertEquals("Could not find /no/such/folder", page.getErrorMessage());
			text.setText(IloSpssPlugin.getSpssInstallDir());
			notify(text, SWT.KeyUp);
			assertNull(page.getErrorMessage());
			assertEquals("Installation validated", find(page.getControl(), CLabel.class).get(0).getText());
		});
		// Apply is pressed asynchronously because it leads to a modal restart question; answer
		// then handles the Restart dialog by pressing No.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> press(page.getControl(), "Apply"));
		answer("Restart", shell -> press(shell, "No"));
		// The page was built on its own Shell, so that Shell is disposed here.
		ui(() -> page.getControl().getShell().dispose());
	}

	@Test
	public void propertyTesterAnswersThroughTheExpressionFramework() throws Exception {
		// Builds a one-element test expression for the isSpssHere property, converts it through
		// the expression framework and evaluates it with this test as the default variable; TRUE
		// means the tester is registered and answers for the current install.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<test property=\"ilog.odms.ide.spss.ui.isSpssHere\"/>")));
		assertEquals(EvaluationResult.TRUE,
				ExpressionConverter.getDefault().perform(document.getDocumentElement()).evaluate(new EvaluationContext(null, this)));
	}

	/**
	 * Returns the action so callers can see whether the delegate enabled it for the file; run is
	 * invoked only when the selection left it enabled.
	 */
	static IAction runNavigatorAction(String id, IFile file) throws Exception {
		IViewActionDelegate delegate = registered("org.eclipse.ui.popupMenus", id);
		// A bare Action is enough, since the delegate only needs something to set enablement on.
		IAction action = new Action() {
		};
		ui(() -> delegate.selectionChanged(action, new StructuredSelection(file)));
		if (action.isEnabled())
			ui(() -> delegate.run(action));
		return action;
	}

	@Test
	public void runTablesOpensOneTableEditorPerTable() throws Exception {
		IFile file = file("s.str", STREAM);
		// Running twice on the same stream must still leave one editor per table, which the titles
		// check below confirms.
		runNavigatorAction("ilog.odms.ide.spss.ui.runTables", file);
		waitJobs();
		runNavigatorAction("ilog.odms.ide.spss.ui.runTables", file);
		waitJobs();
		assertEquals("[Catalog, Scored]", titles());
		SpssTableEditorPart catalog = (SpssTableEditorPart) editors(TABLE_EDITOR).get(0);
		// Row -1 gives the headers: a Row column comes first, then the table's columns id, price
		// and name.
		assertEquals("[Row, id, price, name]", ui(() -> cells(catalog, -1)));
		assertEquals("[1, 1, 2.5, Bolt]", ui(() -> cells(catalog, 0)));
		// The second row has an empty name, shown as an empty last cell.
		assertEquals("[2, 2, 4.25, ]", ui(() -> cells(catalog, 1)));
	}

	static String titles() {
		// Titles are sorted, so the result does not depend on the order in which the editors were
		// opened.
		return editors(TABLE_EDITOR).stream().map(e -> ui(() -> e.getTitle())).sorted().collect(Collectors.toList()).toString();
	}

	/** The texts of a grid row, or of the column headers for row -1. */
	static String cells(SpssTableEditorPart editor, int row) {
		// Builds a bracketed, comma-separated list such as [1, 1, 2.5, Bolt]; a negative row reads
		// the column headers, any other row reads the cells of that grid item.
		StringBuilder sb = new StringBuilder("[");
		for (int c = 0; c < editor.getGrid().getColumnCount(); c++)
			sb.append(c == 0 ? "" : ", ").append(row < 0 ? editor.getGrid().getColumn(c).getText() : editor.getGrid().getItem(row).getText(c));
		return sb.append("]").toString();
	}

	/**
	 * Runs the Generate OPL action, types name into the dialog's first text, confirms, waits for
	 * the jobs and returns the text of name.mod written next to the stream file.
	 */
	static String generate(IFile file, String name) throws Exception {
		runNavigatorAction("ilog.odms.ide.spss.ui.generateOPL", file);
		answer("Generate OPL", shell -> {
			find(shell, Text.class).get(0).setText(name);
			press(shell, "OK");
		});
		waitJobs();
		return read(file.getParent().getFile(new org.eclipse.core.runtime.Path(name + ".mod")));
	}

	static String read(IFile file) throws Exception {
		// Reads through the file's local file-system location, decoding with the platform default
		// charset.
		return new String(Files.readAllBytes(file.getLocation().toFile().toPath()));
	}

	static String[] runConfigRefs(String name) throws Exception {
		// Looks up the run configuration named after the stream in project p and returns the files
		// it refers to, in order.
		return ((IloAbstractProjectWithRunConfigs) IloOplCorePlugin.create(project().getWorkspace().getRoot()).getProject("p"))
				.getRunConfigContainer().getRunConfig(name).getRefs();
	}

	@Test
	public void generateOplWritesTheModelTheDataAndTheRunConfiguration() throws Exception {
		IFile file = file("g.str", STREAM);
		String mod = generate(file, "model");
		// Each table becomes a tuple type with one field per column, followed by a set whose data
		// is read from the .dat file.
		assertTrue(mod, mod.contains("tuple Catalog_tuple {\n\tint id;\n\tfloat price;\n\tstring name;\n}\n{Catalog_tuple} Catalog  = ...;\n"));
		// Scored ends with a generated _M_price field after the columns it shares with the source.
		assertTrue(mod, mod.contains("\tstring name;\n\tfloat _M_price;\n}\n{Scored_tuple} Scored  = ...;\n"));
		// The model ends with an execute block that prints each table set in turn.
		assertTrue(mod, mod.endsWith("execute {\n\twriteln(\"Catalog=\",Catalog);\n\twriteln(\"Scored=\",Scored);\n}\n"));
		IFile dat = project().getFile("model.dat");
		assertTrue(dat.exists());
		String data = read(dat);
		// The empty name of the second row is written as an empty quoted string.
		assertTrue(data, data.contains("*/\nCatalog = { <1, 2.5, \"Bolt\">, <2, 4.25, \"\"> };"));
		assertTrue(data, data.contains("Scored = { <1, 7, 2.5, \"Bolt\", 3.375>, <2, 0, 4.25, \"\", 3.375> };"));
		// The run configuration named after the stream lists the model first, then the data.
		assertArrayEquals(new String[] { "model.mod", "model.dat" }, runConfigRefs("g.str"));
	}

	static StreamGraphEditor openStream(IFile file) {
		// The cast holds because a .str file opens in the stream graph editor by default.
		return (StreamGraphEditor) ui(() -> IDE.openEditor(page(), file));
	}

	static GraphNode node(StreamGraphEditor editor, String label) {
		// Returns the first node whose label equals label; get() throws NoSuchElementException if
		// none matches.
		return ui(() -> ((SpssGraphViewer) editor.getZoomableViewer()).getGraphControl().getNodes().stream()
				.filter(n -> n.getText().equals(label)).findFirst().get());
	}

	@Test
	public void streamEditorShowsNodesLinksAndProperties() throws Exception {
		StreamGraphEditor editor = openStream(file("s.str", STREAM));
		SpssGraphViewer viewer = (SpssGraphViewer) editor.getZoomableViewer();
		assertEquals(7, (int) ui(() -> viewer.getGraphControl().getNodes().size()));
		// The fixture gives 7 connections, counting the dotted link from the model builder to its
		// generated model.
		assertEquals(7, (int) ui(() -> viewer.getGraphControl().getConnections().size()));
		// Products sits at its stored position, which shows that nodes are placed from the
		// stream's coordinates.
		assertEquals("Point {10, 20}", ui(() -> node(editor, "Products").getLocation().toString()));
		PropertySheet sheet = ui(() -> (PropertySheet) page().showView("org.eclipse.ui.views.PropertySheet"));
		// The editor is activated after the Properties view opens, so that the sheet follows the
		// editor's selection.
		ui(() -> page().activate(editor));
		// The selection holds the SpssGraphNode data rather than the GraphNode, and the property
		// sheet lists that object's properties.
		ui(() -> viewer.setSelection(new StructuredSelection(node(editor, "Optimization").getData()), true));
		Tree tree = ui(() -> find(sheet.getCurrentPage().getControl(), Tree.class).get(0));
		String properties = ui(() -> {
			StringBuilder sb = new StringBuilder();
			for (TreeItem item : tree.getItems())
				sb.append(item.getText(0)).append('=').append(item.getText(1)).append(';');
			return sb.toString();
		});
		assertTrue(properties, properties.contains("oplmodelfilename=a.mod;"));
	}

	@Test
	public void editingAnOplFilePropertyMakesTheEditorDirtyAndSaveWritesTheStream() throws Exception {
		IFile file = file("e.str", STREAM);
		StreamGraphEditor editor = openStream(file);
		SpssGraphNode opl = ui(() -> (SpssGraphNode) node(editor, "Optimization").getData());
		// Takes the opldatafilename descriptor, falling back on the first one, and checks below
		// that it is the file descriptor type.
		IPropertyDescriptor descriptor = opl.getPropertyDescriptors()[0];
		for (IPropertyDescriptor d : opl.getPropertyDescriptors())
			if (d.getId().equals("opldatafilename"))
				descriptor = d;
		assertTrue(descriptor instanceof SpssFilePropertyDescriptor);
		ui(() -> opl.setPropertyValue("opldatafilename", "/p/new.dat"));
		assertEquals("/p/new.dat", opl.getPropertyValue("opldatafilename"));
		// Setting a property through the node marks the editor dirty.
		assertTrue(editor.isDirty());
		ui(() -> editor.doSave(null));
		assertFalse(editor.isDirty());
		// Saving writes the property as a prop line of type String in the stream file.
		assertTrue(read(file).contains("prop opldatafilename String /p/new.dat\n"));
		ui(() -> opl.setPropertyValue("opldatafilename", "/p/other.dat"));
		((Session) RulesTest.field(editor, "_session")).close();
		ui(() -> editor.doSave(null));
		assertTrue(editor.isDirty());
	}

	@Test
	public void zoomActionsChangeTheZoom() throws Exception {
		StreamGraphEditor editor = openStream(file("s.str", STREAM));
		// The three actions run in order on one editor, so each zoom builds on the last: in to
		// 1.5, out back to 1, then fit.
		double[] zooms = new double[3];
		String[] ids = { "ilog.odms.ide.spss.ui.zoomIn", "ilog.odms.ide.spss.ui.zoomOut", "ilog.odms.ide.spss.ui.zoomFit" };
		for (int i = 0; i < ids.length; i++) {
			// Each delegate is looked up by its id under the editor action extension point and
			// pointed at the editor before running.
			IEditorActionDelegate delegate = registered("org.eclipse.ui.editorActions", ids[i]);
			IAction action = new Action() {
			};
			zooms[i] = ui(() -> {
				delegate.setActiveEditor(action, editor);
				delegate.run(action);
				return ((SpssGraphViewer) editor.getZoomableViewer()).getMyZoomManager().getZoom();
			});
		}
		assertEquals(1.5, zooms[0], 0);
		assertEquals(1, zooms[1], 0);
		// The fit level depends on the canvas size, so only a change away from 1 is checked.
		assertNotEquals(1, zooms[2], 0.01);
	}

	@Test
	public void importWizardCreatesTheWorkspaceFile() throws Exception {
		// The temporary file's name is reused for the workspace file, since the page proposes the
		// last path segment as the new file's name.
		File source = File.createTempFile("imported", ".str");
		Files.write(source.toPath(), STREAM.getBytes());
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getImportWizardRegistry()
				.findWizard("ilog.odms.ide.spss.ui.importwizards.ImportWizard").createWizard();
		ui(() -> {
			// The selected project becomes the target folder of the new file.
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project()));
			WizardDialog dialog = new WizardDialog(null, wizard);
			dialog.create();
			List<Text> texts = find(wizard.getPages()[0].getControl(), Text.class);
			// The last Text on the first page is the file field from the advanced controls;
			// setting it fires the listener that fills in the file name.
			texts.get(texts.size() - 1).setText(source.getPath());
			assertTrue(wizard.performFinish());
			dialog.close();
		});
		assertEquals(STREAM, read(project().getFile(source.getName())));
	}

	@Test
	public void consoleProcessorPrintsEachResultAndItsRows() throws Exception {
		Session session = StreamHelper.createLocalSession();
		// Opens and runs the stream through a local session, with no editor involved, then hands
		// the built results to the console processor.
		Stream stream = (Stream) StreamHelper.runTask(session, session.getTaskFactory().createOpenStreamTask(file("s.str", STREAM).getContents()), null)
				.getResult();
		List<BuiltObject> results = StreamHelper.runStream(session, stream, null, null);
		new SpssConsoleBuildResultProcessor().process(results);
		// Each result prints its name, a comma-separated header and its rows; for Scored only the
		// name line is part of the check.
		String expected = "Result: Catalog\nid,price,name\n1,2.5,Bolt\n2,4.25,\nResult: Scored\n";
		// The console text is polled for up to 100 × 50 ms = 5 s before the final assertion.
		for (int i = 0; i < 100 && !IloUIPlugin.getPlugin().getSolutionsConsole().getDocument().get().contains(expected); i++)
			Thread.sleep(50);
		assertTrue(IloUIPlugin.getPlugin().getSolutionsConsole().getDocument().get().contains(expected));
	}

	@Test
	public void utilitiesFormatXmlAndTellTheCallersLine() throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader("<a><b/></a>")));
		// formatDocument is expected to indent each child element by four spaces.
		assertTrue(IloSpssPlugin.formatDocument(document).contains("<a>\n    <b/>\n</a>"));
		// where is expected to start with the caller's class name and method name followed by an
		// opening parenthesis.
		assertTrue(IloSpssPlugin.where(getClass()).startsWith(getClass().getName() + ".utilitiesFormatXmlAndTellTheCallersLine("));
	}
}
