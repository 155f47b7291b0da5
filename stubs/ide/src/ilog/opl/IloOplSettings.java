/* Stand-in for the OPL settings: hold the error handler. */
package ilog.opl;

public class IloOplSettings {

	final IloOplErrorHandler errorHandler;

	IloOplSettings(IloOplErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}
}
