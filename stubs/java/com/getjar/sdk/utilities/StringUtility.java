/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk.utilities;

public class StringUtility {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
