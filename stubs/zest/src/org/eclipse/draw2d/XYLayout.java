/* Stand-in for the figure library's absolute layout manager (a marker; figures are not laid out). */
package org.eclipse.draw2d;

public class XYLayout {
}
