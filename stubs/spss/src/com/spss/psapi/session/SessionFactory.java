/* Stand-in for the stream server API: creates sessions; settings come from system properties. */
package com.spss.psapi.session;

import java.util.Locale;

public class SessionFactory {
	private static final SessionFactory INSTANCE = new SessionFactory();

	public static SessionFactory getInstance() {
		return INSTANCE;
	}

	public static String getProperty(String name) {
		return System.getProperty(name);
	}

	public Session create(Locale locale) {
		return new Session();
	}
}
