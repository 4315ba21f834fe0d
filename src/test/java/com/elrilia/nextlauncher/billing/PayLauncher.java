package com.elrilia.nextlauncher.billing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the pay screen as the host would: mvn -q test -Dtest=PayLauncher */
@RunWith(RobolectricTestRunner.class)
public class PayLauncher {
	/** Waits until the pay check has run and the main looper is idle. */
	static void finishPayCheck() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		// The serial executor runs tasks in order, so this countdown runs only after the queued
		// pay check. The 20 second bound makes the wait fail instead of hanging.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		assertTrue(latch.await(20, TimeUnit.SECONDS));
		// Delivers callbacks that were posted back to the main looper, such as the price answer.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		// Sends log output, including the GetJarPage lines, to the console.
		ShadowLog.stream = System.out;
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		finishPayCheck();
		System.out.println("Pay screen: " + ((TextView) activity.findViewById(R.id.tip)).getText());
	}
}
