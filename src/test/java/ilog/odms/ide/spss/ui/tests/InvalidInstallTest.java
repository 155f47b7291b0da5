/*
 * Sets the install preference to a missing folder and checks how the plug-in reacts: the stream
 * editor shows the invalid-install label, the external editor leads to an error dialog, the run
 * action is disabled and the .str file is left with no editors. An extra mapping for foo is added
 * first, to check that the removal keeps unrelated mappings. The preference is not set back
 * afterwards.
 */
package ilog.odms.ide.spss.ui.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.registry.EditorDescriptor;
import org.eclipse.ui.internal.registry.EditorRegistry;
import org.eclipse.ui.internal.registry.FileEditorMapping;
import org.junit.Test;

/**
 * An invalid install folder; runs last, since it removes the editors of
 * .str files from the editor registry.
 */
public class InvalidInstallTest extends TestBase {

	@Test
	public void invalidInstallShowsErrorsDisablesTheActionAndRemovesTheStrEditors() throws Exception {
		EditorRegistry registry = (EditorRegistry) PlatformUI.getWorkbench().getEditorRegistry();
		FileEditorMapping foo = new FileEditorMapping("foo");
		foo.addEditor((EditorDescriptor) registry.findEditor("org.eclipse.ui.DefaultTextEditor"));
		List<Object> mappings = new ArrayList<Object>(Arrays.asList(registry.getFileEditorMappings()));
		mappings.add(foo);
		// The mappings are replaced as a whole: the existing ones plus foo.
		ui(() -> registry.setFileEditorMappings(mappings.toArray(new FileEditorMapping[0])));
		IloSpssPlugin.getDefault().getPreferenceStore().setValue("spssInstallDir", "/no/such/install");
		IFile file = file("i.str", STREAM);
		ui(() -> IDE.openEditor(page(), file, "ilog.odms.ide.spss.ui.editors.StreamGraphEditor"));
		assertTrue(ui(() -> find(page().getWorkbenchWindow().getShell(), Label.class).stream()
				.anyMatch(l -> l.isVisible() && l.getText().equals(SpssMessages.spss_preferences_invalid))));
		closeEditors();
		// Opened asynchronously because opening leads to a modal error dialog that answer then
		// confirms; a failure to open is rethrown as IllegalStateException.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
			try {
				IDE.openEditor(page(), file, "ilog.odms.ide.spss.ui.editors.SPSSExternal");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		answer(SpssMessages.spss_preferences_invalid, shell -> press(shell, "OK"));
		assertFalse(FeaturesTest.runNavigatorAction("ilog.odms.ide.spss.ui.runTables", file).isEnabled());
		// No editor is left registered for a .str name.
		assertEquals(0, registry.getEditors("i.str").length);
		assertTrue(Arrays.asList(registry.getFileEditorMappings()).contains(foo));
	}
}
