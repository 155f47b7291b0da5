/*
 * Prints build results as text to the solutions console. For each result a label line is written,
 * and a TableOutput result is then written as CSV-like lines: one header row of column names, then
 * one line per row with values joined by commas and no quoting. The stream is closed at the end,
 * and a close failure is passed to the plugin's log handler.
 */
package ilog.odms.ide.spss.ui.processors;

import com.spss.clementine.component.node.TableOutput;
import com.spss.psapi.data.RowSet;
import com.spss.psapi.transform.BuiltObject;

import ilog.odms.ide.spss.ui.IloSpssPlugin;
import ilog.odms.ide.spss.ui.SpssMessages;
import ilog.odms.ide.ui.IloUIPlugin;

import java.io.IOException;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.console.MessageConsoleStream;

public class SpssConsoleBuildResultProcessor extends AbstractSpssBuildResultProcessor {

	@Override
	public void process(List<BuiltObject> results) {
		// A fresh message stream is opened for each call, so each call must close its own stream,
		// which is done after the loop.
		MessageConsoleStream stream = IloUIPlugin.getPlugin().getSolutionsConsole().newMessageStream();
		for (BuiltObject result : results) {
			stream.println(NLS.bind(SpssMessages.spss_result, result.getLabel()));
			if (result instanceof TableOutput) {
				TableOutput tableOutput = (TableOutput)result;
				int ncolumns = tableOutput.getColumnCount();
				int nrows = tableOutput.getRowCount();
				RowSet rowSet = tableOutput.getRowSet();

				String prefix = "";
				StringBuffer sb = new StringBuffer();
				// The prefix starts empty and becomes a comma after the first column, so for
				// columns a, b, c the header is "a,b,c" with no trailing comma.
				for (int j= 0; j < ncolumns; j++) {
					sb.append(prefix);
					sb.append(tableOutput.getColumnName(j));
					prefix = ",";
				}
				stream.println(sb.toString());


				for (int i = 0; i < nrows; i++) {
					sb = new StringBuffer();
					prefix = "";
					for (int j= 0; j < ncolumns; j++) {
						// A null cell appends nothing, so it shows as an empty field between
						// commas.
						Object o = rowSet.getValueAt(i, j);
						sb.append(prefix);
						if (o != null) {
							sb.append(o == null? "<null>" : o.toString() );
						}
						prefix = ",";
					}
					stream.println(sb.toString());
				}
			}

		}
		try {
			stream.close();
		} catch (IOException e) {
			IloSpssPlugin.getDefault().getLogStatusHandler().handleError(e);
		}
	}


}
