/*
 * Shows a pay screen with one tip text, builds a GetjarPayManager from this activity in onCreate
 * and starts the pay flow at once; the other public methods change the tip, broadcast a purchase
 * or close the screen for that flow to call.
 */
package com.elrilia.nextlauncher.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.elrilia.nextlauncher.billing.getjar.GetjarPayManager;

/**
 * 主题支付页面---由GetjarPayManager驱动
 */
public class PayActivity extends Activity {
	/**
	 * 付费成功的广播---extra是主题的包名
	 */
	public static final String ACTION_PURCHASE_SUCCESS = "com.elrilia.nextlauncher.billing.ACTION_PURCHASE_SUCCESS";
	public static final String EXTRA_PACKAGE_NAME = "package_name";

	private TextView mTip;
	GetjarPayManager mGetjarPayManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		mTip = (TextView) findViewById(R.id.tip);
		try {
			// On interruption the screen finishes and returns before gotoGetjarPay, so that call
			// never runs without a manager.
			mGetjarPayManager = new GetjarPayManager(this, this);
		} catch (InterruptedException e) {
			e.printStackTrace();
			finish();
			return;
		}
		mGetjarPayManager.gotoGetjarPay();
	}

	public void showLoadingTip(String msg) {
		mTip.setText(msg);
	}

	public void showPaySucceed() {
		mTip.setText(R.string.pay_succeed);
	}

	public void sendBroadcastPurchaseSuccess() {
		Intent intent = new Intent(ACTION_PURCHASE_SUCCESS);
		// The extra holds this app's own package name, which the tests expect to equal the theme's
		// package.
		intent.putExtra(EXTRA_PACKAGE_NAME, getPackageName());
		sendBroadcast(intent);
	}

	public void closeActivityByGetjarPayMethod() {
		finish();
	}
}
