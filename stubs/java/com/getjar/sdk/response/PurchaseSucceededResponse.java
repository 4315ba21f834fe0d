/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk.response;

import java.io.Serializable;

public class PurchaseSucceededResponse implements Serializable {
	private final String mProductName;
	private final long mAmount;

	public PurchaseSucceededResponse(String productName, long amount) {
		mProductName = productName;
		mAmount = amount;
	}

	public String getProductName() {
		return mProductName;
	}

	public long getAmount() {
		return mAmount;
	}
}
