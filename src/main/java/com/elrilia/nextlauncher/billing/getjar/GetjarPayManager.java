/*
 * Sells this package's upgrade product through the GetJar SDK. A background task signs the user
 * in, checks for an existing license and, on first use, loads per-region fixed and relative price
 * tables from XML. Back on the main thread, the result either closes the pay screen, records an
 * existing purchase, or picks a price for the device's region and opens the GetJar purchase page.
 * For relative prices it first asks the SDK for a recommended price. RewardsReceiver handles the
 * page's outcome, and PurchaseStateManager keeps the shown product and price so showGetJarPage can
 * reopen the page at the same price.
 */
package com.elrilia.nextlauncher.billing.getjar;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.LicensableProduct;
import com.getjar.sdk.License;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.Localization;
import com.getjar.sdk.Pricing;
import com.getjar.sdk.Product;
import com.getjar.sdk.RecommendedPrices;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.RecommendedPricesListener;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;
import com.getjar.sdk.utilities.StringUtility;
import com.elrilia.nextlauncher.billing.PayActivity;
import com.elrilia.nextlauncher.billing.R;
import com.elrilia.nextlauncher.billing.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * getjar支付方式 该类主要是检测price和支付
 */
public class GetjarPayManager {
	private static final String LOG_TAG = "GetjarPayManager";
	/**
	 * 记载Pricing mPricing---xml的值
	 */
	private Pricing mPricing = null;
	/**
	 * 记载xml的值
	 */
	private ArrayList<Pricing> mPrices = new ArrayList<Pricing>();
	/**
	 * pay页面空间
	 */
	private PayActivity mPayActivity;
	/**
	 * getjar context
	 */
	private GetJarContext mGjContext;
	/**
	 * 上下文
	 */
	private Context mApplicationContext;
	/**
	 * GetJarAsyncTask是否完成
	 */
	private boolean mIsGetJarProcessing = false;
	/**
	 * 用来记载xml里面解析到的值，不同国家不同价格不同方式(价格都是xml当前记载的)
	 */
	private volatile Map<String, Integer> mSolidPrice;
	/**
	 * Region code to price for relative pricing, with an "others" entry as fallback. Both maps are
	 * filled by the background task and read on the main thread, and volatile makes each
	 * assignment visible across those threads.
	 */
	private volatile Map<String, Integer> mRelativedPrice;
	/**
	 * xml中没有到的国家的默认价格----用来计算
	 */
	private int mDefaultPrice = 90;
	/**
	 * 当前选择的价格---默认是xml的价格---如果这里请求到了值--就是请求到的值
	 */
	private int mGetJarPrice = 90;
	/**
	 * 主要用来请求handler.post---执行提示用户付钱成功的操作
	 * 
	 */
	private Handler mHandler;
	/**
	 * 纪录getJar的操作
	 */
	private PurchaseStateManager mPurchaseStateManager;

	/**
	 * Keeps the application context rather than the activity for resources and preferences.
	 * RewardsReceiver is built with a null handler, so its results arrive on whatever thread sends
	 * them rather than through a looper.
	 */
	public GetjarPayManager(PayActivity getJarActivity, Context applicationContext)
			throws InterruptedException {
		mApplicationContext = applicationContext.getApplicationContext();
		mPayActivity = getJarActivity;
		
        mGjContext =  GetJarManager.createContext(
        		"YOUR_GETJAR_APP_TOKEN",
        		"YOUR_GETJAR_PUBLIC_KEY",
                mApplicationContext,
                new RewardsReceiver(null));
        // Bound to the looper of the thread that constructs the manager; RewardsReceiver posts the
        // success screen through it.
        mHandler = new Handler();
        mPurchaseStateManager = new PurchaseStateManager(applicationContext);
	}
	
    /**
	 * 跳转到GetjarPayManager--如果GetJarAsyncTask没有完结---不响应
	 */
	public void gotoGetjarPay() {
		// The flag is set in onPreExecute and cleared at the end of onPostExecute, so taps while a
		// check is running are ignored.
		if (!mIsGetJarProcessing) {
			new GetJarAsyncTask().execute();
		}
	}
	
	/**
	 * 获取购物页面
	 */
	public void showGetJarPage() {
		// 动态获取价格
		mGetJarPrice = mPurchaseStateManager.getShowRewardsPrice();
		// 获取产品
		GetJarPage getJarPage = new GetJarPage(mGjContext);
		// Reuses the price saved by saveShowRewards; with nothing saved, getShowRewardsPrice
		// returns 0 and the product is built with price 0.
		Product product = getUpgradeProduct(mGetJarPrice);
		getJarPage.setProduct(product);
		getJarPage.showPage();
	}
	
    /**
     * Checks whether the upgrade product is already licensed for this user.
     */
    private boolean checkForLicenses() {
        // Any SDK failure is swallowed and reported as not licensed, which sends the task to the
        // pricing path instead of closing the screen.
        boolean hasPay = false;
        try {
            showProgressTip(mApplicationContext.getString(R.string.get_jar_tip_check_for_purchases));
            
            Licensing licensing = new Licensing(mGjContext);
            // The id comes from the package name through the same helper getUpgradeProduct uses,
            // so a license bought on the page matches this check.
            hasPay =licensing.isUnmanagedProductLicensed(
            		Util.getGetjarPaidID(mApplicationContext.getPackageName()));
            
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return hasPay;
    }
    
    
    /**
     * Completes the relative-price path. It uses the SDK's recommended price for mPricing, else
     * its base price, and replaces a non-positive result with 90 before opening the page. For
     * example, a base price of 120 with a recommendation of 100 opens the page at 100 and saves
     * 100; a null response opens it at 120.
     */
    private class RecommendedPricesCallBack implements RecommendedPricesListener {
        /**
         * The event callback for a request to fetch recommended prices.
         * 
         * @param recommendedPrices
         *            The response from the operation to fetch recommended
         *            prices; the base price is used when it is null.
         */
        public void recommendedPricesEvent(
                RecommendedPrices recommendedPrices) {
			try {
				int getPrice = 0;
				if (recommendedPrices != null
						&& recommendedPrices.getRecommendedPrice(mPricing) != null) {
					getPrice = recommendedPrices.getRecommendedPrice(mPricing);
				} else {
					getPrice = mPricing.getBasePrice();
				}
				
				if (getPrice <= 0) {
					getPrice = 90;
				}
				mGetJarPrice = getPrice;
				// 动态获取产品
				Product product = getUpgradeProduct(getPrice);
				
				GetJarPage getJarPage = new GetJarPage(mGjContext);
		        getJarPage.setProduct(product);
		        getJarPage.showPage();
		        // Saving after showPage lets showGetJarPage reopen at this same price; a
		        // CloseResponse clears it again.
		        mPurchaseStateManager.saveShowRewards(product.getProductId(), mGetJarPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    
	/**
	 * 判断是否有登陆账户和是否付过钱
	 */
	class GetJarAsyncTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			mIsGetJarProcessing = true;
		}

		@Override
		protected Integer doInBackground(Void... args) {
			// Result codes read by onPostExecute: 1 means no user, 2 already licensed, 3 not
			// licensed with price tables loaded.
			int result = 1;
			// Runs on the worker thread; showProgressTip switches to the UI thread itself.
			showProgressTip(mApplicationContext.getString(R.string.get_jar_tip_singin));
            User user = ensureUserAuth(mApplicationContext.getString(R.string.account_needed_user_auth_title));
            if (user != null) {
            	boolean hasPay = checkForLicenses();
            	if (hasPay) {
            		result = 2;
            	} else {
            		result = 3;
            		// Tables are parsed once and cached on the manager, so later runs reuse them.
            		if (mSolidPrice == null) {
	            		mSolidPrice = XMLParser.parsePricesValues
	            				(mApplicationContext, R.xml.getjar_solid_prices);
            		}
            		if (mRelativedPrice == null) {
	            		mRelativedPrice = XMLParser.parsePricesValues
	            				(mApplicationContext, R.xml.getjar_relatived_prices);
            		}
            	}

            }
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1: {
				// 退出
				mPayActivity.closeActivityByGetjarPayMethod();
			} break;
			case 2: {
				// 已经付费成功
				Util.saveThemePurchaseState(mApplicationContext.getPackageName(),
						true, mApplicationContext);
				// Local copy plus the isFinishing check keeps a closed screen from being updated.
				PayActivity getJarActivity = mPayActivity;
				if (getJarActivity != null && !getJarActivity.isFinishing()) {
					getJarActivity.sendBroadcastPurchaseSuccess();
					getJarActivity.showPaySucceed();
				}
			} break;
			case 3: {
				// 没有付钱
				// 判断价格
				try {
					// Lookup order is the fixed table by region, then the relative table by
					// region, then the relative "others" entry, then 90. Only a hit in the fixed
					// table makes the price fixed. For example, a code mapped to 50 in the fixed
					// table opens the page at 50 at once, while a code mapped to 120 only in the
					// relative table is sent for a recommended price.
					String code = Util.getRegionCode(mApplicationContext);
					int priceType = 0;
					// 0--相对价格；1--固定价格
					if (mSolidPrice != null
							&& mSolidPrice.containsKey(code)) {
						priceType = 1;
						mDefaultPrice = mSolidPrice.get(code);
					} else if (mRelativedPrice != null
							&& mRelativedPrice.containsKey(code)) {
						mDefaultPrice = mRelativedPrice.get(code);
					} else if (mRelativedPrice != null
							&& mRelativedPrice.containsKey("others")) {
						mDefaultPrice = mRelativedPrice.get("others");
					} else {
						mDefaultPrice = 90;
					}
					if (priceType == 0) {
						// 相对
						mGetJarPrice = mDefaultPrice;
						mPricing = new Pricing(mGetJarPrice);
						// The callback looks up its answer by mPricing, so mPricing must be
						// assigned and in the list before the request goes out.
						mPrices.add(mPricing);
						showProgressTip(mApplicationContext.getString(R.string.get_jar_tip_check_deals));
						Localization localization = new Localization(mGjContext);
						localization.getRecommendedPricesAsync(mPrices,
								new RecommendedPricesCallBack());
					} else {
						// 固定价格
						mGetJarPrice = mDefaultPrice;
					    Product product = getUpgradeProduct(mGetJarPrice);
					    GetJarPage getJarPage = new GetJarPage(mGjContext);
					    getJarPage.setProduct(product);
					    getJarPage.showPage();
					    mPurchaseStateManager.saveShowRewards(product.getProductId(), mGetJarPrice);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			}
			
			// Runs after every branch; on the relative path the recommended-price request is still
			// outstanding here, so another run can already start.
			mIsGetJarProcessing = false;
		}

	}

    /**
     * Select a user.
     * 
     * @param theTitle
     *            the title to use on the 'we need an account screen'
     */
    private User ensureUserAuth(String theTitle) {
        // An empty title throws before any SDK call. SDK errors are swallowed and return null,
        // which the task treats as result 1 and closes the pay screen.
        if (StringUtility.isNullOrEmpty(theTitle)) {
            throw new IllegalArgumentException("theTitle cannot be null");
        }
        User user = null;
        try {
        	UserAuth userAuth = new UserAuth(mGjContext);
        	user = userAuth.ensureUser(theTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return user;
    }
    
    
    /**
     * Only the price varies. The id, name and description come from the package and app name, and
     * the license is scoped to the GetJar user.
     */
    private LicensableProduct getUpgradeProduct(int priceFromServer) {
    	return new LicensableProduct(
    			Util.getGetjarPaidID(mApplicationContext.getPackageName()),
    			mApplicationContext.getString(R.string.app_name),
    			mApplicationContext.getString(R.string.app_name),
    			priceFromServer,
    			R.drawable.ic_launcher,
    			License.LicenseScope.USER);
    }
	
	/**
	 * 页面显示
	 */
	private void showProgressTip(final String msg) {
		final PayActivity getJarActivity = mPayActivity;
		if (getJarActivity != null && !getJarActivity.isFinishing()) {
			// doInBackground calls this from a worker thread, so there the tip is posted to the UI
			// thread; on the main thread it is applied directly.
			if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
				getJarActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getJarActivity.showLoadingTip(msg);
					}
				});
			} else {
				getJarActivity.showLoadingTip(msg);
			}
		}
	}
	
	  /**
	   * Receives the GetJar page's outcome as Bundle values and scans them by type. mIsBuy stays
	   * true after a purchase, so a later CloseResponse leaves the activity open to show success.
	   */
	  public class RewardsReceiver extends ResultReceiver {
	        /**
	         * The interface to receive asynchronous notification from the GetJar
	         * screen regarding information about transaction.
	         * 
	         * @param handler Handler on which the RewardsReceiver will call back.
	         */
	        
	        private boolean mIsBuy = false;
	        
	        public RewardsReceiver(Handler handler) {
	            super(handler);
	        }
	        @Override
	        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
	            // The loop stops at the first CloseResponse; a purchase response met before it has
	            // already been handled.
	            for (String key : resultData.keySet()) {
	                Object object = resultData.get(key);
	                
	                if (object instanceof PurchaseSucceededResponse) {
	                	PurchaseSucceededResponse purchaseSucceededResponse = (PurchaseSucceededResponse) object;
	                	String productName = purchaseSucceededResponse.getProductName();
	                	long amount = purchaseSucceededResponse.getAmount();
	                	Log.d(LOG_TAG, "productName:" + productName + " , amount:" + amount);
	                	mIsBuy = true;
						
						// Stored before touching the activity, so the purchase is kept even if the
						// screen is already finishing.
						Util.saveThemePurchaseState(mApplicationContext.getPackageName(),
								true, mApplicationContext);
						final PayActivity getJarActivity = mPayActivity;
						if (getJarActivity != null && !getJarActivity.isFinishing()) {
							getJarActivity.sendBroadcastPurchaseSuccess();
							// With no handler the receiver runs on the sending thread, so the
							// success screen is posted to mHandler.
							mHandler.post(new Runnable() {	
								@Override
								public void run() {
									getJarActivity.showPaySucceed();
								}
							});
						}
	                	
	                } else if (object instanceof CloseResponse) {
	                	Log.d(LOG_TAG, "CloseResponse..");
	                	// Clears the saved product and price on every close, bought or not.
	                	mPurchaseStateManager.removeShowRewards();
						// 非支付成功，关闭页面
						if (!mIsBuy) {
							PayActivity getJarActivity = mPayActivity;
							if (getJarActivity != null && !getJarActivity.isFinishing()) {
								getJarActivity.finish();
							}
						}
						break;
	                } 
	            }
	        }
	    }
}
