/*
 * Persists the GetJar product id and price last shown to the user in a preferences file named
 * "getjar", plus a flag for whether the page still awaits its first view. saveShowRewards writes
 * these values together and removeShowRewards deletes them. Each getter reopens the file and
 * returns a default when its key is absent.
 */
package com.elrilia.nextlauncher.billing.getjar;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseStateManager {
	public static final String GET_JAR = "getjar";
	
	public static final String KEY_SHOW_REWARDS = "key_show_rewards";
	public static final String KEY_SHOW_REWARDS_PROD_ID = "key_show_rewards_prod_id";
	public static final String KEY_SHOW_REWARDS_PRICE = "key_show_rewards_price";
	public static final String KEY_SHOW_REWARDS_NAME = "key_show_rewards_name";
	public static final String KEY_SHOW_REWARDS_DES = "key_show_rewards_des";
	public static final String KEY_VIEW_PAGE_FIRST_SHOW = "key_view_page_first_show";
	
		/**
		 * Used only to open the preferences file on each call; nothing is cached, so reads see the
		 * last commit.
		 */
		private Context mContext;
		public PurchaseStateManager(Context context) {
			this.mContext = context;
		}

		/**
		 * Marks rewards as shown and sets KEY_VIEW_PAGE_FIRST_SHOW back to true, so
		 * setFirstShowPage must run again after each save. commit writes synchronously.
		 */
		public void saveShowRewards(String productID, int price) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(KEY_SHOW_REWARDS, true);
			editor.putString(KEY_SHOW_REWARDS_PROD_ID, productID);
			editor.putInt(KEY_SHOW_REWARDS_PRICE, price);
			editor.putBoolean(KEY_VIEW_PAGE_FIRST_SHOW, true);
			editor.commit();
		}

		/**
		 * Removes the four keys saveShowRewards sets; the name and description keys are left
		 * untouched.
		 */
		public void removeShowRewards() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(KEY_SHOW_REWARDS);
			editor.remove(KEY_SHOW_REWARDS_PROD_ID);
			editor.remove(KEY_SHOW_REWARDS_PRICE);
			editor.remove(KEY_VIEW_PAGE_FIRST_SHOW);
			editor.commit();
		}

		public String getShowRewardsProductId() {
			String productID = null;
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);
			// The id is returned only while KEY_SHOW_REWARDS is true, else null. A set flag with
			// no stored id gives an empty string.
			boolean isShow = sharedPreferences.getBoolean(KEY_SHOW_REWARDS, false);
			if (isShow) {
				productID = sharedPreferences.getString(KEY_SHOW_REWARDS_PROD_ID, "");
			}
			return productID;
		}

		public int getShowRewardsPrice() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);
			// 0 means no price saved; showGetJarPage passes this value straight into the product.
			return sharedPreferences.getInt(KEY_SHOW_REWARDS_PRICE, 0);
		}

		public String getShowRewardsName() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					GET_JAR, Context.MODE_WORLD_READABLE);
			// Null when the key was never stored; saveShowRewards does not write it.
			return sharedPreferences.getString(KEY_SHOW_REWARDS_NAME, null);
		}

		public String getShowRewardsDes() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(
					GET_JAR, Context.MODE_WORLD_READABLE);
			return sharedPreferences.getString(KEY_SHOW_REWARDS_DES, null);
		}

		/**
		 * True from saveShowRewards until setFirstShowPage or removeShowRewards runs.
		 */
		public boolean getFirstShowPage() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);
			return sharedPreferences.getBoolean(KEY_VIEW_PAGE_FIRST_SHOW, false);
		}

		public void setFirstShowPage() {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR,
					Context.MODE_WORLD_READABLE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(KEY_VIEW_PAGE_FIRST_SHOW, false);
			editor.commit();
		}
}
