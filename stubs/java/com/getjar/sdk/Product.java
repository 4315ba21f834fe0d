/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

public class Product {
	final String mProductId;
	final String mName;
	final int mPrice;

	Product(String productId, String name, int price) {
		mProductId = productId;
		mName = name;
		mPrice = price;
	}

	public String getProductId() {
		return mProductId;
	}
}
