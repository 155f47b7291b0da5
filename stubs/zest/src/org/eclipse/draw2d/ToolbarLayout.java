/* Stand-in for the figure library's stacking layout manager (a marker; figures are not laid out). */
package org.eclipse.draw2d;

public class ToolbarLayout {
}
