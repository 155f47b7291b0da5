/*
 * Holds localized message strings: the static block has NLS fill each public static String field
 * from the messages bundle whose key matches the field name, so renaming a field needs the same
 * key change.
 */
package ilog.odms.ide.spss.ui;

import org.eclipse.osgi.util.NLS;

public class SpssMessages extends NLS {
	private static final String BUNDLE_NAME = "ilog.odms.ide.spss.ui.messages"; //$NON-NLS-1$
	public static String SpssPreferencePage_title;
	public static String spss_failed;
	public static String spss_preference_directory;
	public static String spss_import_wizard_title;
	public static String spss_import_wizard_page_title;
	public static String spss_import_description;
	public static String spss_import_wizard_select;
	public static String spss_run_tables;
	public static String spss_run_generate;
	public static String spss_editor_type;
	public static String spss_editor_name;
	public static String spss_editor_contents;
	public static String spss_editor_row;
	public static String spss_editor_valuefor;
	public static String spss_preferences_invalid;
	/**
	 * Bound with NLS.bind to one argument, the folder, lib folder or jar name that was not found.
	 */
	public static String spss_could_not_find;
	public static String spss_validated_install;
	public static String spss_run_job;
	public static String spss_processing_result;
	public static String spss_result;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, SpssMessages.class);
	}

	/**
	 * Private so the class is not instantiated; only its static fields are read.
	 */
	private SpssMessages() {
	}

	/**
	 * Fields declared after the static block still get filled, since NLS sets them by reflection
	 * and they have no initializers to overwrite them.
	 */
	public static String spss_new_file_selection;
	public static String spss_clear;
	public static String spss_empty_name;
	public static String spss_already_exists;
	public static String spss_dialog_title;
	public static String spss_dialog_message;
	public static String spss_errorinstream;

}
