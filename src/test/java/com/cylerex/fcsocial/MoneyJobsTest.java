/*
 * Tests paid features and ads against the stub servers. It covers the remove-ads plans dialog, how
 * purchases are checked, recorded and reported, and coin packs bought from another user's profile.
 * It also covers resending stored purchases at start, the chat title label, sharing, and banners.
 * Purchases enter through storeCompletes, which calls the billing handler held by the
 * application's BillingProcessor. Tests then poll the local purchase tables and the stub server's
 * event log to see each purchase recorded, reported and dropped. MainPageActivity.can_show_ads is
 * a static shared with the app, so it is reset around every test.
 */
package com.cylerex.fcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.fcm.FCMMessagingService;
import com.cylerex.fcsocial.giftAndCoin.config.CoinConfig;
import com.cylerex.fcsocial.giftAndCoin.task.PurchaseCoinAsyncTask;
import com.cylerex.fcsocial.inappbillingv3.InAppBillingConfig;
import com.cylerex.fcsocial.profile.friends.FriendsProfileFragment;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.stub.server.StubServers;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Remove ads, the chat title's label, buy coins, share the app, purchase replay at
 * start, ads. Play billing is not rebuilt: the real BillingProcessor runs, can't reach a store and so prices nothing; a
 * test plays the store's part by calling
 * the handler that FcsApplication gave the processor, as the library does when a purchase completes. The app's
 * licence key is a placeholder, so only Google's unsigned test product passes the library's signature check; for a coin
 * pack, whose order can't pass it, the test begins behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends StandInTest {

    /**
     * The application Robolectric creates for each test; preferences and purchases are read
     * through it in tests that start no activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Statics live on between tests as they would not between processes.
        MainPageActivity.can_show_ads = true;
        // Like the ads flag, the billing processor is set up again before every test, so
        // storeCompletes always finds one for this application.
        FcsApplication.initBillingProcessor(app);
    }

    @After
    public void adsBackOn() {
        // Reset after each test as well, because the subscription tests turn ads off.
        MainPageActivity.can_show_ads = true;
    }

    /** Plays the store: hands the app a completed purchase as the library would, with the store's signature. */
    private void storeCompletes(String productId, String orderId, String signature) throws Exception {
        // The JSON holds the fields PurchaseInfo reads; purchaseState 0 is a completed purchase.
        // The token is built from the order id, so order GPA.3372-1111 gets purchase token
        // token-GPA.3372-1111.
        String data = new JSONObject().put("orderId", orderId).put("packageName", app.getPackageName()).put("productId", productId)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "token-" + orderId).toString();
        // The handler is a private field of BillingProcessor, so reflection reads it; no store
        // connection is needed to call it.
        Field handler = BillingProcessor.class.getDeclaredField("eventHandler");
        handler.setAccessible(true);
        ((BillingProcessor.IBillingHandler) handler.get(FcsApplication.getBillingProcessor(app)))
                .onProductPurchased(productId, new PurchaseInfo(data, signature));
        // Runs what the handler posted to the main thread, such as turning ads off, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The purchase reports the app server got (lastsyncupdate), each with its detail. */
    private static List<String> purchaseReports() {
        List<String> reports = new ArrayList<>();
        // Keeps the whole event text, prefix and JSON detail alike, for the caller to parse.
        for (String event : StubServers.events()) if (event.contains("purchase_result")) reports.add(event);
        return reports;
    }

    private MainPageActivity openMore(String email, String nick, String gender) {
        logIn(email, nick, gender);
        MainPageActivity main = startFromLauncher().get();
        // Waits until start-up registration has stored the install id, so the drawer steps do not
        // race it.
        waitUntil(() -> UserPreferences.getIaId(main) != 0);
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.MORE.ordinal());
        return main;
    }

    private static void tapMoreRow(MainPageActivity main, int row) {
        RecyclerView more = main.findViewById(R.id.moreRecyclerView);
        // The row must already be bound: findViewHolderForAdapterPosition returns null for an
        // unbound position, and this helper does not scroll.
        more.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removeAdsOffersPlansNoStorePricesAndAPurchaseTheStoreCompletesSubscribes() throws Exception {
        MainPageActivity main = openMore("bob@example.com", "Bob", "M");
        // Non-zero free counts are set so the zeroes checked later show the subscription cleared
        // them.
        UserPreferences.setFreeMsgNo(main, 3);
        UserPreferences.setFreeShoutNo(main, 2);

        tapMoreRow(main, FcsKeys.DRAWER_MORE_ITEMS.SUBSCRIPTION.ordinal());
        Dialog plans = ShadowDialog.getLatestDialog();
        assertTrue(plans.isShowing());
        for (int plan : new int[]{R.id.ll_1_month, R.id.ll_6_months, R.id.ll_12_months}) {
            assertFalse(plans.findViewById(plan).hasOnClickListeners()); // a plan is chosen only once the store prices it
        }
        assertTrue(MainPageActivity.can_show_ads);
        assertTrue(DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());

        // A GPA order id for the test product passes the handler's checks, so ads go off and both
        // free counts drop to zero.
        storeCompletes(InAppBillingConfig.TEST_SUBSCRIPTION_ID, "GPA.3372-1111", "");
        assertFalse(MainPageActivity.can_show_ads);
        assertEquals(0, UserPreferences.getFreeMsgNo(main));
        assertEquals(0, UserPreferences.getFreeShoutNo(main));
        // Recorded, reported to the app server from the record, then dropped from the local table.
        waitUntil(() -> DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
        assertEquals(1, purchaseReports().size());
        // The regex strips every character before the first brace. So an event reading abc
        // {"result":"success"} parses as the JSON object alone.
        JSONObject report = new JSONObject(purchaseReports().get(0).replaceFirst("^[^{]*", ""));
        assertEquals("success", report.getString("result"));
        assertEquals("GPA.3372-1111", report.getString("gorderid"));
    }

    @Test
    public void onlyASignedGpaOrderCountsAndEveryOtherPurchaseIsRecordedAsFailed() throws Exception {
        // No activity is started: storeCompletes reaches the handler through the application
        // alone.
        logIn("bob@example.com", "Bob", "M");
        waitUntil(() -> UserPreferences.getIaId(app) != 0);

        storeCompletes(InAppBillingConfig.inapp1month, "GPA.3372-2222", "c2lnbmVk"); // no key can check this signature
        storeCompletes(InAppBillingConfig.TEST_SUBSCRIPTION_ID, "12999763169054705758.1371079406387615", ""); // not a GPA order
        assertTrue(MainPageActivity.can_show_ads);
        // Even the failed purchases are written to the local table and reported. An empty table
        // therefore means both reports went out.
        waitUntil(() -> DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
        List<String> products = new ArrayList<>();
        for (String event : purchaseReports()) {
            JSONObject report = new JSONObject(event.replaceFirst("^[^{]*", ""));
            assertEquals("Fail", report.getString("result"));
            // A failed report carries an empty gorderid, even for the purchase whose order id
            // began with GPA.
            assertEquals("", report.getString("gorderid"));
            products.add(report.getString("packageid"));
        }
        // Report order is not asserted, only that each product appears once among the failures.
        assertTrue(products.contains(InAppBillingConfig.inapp1month) && products.contains(InAppBillingConfig.TEST_SUBSCRIPTION_ID));
    }

    @Test
    public void coinsFromAFriendsProfileShowPacksAndOnlyAnOrderPastTheLicenceCheckIsCreditedAndShown() throws Exception {
        // The viewing user exists on the server only through this registration. The QR code
        // returned identifies them in the push below.
        String bob = registerUser("bob@example.com", "Bob", "M").getQrcode();
        logIn("fiona@example.com", "Fiona", "F");
        MainPageActivity main = startFromLauncher().get();
        runStartedServices();
        waitUntil(() -> UserPreferences.getIaId(main) != 0 && UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
        // Bob looks at Fiona's profile; FCM brings the app server's push.
        String content = new JSONObject().put("type", "17").put("nn", "Bob").put("qrc", bob).put("pToken", "notoken").toString();
        // Robolectric builds and creates the service, and the test calls onMessageReceived
        // directly as FCM would. The body field wraps the content JSON as a string.
        FCMMessagingService fcm = Robolectric.buildService(FCMMessagingService.class).create().get();
        fcm.onMessageReceived(new RemoteMessage.Builder("fcs@fcm.googleapis.com")
                .addData("body", new JSONObject().put("content", content).toString()).build());
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.PROFILE_VIEWED.ordinal());
        RecyclerView visitors = main.findViewById(R.id.friendsRecyclerView);
        // The visitors list fills asynchronously, so the test waits for its first row to be bound
        // before tapping it.
        waitUntil(() -> visitors.findViewHolderForAdapterPosition(0) != null);
        visitors.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FriendsProfileFragment);

        androidx.appcompat.widget.Toolbar bar = main.findViewById(R.id.appBar);
        // The gift item uses a custom action view, so the click goes to that view rather than
        // through the menu item.
        bar.getMenu().findItem(R.id.action_gift).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog packs = ShadowDialog.getLatestDialog();
        assertTrue(packs.isShowing());
        for (int pack : new int[]{R.id.tv_price1, R.id.tv_price2, R.id.tv_price3, R.id.tv_price4, R.id.tv_price5}) {
            // With no store prices, no pack can be chosen, just as with the subscription plans.
            assertFalse(packs.findViewById(pack).hasOnClickListeners());
        }

        // A coin pack bought from the store: no key here can check its signature, so it is recorded as failed.
        StubServers.approvePurchase("GPA.3372-3333");
        // The server is set to accept this order, so the failure below comes only from the app's
        // own signature check.
        storeCompletes(InAppBillingConfig.purchasedItems[0], "GPA.3372-3333", "c2lnbmVk");
        // Nothing is kept locally and no coins are added; the only trace is one failed report.
        assertTrue(DBRequestHandler.getAllPurchaseCoinInfo().isEmpty());
        waitUntil(() -> purchaseReports().size() == 1);
        assertTrue(purchaseReports().get(0).contains("\"result\":\"Fail\""));
        assertEquals(0, UserPreferences.getGiftBalance(main));

        // The test begins behind that check: what the handler does with a coin order that passes it.
        DBRequestHandler.insertPurchaseCoinInfo(CoinConfig.getPackageIdByIAP(InAppBillingConfig.purchasedItems[0]),
                "GPA.3372-3333", "token-3333", System.currentTimeMillis());
        // Runs the task on the row just inserted, with the server already approving that order.
        // The task credits the coins and then clears the row.
        new PurchaseCoinAsyncTask(app, DBRequestHandler.getAllPurchaseCoinInfo(), 0).execute();
        TextView balance = bar.getMenu().findItem(R.id.action_gift).getActionView().findViewById(R.id.tv_coin);
        // The balance is read from the toolbar's gift view, so the wait covers both the credit and
        // its display.
        waitUntil(() -> DBRequestHandler.getAllPurchaseCoinInfo().isEmpty() && "148".contentEquals(balance.getText()));
    }

    @Test
    public void aStartResendsStoredPurchasesAndDropsOnlyThoseTheServerAccepts() throws Exception {
        logIn("fiona@example.com", "Fiona", "F");
        waitUntil(() -> UserPreferences.getIaId(app) != 0);
        // Left by an earlier run whose reports did not get through.
        DBRequestHandler.insertPurchaseCoinInfo(1, "GPA.3372-4444", "token-4444", 1700000000000L);
        DBRequestHandler.insertPurchaseCoinInfo(2, "GPA.3372-5555", "token-5555", 1700000000000L);
        // The subscription row is stored with result success, and no server approval is set up for
        // it.
        DBRequestHandler.insertPurchaseSubscriptionInfo(InAppBillingConfig.inapp1month, "GPA.3372-6666", "token-6666", 1700000000000L, "success");
        // Only the first coin order is approved, so the start should drop it and keep the second.
        StubServers.approvePurchase("GPA.3372-4444");

        ((FcsApplication) app).onCreate();
        // After the repeated start, one coin row must remain and the subscription table must be
        // empty, its report having been sent.
        waitUntil(() -> DBRequestHandler.getAllPurchaseCoinInfo().size() == 1 && DBRequestHandler.getAllPurchaseSubscriptionInfo().isEmpty());
        assertEquals("GPA.3372-5555", DBRequestHandler.getAllPurchaseCoinInfo().get(0).getGoogleOrderId()); // unpaid: kept, sent again
        assertTrue(purchaseReports().get(0).contains("GPA.3372-6666"));

        // No further start follows, so the app itself must resend the kept order. The balance then
        // reaches the sum of both credits, 148 plus 289.
        StubServers.approvePurchase("GPA.3372-5555");
        waitUntil(() -> DBRequestHandler.getAllPurchaseCoinInfo().isEmpty() && UserPreferences.getGiftBalance(app) == 148 + 289);
    }

    /** Logs in, starts the app until the user's profile is in and opens the drawer's Chat row; returns the title shown. */
    private static String chatPageTitle(String email, String nick, String gender) {
        logIn(email, nick, gender);
        MainPageActivity main = startFromLauncher().get();
        // Only the user info service is run, which stores the profile the chat title depends on.
        runStartedServices(UserInfoRetrieverService.class);
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.CHAT.ordinal());
        return main.getSupportActionBar().getTitle().toString();
    }

    /** The Chat page's title carries the "not serious" label for a man without a subscription, and none for a woman. */
    @Test
    public void theChatTitleLabelsOnlyAManWithoutSubscription() {
        assertEquals("Chat (not serious)", chatPageTitle("bob@example.com", "Bob", "M"));
        assertEquals("Chat", chatPageTitle("fiona@example.com", "Fiona", "F"));
    }

    @Test
    public void shareHandsTheAppsLinkToTheSystemChooser() {
        MainPageActivity main = openMore("fiona@example.com", "Fiona", "F");
        tapMoreRow(main, FcsKeys.DRAWER_MORE_ITEMS.SHARE.ordinal());
        // The share goes through the system chooser, which wraps the real send intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with id= followed by this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + main.getPackageName()));
        assertNotNull(share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bannersShowNoAdHereWhileThePagesWorkAndASubscriptionTakesThemAway() throws Exception {
        logIn("fiona@example.com", "Fiona", "F");
        MainPageActivity main = startFromLauncher().get();
        // The main page opens on the search page, whose banner container holds an AdView even
        // though no ad loads here.
        ViewGroup banner = main.findViewById(R.id.ad_view_container); // on the search page
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // A valid subscription turns ads off, so pages opened afterwards must leave their banner
        // container hidden and empty.
        storeCompletes(InAppBillingConfig.TEST_SUBSCRIPTION_ID, "GPA.3372-8888", "");
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.SHOUT.ordinal());
        // Looked up again, because the shouts page brings its own container.
        banner = main.findViewById(R.id.ad_view_container); // on the shouts page
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }
}
