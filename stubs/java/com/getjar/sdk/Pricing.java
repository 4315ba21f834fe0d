/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

public class Pricing {
	private final int mBasePrice;

	public Pricing(int basePrice) {
		mBasePrice = basePrice;
	}

	public int getBasePrice() {
		return mBasePrice;
	}
}
