/* Stand-in for the GetJar SDK, a billing and sign-in service that no registry serves: only the members this module calls. */
package com.getjar.sdk;

import android.os.Handler;
import android.os.Looper;

import com.getjar.sdk.listener.RecommendedPricesListener;

import java.util.ArrayList;

public class Localization {
	public Localization(GetJarContext context) {
	}

	public void getRecommendedPricesAsync(ArrayList<Pricing> prices, final RecommendedPricesListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.recommendedPricesEvent(new RecommendedPrices());
			}
		});
	}
}
