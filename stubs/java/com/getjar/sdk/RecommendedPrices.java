/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

/** The stand-in service has no deals: each recommended price is the base price. */
public class RecommendedPrices {
	public Integer getRecommendedPrice(Pricing pricing) {
		return pricing.getBasePrice();
	}
}
