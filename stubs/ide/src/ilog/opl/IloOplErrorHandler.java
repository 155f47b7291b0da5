/* Stand-in for the OPL error handler: holds the stream that error messages go to. */
package ilog.opl;

import java.io.OutputStream;

public class IloOplErrorHandler {

	final OutputStream out;

	IloOplErrorHandler(OutputStream out) {
		this.out = out;
	}
}
