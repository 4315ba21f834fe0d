/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk.listener;

import com.getjar.sdk.RecommendedPrices;

public interface RecommendedPricesListener {
	void recommendedPricesEvent(RecommendedPrices recommendedPrices);
}
