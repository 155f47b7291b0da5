package ilog.odms.ide.spss.ui.processors;

import com.spss.psapi.transform.BuiltObject;

import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Base processor that only stores the file and title; process does nothing, so subclasses override
 * it to act on the built objects.
 */
public class AbstractSpssBuildResultProcessor implements
		ISpssBuildResultProcessor {

	private IFile _file;

	private String _title;

	/**
	 * {@inheritDoc}
	 * @param file
	 */
	public void setFile(IFile file) {
		_file = file;
	}
	/**
	 * {@inheritDoc}
	 * @param title
	 */
	public void setTitle(String title) {
		_title = title;
	}


	/**
	 * Returns the title.
	 * @return the title.
	 */
	public String getTitle() {
		return _title;
	}

	/**
	 * Returns the file.
	 * @return the file.
	 */
	public IFile getFile() {
		return _file;
	}

	/**
	 * Default accepts any list, including empty or null, and ignores it.
	 */
	public void process(List<BuiltObject> results) {
		// nothing to do
	}


}
