/* Stand-in for the host IDE's project type. */
package ilog.odms.ide.core;

public interface IloProject {
}
