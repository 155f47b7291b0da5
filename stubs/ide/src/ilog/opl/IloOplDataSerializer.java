/* Stand-in for the OPL data serializer: writes OPL data text (.dat syntax) into the caller's
 * stream, e.g. sales = { <1, 2.5, "a">, <2, 0, ""> }; Items are separated by ", ". */
package ilog.opl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

public class IloOplDataSerializer {

	private final Writer _out;
	// Written before the next item: "" at the start of an element or tuple, " " after "{",
	// ", " after an item.
	private String _sep = "";

	IloOplDataSerializer(IloOplSettings settings, OutputStream out) {
		_out = new OutputStreamWriter(out); // default charset, as the caller's PrintWriter
	}

	private void write(String text) {
		try {
			_out.write(text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void item(String text) {
		write(_sep + text);
		_sep = ", ";
	}

	public void startElement(String name) {
		write(name + " = ");
		_sep = "";
	}

	public void endElement() {
		write(";\n");
		_sep = "";
	}

	public void startSet() {
		write(_sep + "{");
		_sep = " ";
	}

	public void endSet() {
		write(_sep.equals(" ") ? "}" : " }");
		_sep = ", ";
	}

	public void startTuple() {
		write(_sep + "<");
		_sep = "";
	}

	public void endTuple() {
		write(">");
		_sep = ", ";
	}

	public void addIntItem(int value) {
		item(Integer.toString(value));
	}

	/** Whole numbers are written without ".0" (0, 2, 2.5, 1.0E10). */
	public void addNumItem(double value) {
		String text = Double.toString(value);
		item(text.endsWith(".0") ? text.substring(0, text.length() - 2) : text);
	}

	/** Quoted, with backslash, quote and line breaks escaped. */
	public void addStringItem(String value) {
		item('"' + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r") + '"');
	}

	public void flush() {
		try {
			_out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Flushes; the caller's stream stays open. */
	public void end() {
		flush();
	}
}
