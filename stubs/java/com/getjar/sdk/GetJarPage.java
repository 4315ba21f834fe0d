/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

import android.util.Log;

/** The real page is GetJar's own purchase screen; this one only logs what it was given. */
public class GetJarPage {
	private Product mProduct;

	public GetJarPage(GetJarContext context) {
	}

	public void setProduct(Product product) {
		mProduct = product;
	}

	public void showPage() {
		Log.i("GetJarPage", "product " + mProduct.mProductId + " \"" + mProduct.mName + "\" price " + mProduct.mPrice);
	}
}
