/*
 * Registers a fixed Windows directory as the default for the install-directory preference. A value
 * the user has stored takes precedence over this default.
 */
package ilog.odms.ide.spss.ui.preferences;

import ilog.odms.ide.spss.ui.IloSpssPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * SPSS preference initializer.
 *
 */
public class SpssPreferenceInitializer extends AbstractPreferenceInitializer {
	
	private static String defaultLocation = "C:\\Program Files\\IBM\\SPSS\\Modeler64\\16"; //$NON-NLS-1$
	
	/**
	 * Sets the default plugin preferences.
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = IloSpssPlugin.getDefault().getPreferenceStore();
		store.setDefault(SpssPreferenceConstants.P_SPSS_INSTALL_DIR, defaultLocation);
		
	}
}
