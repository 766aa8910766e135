/*
 * Sets up the whole process and owns the single in-app billing client. onCreate builds the
 * analytics tracker, starts Stetho only in debuggable builds, initializes the local database and
 * cache, and forces overflow-menu behaviour. It also fetches an id when none is stored, then
 * starts async tasks that initialize billing and resend the stored coin and subscription purchase
 * records. The static BillingProcessor is created lazily by getBillingProcessor, or directly by
 * initBillingProcessor. Its handler sends each purchase down a coin path (consume, store, sync) or
 * a subscription path (hide ads, broadcast, reset free counters, store, sync), and updates static
 * flags that other screens read.
 */
package com.cylerex.fcsocial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.facebook.stetho.Stetho;
import com.cylerex.fcsocial.common.GetIaIdAsyncTask;
import com.cylerex.fcsocial.common.LastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.common.asyncTask.InitializeBillingProcessorAsyncTask;
import com.cylerex.fcsocial.environment.FcsEnvironment;
import com.cylerex.fcsocial.giftAndCoin.config.CoinConfig;
import com.cylerex.fcsocial.giftAndCoin.task.PurchaseCoinAsyncTask;
import com.cylerex.fcsocial.inappbillingv3.InAppBillingConfig;
import com.cylerex.fcsocial.localdatabase.DBAdapter;
import com.cylerex.fcsocial.proportionalimageviewer.FcsCacheManager;
import com.cylerex.fcsocial.purchaseSubscription.asyncTask.SubscriptionLastSyncUpdateAsyncTask;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.model.PurchaseResultDetail;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FcsApplication extends MultiDexApplication {
    public static final String TAG = "FcsApplication";

    public static Tracker fcsTracker;

    private static AdRequest adRequest = null;
    /**
     * Only onBillingInitialized sets this, and nothing in this class sets it back to false, so
     * once billing connects it stays true for the life of the process.
     */
    private static boolean isBillingInitialized = false;
    private static boolean isFastQuestionShowed = false;



    public static boolean getIsFastQuestionShowed() {
        return isFastQuestionShowed;
    }

    public static void setIsFastQuestionShowed(boolean showed) {
        isFastQuestionShowed = showed;
    }

    private static BillingProcessor billingProcessor;

    public static boolean isBillingInitialized() {
        return isBillingInitialized;
    }

    /**
     * Builds the AdRequest on the first call and returns the same instance on every later call.
     */
    public static com.google.android.gms.ads.AdRequest getAdRequest() {
        if (adRequest == null) {
            adRequest = TaskUtils.getAdRequestBuilder();
        }
        return adRequest;
    }

    /**
     * Product id of the purchase in progress. onBillingError reports a failure only when this is
     * non-empty, so it has to be set before a purchase is launched for errors to reach the server.
     */
    public static String billing_package_type = "";
    /**
     * Each call replaces any existing processor, and the new handler keeps ownerActivity as the
     * context for its toasts, broadcasts, preference writes and sync tasks.
     */
    public static void initBillingProcessor(final Context ownerActivity) {
        billingProcessor = new BillingProcessor(ownerActivity, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                // A purchase counts as real only when the signature check passes and the order id
                // starts with "GPA". Anything else is stored as a failed subscription record.
                boolean isPurchaseValid = billingProcessor.isValidPurchaseInfo(details);
                if(isPurchaseValid && details.purchaseData.orderId.startsWith("GPA")) {

                    boolean isCoinProduct = false;
                    // Coin products are found by exact match against
                    // InAppBillingConfig.purchasedItems, and every other product id goes to the
                    // subscription branch.
                    for (String id : InAppBillingConfig.purchasedItems) {
                        if (id.equals(productId)) {
                            isCoinProduct = true;
                            break;
                        }
                    }
                    if (isCoinProduct) {
                        // Consuming lets the same coin product be bought again. Both result
                        // callbacks are empty, so the record below is stored whether or not
                        // consumption succeeds.
                        billingProcessor.consumePurchaseAsync(productId, new BillingProcessor.IPurchasesResponseListener() {
                            @Override
                            public void onPurchasesSuccess() {

                            }

                            @Override
                            public void onPurchasesError() {

                            }
                        });

                        int packageId = CoinConfig.getPackageIdByIAP(productId);
                        String vlit = details.purchaseData.orderId;
                        String googleToken = details.purchaseData.purchaseToken;
                        // Coin records are stamped with the current UTC time from TaskUtils, while
                        // subscription records use the purchase time carried in the purchase data.
                        long purchaseDate = TaskUtils.getCurrentSystemTimeInUtc();
                        DBRequestHandler.insertPurchaseCoinInfo(packageId, vlit, googleToken, purchaseDate);
                        // The task receives every stored coin record, not just this one, so
                        // records kept from earlier purchases are passed along again.
                        new PurchaseCoinAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseCoinInfo(), 0).execute();
                    }
                    else {
                        // A valid subscription turns ads off and broadcasts "data changed" so
                        // listening screens can refresh. It then zeroes the free message, shout
                        // and shout-comment counters.
                        MainPageActivity.can_show_ads = false;
                        Intent charIntent = new Intent("data changed");
                        ownerActivity.sendBroadcast(charIntent);
                        UserPreferences.setFreeMsgNo(ownerActivity, 0);
                        UserPreferences.setFreeShoutNo(ownerActivity, 0);
                        UserPreferences.setFreeShoutCommentNo(ownerActivity, 0);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                        String pckageId = productId;
                        String vlit = details.purchaseData.orderId;
                        String googleToken = details.purchaseData.purchaseToken;
                        long purchaseDate = details.purchaseData.purchaseTime.getTime();
                        String status = "success";
                        DBRequestHandler.insertPurchaseSubscriptionInfo(pckageId, vlit, googleToken, purchaseDate, status);
                        new SubscriptionLastSyncUpdateAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0).execute();
                    }
                } else {
                    // A rejected purchase is recorded with an empty order id and token, status
                    // "Fail", and the device's current time, then synced like a real one.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                    String pckageId = productId;
                    String vlit = "";
                    String googleToken = "";
                    long purchaseDate = (new Date()).getTime();
                    String status = "Fail";
                    DBRequestHandler.insertPurchaseSubscriptionInfo(pckageId, vlit, googleToken, purchaseDate, status);
                    new SubscriptionLastSyncUpdateAsyncTask(ownerActivity, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0).execute();
                }
            }

            @Override
            public void onBillingError(int i, Throwable throwable) {
                // The debug toast appears only when the environment type is 1.
                if(FcsEnvironment.getAppEnvironment().getType() == 1) {
                    Toast.makeText(ownerActivity, "onBillingError: " + Integer.toString(i), Toast.LENGTH_LONG).show();
                }

                // An error is reported only if billing_package_type holds a product id. The result
                // carries "fail", an empty order id and token, and the current local time as a
                // 12-digit yyyyMMddHHmm string.
                if(TaskUtils.isNotEmpty(billing_package_type)) {
                    String productId = billing_package_type;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
                    String strDate = sdf.format(new Date());
                    PurchaseResultDetail detail = new PurchaseResultDetail();
                    detail.setResult("fail");
                    detail.setPackageId(productId);
                    detail.setgOrderId("");
                    detail.setGoogleToken("");
                    detail.setPurchaseDate(strDate);
                    new LastSyncUpdateAsyncTask(ownerActivity, detail).execute();
                }
            }

            @Override
            public void onBillingInitialized() {
                if(FcsEnvironment.getAppEnvironment().getType() == 1) {
                    Toast.makeText(ownerActivity, "onBillingInitialized", Toast.LENGTH_LONG).show();
                    Log.d(TAG, "CheckResumeAppBillOne = ");
                }

                isBillingInitialized = true;

                // Only a null result leaves ads on. Any returned list turns ads off and notifies
                // listeners.
                if (TaskUtils.getSubcribtionItemList(billingProcessor) != null) {
                    //no need to show ads
                    MainPageActivity.can_show_ads = false;
                    Intent charIntent = new Intent("data changed");
                    ownerActivity.sendBroadcast(charIntent);
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                if(FcsEnvironment.getAppEnvironment().getType() == 1) {
                    Toast.makeText(ownerActivity, "onPurchaseHistoryRestored", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * The context passed on the first call becomes the handler's context for all later billing
     * callbacks, even if later callers pass a different one.
     */
    public static BillingProcessor getBillingProcessor(Context context) {
        if (billingProcessor == null) {
            initBillingProcessor(context);
        }
        return billingProcessor;
    }


    private static void log(String message) {
        android.util.Log.d("Billing", message);
    }
    /**
     * Synchronized so concurrent callers share one tracker. Hits are dispatched every 15 seconds,
     * and advertising-id collection is turned on.
     */
    synchronized public Tracker getDefaultTracker() {
        if (fcsTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);
            fcsTracker = analytics.newTracker(R.xml.app_tracker_dev);
            fcsTracker.enableAdvertisingIdCollection(true);
        }
        return fcsTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getDefaultTracker();
        initializeStetho();

        // Initialize DBAdapter and FcsCacheManager
        DBAdapter.getInstance().init(getApplicationContext());
        FcsCacheManager.getInstance().init(getApplicationContext());

        // Setting the framework's private permanent-menu-key field to false makes the device
        // report no hardware menu key, so the action bar shows its overflow button. If the lookup
        // or write throws, the exception is printed and startup goes on.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An id of 0 means none is stored. The fetch runs only when a network is available, and
        // since this runs on every launch it is tried again on the next start.
        int iaId = UserPreferences.getIaId(this);
        if(iaId == 0 && TaskUtils.isNetworkAvailable(this)) {
            new GetIaIdAsyncTask(this, 1).execute();
        }

        // Billing starts asynchronously, so isBillingInitialized stays false until
        // onBillingInitialized fires.
        new InitializeBillingProcessorAsyncTask(this).execute();

        // On every launch all stored coin and subscription records are handed to the sync tasks
        // again, including those saved in earlier sessions.
        new PurchaseCoinAsyncTask(this, DBRequestHandler.getAllPurchaseCoinInfo(), 0).execute();
        new SubscriptionLastSyncUpdateAsyncTask(this, DBRequestHandler.getAllPurchaseSubscriptionInfo(), 0).execute();
    }

    private void initializeStetho() {
        // Returns early unless the app is debuggable, so release builds never start the Stetho
        // inspector.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return;
        }
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build()

        );

    }

}
