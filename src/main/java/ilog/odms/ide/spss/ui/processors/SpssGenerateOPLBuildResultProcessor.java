/*
 * Turns the tables of an SPSS build into an OPL model and data file pair, then points a run
 * configuration at them. process asks the user for a model name on the UI thread, writes NAME.mod
 * beside the source file with a tuple type, a set declaration and a writeln per table, and writes
 * NAME.dat with each table's rows serialized as a tuple set. The same name cleanup and type
 * mapping are used for both files, so declarations and data agree. The files are written through
 * java.io, so the folder is refreshed before the run configuration named by the title is rebuilt.
 */
package ilog.odms.ide.spss.ui.processors;

import com.spss.clementine.component.node.TableOutput;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.BuiltObject;

import ilog.odms.ide.core.IloAbstractProjectWithRunConfigs;
import ilog.odms.ide.core.IloOplCorePlugin;
import ilog.odms.ide.core.IloProject;
import ilog.odms.ide.core.IloProjectModel;
import ilog.odms.ide.core.IloProjectModelException;
import ilog.odms.ide.core.IloRunConfig;
import ilog.odms.ide.core.IloRunConfigs;
import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.opl.IloOplDataSerializer;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Display;

public class SpssGenerateOPLBuildResultProcessor extends AbstractSpssBuildResultProcessor {




	/**
	 * Shared between the UI-thread runnable that sets it and the calling thread that reads it;
	 * null means the dialog was cancelled.
	 */
	private String _modelName;

	private String getNewModelName(final String initialName) {



		// The dialog must open on the UI thread; syncExec blocks until it closes, so _modelName is set
		// before it is returned.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				// With no initial name the dialog shows "initialname"; the validator runs as the
				// user types.
				InputDialog newDialog = new InputDialog(null, SpssMessages.spss_dialog_title, SpssMessages.spss_dialog_message, initialName != null? initialName : "initialname", getNameValidator());
				if (newDialog.open() == InputDialog.OK) {
					_modelName =newDialog.getValue();
				} else {
					_modelName = null;
				}
			}

		});
		return _modelName;
	}

	/**
	 * Rejects a name that is blank after trimming, or one whose NAME.mod already exists in the
	 * source file's folder; returning null accepts it.
	 */
	private IInputValidator getNameValidator() {
		return new IInputValidator() {

			public String isValid(String value) {
				String newText = value.trim();
				if (newText.length() == 0) {
					return SpssMessages.spss_empty_name;
				}
				IFile fmod = getFile().getParent().getFile(new Path(newText + ".mod"));
				if (fmod.exists()) {
					return SpssMessages.spss_already_exists;
				}
				return null;
			}

		};
	}

	@Override
	public void process(List<BuiltObject> results) {

		try {

			// The error handler writes to a stream that drops every byte, so OPL messages from
			// these settings are discarded.
			IloOplFactory oplF = new IloOplFactory();
			IloOplSettings settings = oplF.createOplSettings(oplF.createOplErrorHandler(new OutputStream(){
				@Override
				public void write(int b) throws IOException {
					// Silently drop messages.
				}
			}));

			IloProjectModel model = IloOplCorePlugin.create(ResourcesPlugin.getWorkspace().getRoot());
			IloProject project = model.getProject(getFile().getProject().getName());
			// The cast requires the project to keep run configurations; any other kind fails here
			// and is reported by the outer catch.
			IloRunConfigs runConfigs = ((IloAbstractProjectWithRunConfigs) project).getRunConfigContainer();

			String baseName = getFile().getName();



			// Cancelling the dialog returns before any file or run configuration is touched.
			String modelName = getNewModelName(baseName);
			if (modelName == null)
				return;

			IFile fmod = getFile().getParent().getFile(new Path(modelName + ".mod"));
			IFile fdat = getFile().getParent().getFile(new Path(modelName + ".dat"));

			// The .mod is written first: one tuple and set declaration per table, then an execute
			// block that prints each set.
			FileOutputStream fos = new FileOutputStream(fmod.getLocation().toFile());
			PrintWriter pw = new PrintWriter(fos);


			for (BuiltObject b : results) {
				if (b instanceof TableOutput) {
					TableOutput output = (TableOutput) b;
					printTupleDeclaration(pw, output);
				}
			}

			pw.println("execute {");
			for (BuiltObject b : results) {
				if (b instanceof TableOutput) {
					TableOutput output = (TableOutput) b;
			        String name = fixUnsupportedChar(output.getName());
					pw.println("\twriteln(\"" + name + "=\"," + name +");");
				}
			}
			pw.println("}");

			pw.close();
			fos.close();




			// Each table in the .dat gets its declaration inside a block comment, then its data
			// element.
			fos = new FileOutputStream(fdat.getLocation().toFile());
			pw = new PrintWriter(fos);

			for (BuiltObject b : results) {
				if (b instanceof TableOutput) {
					TableOutput output = (TableOutput) b;
					RowSet rowSet = output.getRowSet();

					pw.println("/*");
					printTupleDeclaration(pw, output);

			        String name = fixUnsupportedChar(output.getName());



					int nrows = rowSet.getRowCount();
					int ncolumns = rowSet.getColumnCount();

					pw.println("*/");
					// The PrintWriter is flushed before the serializer writes to the same
					// FileOutputStream, so the comment lands before the data.
					pw.flush();
					IloOplDataSerializer dh = oplF.createOplDataSerializer(settings, fos);
					dh.startElement(name);

					dh.startSet();
					for (int i = 0; i < nrows; i++) {
						dh.startTuple();
						for (int j= 0; j < ncolumns; j++) {
							Object o = rowSet.getValueAt(i, j);
							Class<?> c =  rowSet.getColumnClass(j);
							// Columns map to OPL items by class: Integer and Long become int items
							// (Long via intValue), Double a float item, String a string item; null
							// becomes 0, 0.0 or "". Columns of other classes are skipped, as they
							// are in the declaration.
							if (c == Integer.class) {
								if (o == null) {
									dh.addIntItem(0);
								} else  {
									dh.addIntItem(((Integer)o).intValue());
								}
							} else if (c == Long.class) {
								if (o == null) {
									dh.addIntItem(0);
								} else  {
									dh.addIntItem(((Long)o).intValue());
								}
							} else if (c == Double.class) {
								if (o == null) {
									dh.addNumItem(0);
								} else  {
									dh.addNumItem(((Double)o).doubleValue());
								}
							} else if (c == String.class) {
								if (o == null) {
									dh.addStringItem("");
								} else  {
									dh.addStringItem((String)o);
								}
							}

						}
						dh.endTuple();
						dh.flush();
					}
					dh.endSet();

					dh.endElement();
					dh.end();
				}
			}
			fos.close();

			// Need to refresh now
			fdat.getParent().refreshLocal(IResource.DEPTH_ONE,new NullProgressMonitor());


			// create run config
			try {
				// An existing run configuration with the title is removed first, so the new one
				// holds only the .mod and .dat refs just written.
				IloRunConfig runConfig = runConfigs.getRunConfig(getTitle());
				if (runConfig != null) {
					runConfigs.removeRunConfig(new String[] { runConfig.getElementName() });
				}
				runConfigs.addRunConfig(getTitle(), true);
				runConfig = runConfigs.getRunConfig(getTitle());
				runConfig.addRef(new String[] { fmod.getProjectRelativePath().toString(),fdat.getProjectRelativePath().toString() });
			} catch (IloProjectModelException e) {
				IloSpssPlugin.showError(e);
			}


		} catch (Throwable e) {
			// Any failure, including file IO, is shown to the user rather than thrown; files
			// already written stay on disk.
			IloSpssPlugin.showError(e);
		}

	}

	/**
	 * Each listed character is replaced by an underscore, so "my table.1" becomes "my_table_1".
	 */
	final static char[] unsupportedChar = {' ', '#', '$','-','%','.','&'};

	private String fixUnsupportedChar(String str) {
		for (char  toReplace : unsupportedChar) {
			str = str.replace(toReplace,'_');
		}
		return str;
	}

	/**
	 * For a table "sales" with an Integer column "qty" and a String column "city" this prints
	 * "tuple sales_tuple {", "\tint qty;", "\tstring city;", "}", then "{sales_tuple} sales  =
	 * ...;", which declares a set whose data comes from the .dat.
	 */
	private void printTupleDeclaration(PrintWriter pw, TableOutput output) {
        RowSet rowSet = output.getRowSet();
        String name = fixUnsupportedChar(output.getName());
		int ncolumns = rowSet.getColumnCount();
		pw.println("");
		pw.println("tuple " + name + "_tuple {");
		for (int k = 0 ; k< ncolumns; k++) {
			Class<?> c =  rowSet.getColumnClass(k);
			String  colName = rowSet.getColumnName(k);
			colName = fixUnsupportedChar(colName);
			if (c == Integer.class || c == Long.class) {
				pw.println("\tint " + colName + ";");
			} else if (c == Double.class) {
				pw.println("\tfloat " + colName + ";");
			} else if (c == String.class) {
				pw.println("\tstring " + colName + ";");
			}
		}
		pw.println("}");
		pw.println("{" + name + "_tuple}" + " " + name +" " + " = ...;");
		pw.println("");
		pw.flush();
	}

}
