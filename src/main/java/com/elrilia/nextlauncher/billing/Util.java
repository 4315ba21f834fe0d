/*
 * Static helpers for theme billing: derive a theme's GetJar product id, store a theme's paid flag
 * in shared preferences keyed by package name, and pick an upper-case region code.
 */
package com.elrilia.nextlauncher.billing;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Util {
	/**
	 * 主题付费状态---key是主题的包名
	 */
	public static final String PURCHASE_STATE = "purchase_state";

	public static String getGetjarPaidID(String packageName) {
		return packageName + ".getjar_paid";
	}

	public static void saveThemePurchaseState(String packageName, boolean paid, Context context) {
		context.getSharedPreferences(PURCHASE_STATE, Context.MODE_WORLD_READABLE)
				.edit().putBoolean(packageName, paid).commit();
	}

	/**
	 * 国家代码(大写)---先取SIM卡的，没有就取语言环境的
	 */
	public static String getRegionCode(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String code = telephonyManager.getSimCountryIso();
		if (code == null || code.length() == 0) {
			code = context.getResources().getConfiguration().locale.getCountry();
		}
		// SIM "cn" gives "CN"; an empty SIM with a de-DE locale gives "DE". Locale.US keeps the
		// upper-casing free of locale-specific case rules.
		return code.toUpperCase(Locale.US);
	}
}
