/* Stand-in for the OPL factory: makes the error handler, settings and data serializer. */
package ilog.opl;

import java.io.OutputStream;

public class IloOplFactory {

	public IloOplErrorHandler createOplErrorHandler(OutputStream out) {
		return new IloOplErrorHandler(out);
	}

	public IloOplSettings createOplSettings(IloOplErrorHandler handler) {
		return new IloOplSettings(handler);
	}

	public IloOplDataSerializer createOplDataSerializer(IloOplSettings settings, OutputStream out) {
		return new IloOplDataSerializer(settings, out);
	}
}
