/* Stand-in for the host IDE's grid with alternate row colours: a Grid giving two light colours. */
package ilog.odms.ide.ui.editors.elements;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class IloAlternateColorGrid extends Grid {

	// Device-free colours hold no system resource, so nothing needs disposing.
	private final Color _alternate = new Color(220, 228, 240);
	private final Color _value = new Color(240, 244, 250);

	public IloAlternateColorGrid(Composite parent, int style) {
		super(parent, style);
	}

	public static boolean isEven(int row) {
		return row % 2 == 0;
	}

	public Color getAlternateColor() {
		return _alternate;
	}

	public Color getValueColor() {
		return _value;
	}
}
