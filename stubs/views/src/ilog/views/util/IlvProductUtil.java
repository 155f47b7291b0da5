/* Stand-in for the diagram library's deployment declaration: records the product name only; it unlocks nothing. */
package ilog.views.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IlvProductUtil {
	private static final List<String> declared = new ArrayList<>();

	public static synchronized void DeploymentLicenseRequired(String product) {
		declared.add(product);
	}

	/** @return the product names declared so far */
	public static synchronized List<String> getDeclaredProducts() {
		return Collections.unmodifiableList(new ArrayList<>(declared));
	}
}
