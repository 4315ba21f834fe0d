/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

import java.util.HashSet;
import java.util.Set;

/** Answers unpaid for every product unless a test marks one licensed. */
public class Licensing {
	private static final Set<String> sLicensed = new HashSet<String>();

	public Licensing(GetJarContext context) {
	}

	public boolean isUnmanagedProductLicensed(String productId) {
		return sLicensed.contains(productId);
	}

	public static void setLicensedForTest(String productId, boolean licensed) {
		if (licensed) {
			sLicensed.add(productId);
		} else {
			sLicensed.remove(productId);
		}
	}
}
