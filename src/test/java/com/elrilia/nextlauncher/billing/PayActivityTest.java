/*
 * Robolectric tests run the pay screen against the GetJar classes and check the page and price per
 * region, a licensed theme being saved and broadcast, a declined sign-in closing the screen,
 * response handling and the remembered page state. start sets the SIM country, builds the activity
 * and waits for the pay check; pages are read back from the lines GetJarPage.showPage logs under
 * the tag GetJarPage.
 */
package com.elrilia.nextlauncher.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.elrilia.nextlauncher.billing.getjar.GetjarPayManager;
import com.elrilia.nextlauncher.billing.getjar.PurchaseStateManager;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private static final String PACKAGE = "com.elrilia.nextlauncher.billing";
	/**
	 * Equals "com.elrilia.nextlauncher.billing.getjar_paid", the product id the pay flow is
	 * expected to use for this package.
	 */
	private static final String PRODUCT = Util.getGetjarPaidID(PACKAGE);

	private static PayActivity start(String simCountry) throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the activity is built so the region is in place when the pay check runs; an
		// empty value leaves the region to the locale.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		// Without this wait the background check and the price answer posted to the main looper
		// would still be pending when the asserts run.
		PayLauncher.finishPayCheck();
		return activity;
	}

	private static List<ShadowLog.LogItem> pages() {
		return ShadowLog.getLogsForTag("GetJarPage");
	}

	private static String lastPage() {
		List<ShadowLog.LogItem> pages = pages();
		return pages.get(pages.size() - 1).msg;
	}

	private static String tip(PayActivity activity) {
		return ((TextView) activity.findViewById(R.id.tip)).getText().toString();
	}

	private static void assertPaid(PayActivity activity) {
		assertTrue(activity.getSharedPreferences(Util.PURCHASE_STATE, 0).getBoolean(PACKAGE, false));
		Intent intent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(PayActivity.ACTION_PURCHASE_SUCCESS, intent.getAction());
		assertEquals(PACKAGE, intent.getStringExtra(PayActivity.EXTRA_PACKAGE_NAME));
		assertEquals(activity.getString(R.string.pay_succeed), tip(activity));
	}

	private static void assertShown(PayActivity activity, int price) {
		// The product name between the id and the price is not checked, so for region US any line
		// starting with the product id and ending in " price 150" passes.
		assertTrue(lastPage(), lastPage().startsWith("product " + PRODUCT + " ") && lastPage().endsWith(" price " + price));
		PurchaseStateManager state = new PurchaseStateManager(activity);
		assertEquals(PRODUCT, state.getShowRewardsProductId());
		assertEquals(price, state.getShowRewardsPrice());
	}

	@After
	public void resetStandIns() {
		// Licensing and UserAuth keep their marks in static fields, which would otherwise carry
		// into the next test.
		Licensing.setLicensedForTest(PRODUCT, false);
		UserAuth.setDeclinesForTest(false);
	}

	@Test
	public void unpaidThemeShowsThePageAtTheRegionsPrice() throws Exception {
		// The SIM region picks both the price and the tip: CN shows 50 with the
		// check-for-purchases tip, US 150 with the check-deals tip, FR 80.
		PayActivity fixed = start("cn");
		assertShown(fixed, 50);
		assertEquals(fixed.getString(R.string.get_jar_tip_check_for_purchases), tip(fixed));
		PayActivity activity = start("us");
		assertShown(activity, 150);
		assertEquals(activity.getString(R.string.get_jar_tip_check_deals), tip(activity));
		assertShown(start("fr"), 80);
	}

	@Test
	public void regionFallsBackToTheLocale() throws Exception {
		RuntimeEnvironment.setQualifiers("de-rDE");
		// With no SIM country the de-rDE qualifiers make the locale country DE, whose price is
		// 120.
		assertShown(start(""), 120);
	}

	@Test
	public void licensedThemeIsSavedPaidAndBroadcast() throws Exception {
		Licensing.setLicensedForTest(PRODUCT, true);
		PayActivity activity = start("us");
		// A licensed product never reaches the page, so no GetJarPage line is logged.
		assertPaid(activity);
		assertTrue(pages().isEmpty());
	}

	@Test
	public void noAccountClosesThePayScreen() throws Exception {
		UserAuth.setDeclinesForTest(true);
		assertTrue(start("us").isFinishing());
		assertTrue(pages().isEmpty());
	}

	@Test
	public void secondPayCheckWhileRunningStartsNothing() throws Exception {
		List<Runnable> started = new ArrayList<Runnable>();
		// Queued tasks are collected instead of run, so the first check stays in progress while
		// gotoGetjarPay is called again; one queued task means the second call started nothing.
		ShadowPausedAsyncTask.overrideExecutor(started::add);
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		activity.mGetjarPayManager.gotoGetjarPay();
		assertEquals(1, started.size());
	}

	@Test
	public void pageAnswersPurchaseAndClose() throws Exception {
		PayActivity activity = start("us");
		GetjarPayManager.RewardsReceiver receiver = activity.mGetjarPayManager.new RewardsReceiver(null);
		Bundle bought = new Bundle();
		bought.putSerializable("response", new PurchaseSucceededResponse("theme", 150));
		// Responses arrive in a bundle under the key "response"; the purchase answer alone is
		// expected to save the paid flag, broadcast and show success.
		receiver.send(0, bought);
		shadowOf(Looper.getMainLooper()).idle();
		assertPaid(activity);

		Bundle closed = new Bundle();
		closed.putSerializable("response", new CloseResponse());
		receiver.send(0, closed);
		// A first close clears the remembered page but leaves the screen open; a close through a
		// new receiver finishes it.
		assertNull(new PurchaseStateManager(activity).getShowRewardsProductId());
		assertFalse(activity.isFinishing());
		activity.mGetjarPayManager.new RewardsReceiver(null).send(0, closed);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showGetJarPageShowsTheRememberedPrice() throws Exception {
		PayActivity activity = start("cn");
		new PurchaseStateManager(activity).saveShowRewards(PRODUCT, 70);
		// The remembered price 70 wins over the 50 that region CN would give.
		activity.mGetjarPayManager.showGetJarPage();
		assertTrue(lastPage(), lastPage().endsWith(" price 70"));
	}

	@Test
	public void purchaseStateKeepsTheShownPage() {
		PurchaseStateManager state = new PurchaseStateManager(RuntimeEnvironment.getApplication());
		state.saveShowRewards("theme", 70);
		// The first-show flag stays true until setFirstShowPage, and removing the page resets the
		// id to null and the price to 0.
		assertTrue(state.getFirstShowPage());
		state.setFirstShowPage();
		assertFalse(state.getFirstShowPage());
		assertEquals("theme", state.getShowRewardsProductId());
		assertEquals(70, state.getShowRewardsPrice());
		state.removeShowRewards();
		assertNull(state.getShowRewardsProductId());
		assertEquals(0, state.getShowRewardsPrice());
	}
}
