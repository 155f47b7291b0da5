package ilog.odms.ide.spss.ui.variables;

import ilog.odms.ide.spss.ui.IloSpssPlugin;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Eclipse property tester that evaluates the "isSpssHere" property; receiver, args and expected
 * value never affect the result.
 */
public class IsSpssAvailablePropertyTester
		extends PropertyTester {

    /**
     * Property name to test, corresponds to {@link Boolean} value.
     */
    public static final String PROP_IS_SPSS_PRESENT = "isSpssHere";

	/**
	 * Tests whether a valid SPSS installation is available.
	 * 
	 * @param receiver
	 *            the receiver of the property test; not used
	 * @param property
	 *            the property to test
	 * @param args
	 *            additional arguments; not used
	 * @param expectedValue
	 *            the testers "expected value" argument; not used
	 * 
	 * @return <code>false</code> if <code>property</code> is not
	 *         <code>"isSpssHere"</code>, otherwise whether the SPSS
	 *         installation is valid
	 * 
	 * @see org.eclipse.core.expressions.PropertyTester#test(
	 *      java.lang.Object, java.lang.String,
	 *      java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object receiver,
	                    String property, 
	                    Object[] args, 
	                    Object expectedValue) {
        // Constant-first equals keeps a null property from throwing; any other name, including
        // null, yields false.
        if (!PROP_IS_SPSS_PRESENT.equals(property)) {
            return false;
		}

		// Answer is recomputed by the plugin on every test call; nothing is cached here.
		return IloSpssPlugin.isValidSpssInstallation();
	}

}
