/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

/** Signs the user in unless a test makes it decline. */
public class UserAuth {
	private static boolean sDeclines;

	public UserAuth(GetJarContext context) {
	}

	public User ensureUser(String title) {
		return sDeclines ? null : new User();
	}

	public static void setDeclinesForTest(boolean declines) {
		sDeclines = declines;
	}
}
