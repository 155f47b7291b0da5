package ilog.odms.ide.spss.ui.processors;

import com.spss.psapi.transform.BuiltObject;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Interface for SPSS file build results processor.
 */
public interface ISpssBuildResultProcessor {

	/**
	 * Sets the SPSS file the results were built from.
	 * @param file the file.
	 */
	public void setFile(IFile file);
	/**
	 * Sets the title of the result.
	 * @param title the title.
	 */
	public void setTitle(String title);

	/**
	 * Processes the build results.
	 * @param results the built objects.
	 */
	public void process(List<BuiltObject> results);



}
