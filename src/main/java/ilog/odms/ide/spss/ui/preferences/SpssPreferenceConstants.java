package ilog.odms.ide.spss.ui.preferences;

/**
 * Constant definitions for plugin preferences.
 *
 */
public class SpssPreferenceConstants {

	/**
	 * Id of the preference variable that points to the SPSS installation directory.
	 */
	public static final String P_SPSS_INSTALL_DIR = "spssInstallDir";
	
	/**
	 * Name of the SPSS library directory.
	 */
	public static final String SPSS_LIB_DIR = "lib"; //$NON-NLS-1$
}
