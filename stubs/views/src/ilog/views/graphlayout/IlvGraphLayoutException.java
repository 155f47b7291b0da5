/* Stand-in for the diagram library's layout failure. */
package ilog.views.graphlayout;

public class IlvGraphLayoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public IlvGraphLayoutException(String message) {
		super(message);
	}
}
