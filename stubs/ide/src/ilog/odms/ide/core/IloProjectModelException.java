/* Stand-in for the host IDE's project model exception. */
package ilog.odms.ide.core;

public class IloProjectModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public IloProjectModelException(String message) {
		super(message);
	}
}
