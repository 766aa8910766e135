/*
 * Drives the app's push handling end to end under Robolectric. A shared setup signs Bob up and
 * brings Fiona to the main page. Each test then hands FCMMessagingService a message shaped as the
 * app server sends it, lets the main looper run, and checks three things: the notices posted to
 * the shadow NotificationManager, the local database and the preferences. The fields main,
 * bobToken and bob are filled by fionaOnTheMainPage and read by chatWithFiona and tap, so that
 * setup must come first. The legacy test instead broadcasts a GCM receive intent, and the last
 * test rebuilds the main page from each notice's saved intent.
 */
package com.cylerex.fcsocial.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.chat.conversation.ConversationViewPagerFragment;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.gcmNotification.gcmclient.GcmIntentService;
import com.cylerex.fcsocial.profile.me.MeProfileFragment;
import com.cylerex.fcsocial.shout.ShoutCommentsFragment;
import com.cylerex.fcsocial.visitedProfile.VisitedProfileFragment;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SendGiftResponse;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages: the push token, pushes by type through FCM and through the legacy GCM receiver, and
 * tapping their notices.
 * Firebase Cloud Messaging is not rebuilt: a test plays its part by calling FCMMessagingService as FCM does, with the
 * data the app server would have pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends StandInTest {

    /**
     * Application context used for the notification manager, broadcasts and preference reads that
     * need no activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The main page under test; fionaOnTheMainPage sets it and tap replaces it with the page
     * rebuilt from a notice, so later reads see the last one opened.
     */
    private MainPageActivity main;
    /**
     * Bob's access token from sign-up, used to write chat messages and make server calls as the
     * sender.
     */
    private String bobToken;
    /**
     * Bob's QR code from sign-up; pushes carry it as uids or qrc to name the sender, and the
     * blocking step stores it.
     */
    private String bob;

    /** Bob is on the app server; Fiona logs in, the main page runs its services, and FCM hands the app its token. */
    private void fionaOnTheMainPage() {
        SignInResponse signIn = registerUser("bob@example.com", "Bob", "M");
        bobToken = signIn.getAtoken();
        bob = signIn.getQrcode();
        logIn("fiona@example.com", "Fiona", "F");
        main = startFromLauncher().get();
        // Runs the services the main page started, so the profile fetch that the next wait watches
        // can finish.
        runStartedServices();
        // Blocks until the started services have stored Fiona's profile in preferences.
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
        // The token callback starts registration with the app server; the wait below holds until
        // that asynchronous call is marked done.
        fcm().onNewToken("fcm-token-fiona");
        waitUntil(() -> UserPreferences.isGcmRegisteredToFcServer(main));
    }

    /**
     * Builds and creates a new service instance on every call, the way the system does for each
     * delivery.
     */
    private FCMMessagingService fcm() {
        return Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    /** What the app server pushes: the content as a JSON text inside the body. */
    private static String push(Object... keysAndValues) throws Exception {
        JSONObject content = new JSONObject();
        // Arguments alternate key and value, and every value is stored as its string form. For
        // example, push("type", 1, "mid", 42) gives content with type "1" and mid "42". An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) content.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        // The content is nested as a string, not an object, so the body is a JSON text that holds
        // another JSON text.
        return new JSONObject().put("content", content.toString()).toString();
    }

    private void deliver(String body) {
        // Puts the body under the data key body of a message built as FCM would hand it over.
        fcm().onMessageReceived(new RemoteMessage.Builder("fcs@fcm.googleapis.com").addData("body", body).build());
        // Runs main-thread work the service posted, such as notices, before the caller asserts;
        // work on other threads still needs waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each posted notice becomes "title: text", for example "Bob: Bob sent you a message", in
        // the order the shadow manager keeps.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    private int chatWithFiona() {
        // Creates a chat session from Bob to Fiona's QR code on the server and returns its id,
        // which chat pushes carry as csid.
        return ChatRequestHandler.createChatSession(bobToken, "Bob", UserPreferences.getQrCode(main), 1).getCsid();
    }

    @Test
    public void aNewTokenIsRegisteredWithTheAppServerForTheUser() {
        logIn("fiona@example.com", "Fiona", "F");
        startFromLauncher();
        // No token has arrived yet, so push notifications read as off; the last assert shows that
        // registration turns them on.
        assertFalse(UserPreferences.isPushNotificationOn(app));
        fcm().onNewToken("fcm-token-1");
        // The token is stored locally at once, while the server registration below happens in the
        // background, hence the wait.
        assertEquals("fcm-token-1", UserPreferences.getGcmRegistrationId(app));
        waitUntil(() -> UserPreferences.isGcmRegisteredToFcServer(app));
        assertEquals("fcm-token-1", StubServers.pushId("fiona@example.com"));
        assertTrue(UserPreferences.isPushNotificationOn(app));
    }

    @Test
    public void aChatPushFetchesTheMessageAndNotifiesUnlessThatChatIsOpenOrTheSenderBlocked() throws Exception {
        fionaOnTheMainPage();
        int csid = chatWithFiona();
        long first = writeInChat(bobToken, csid, "Hi Fiona");
        deliver(push("type", 1, "nn", "Bob", "mid", first, "csid", csid, "uids", bob));
        // The push carries only the message id, so the wait is for the fetched message to reach
        // the local database.
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(first));
        // The notice's title is the sender nickname given as nn.
        assertEquals(List.of("Bob: Bob sent you a message"), shownTexts());
        // One push row is now kept for this notice.
        assertEquals(1, DBRequestHandler.getNumberOfPushNotification());

        UserPreferences.setActiveChatSessionId(main, csid); // Fiona opens the chat
        long second = writeInChat(bobToken, csid, "Are you there");
        deliver(push("type", 1, "nn", "Bob", "mid", second, "csid", csid, "uids", bob));
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(second));
        // Still one notice: with that chat marked active, the second message is stored but raises
        // none.
        assertEquals(1, shownTexts().size());

        // Swiping the notice away clears the rows kept for the next one.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the delete intent does what a swipe does; the idle lets its handler run before
        // the count is read.
        shadowOf(manager).getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DBRequestHandler.getNumberOfPushNotification());

        // A message from someone Fiona has blocked since is passed over, not stored.
        long third = writeInChat(bobToken, csid, "Why not");
        // The block is recorded only in the local database, after the third message was already
        // written to the server.
        DBRequestHandler.insertBlockUser(bob);
        deliver(push("type", 1, "nn", "Bob", "mid", third, "csid", csid, "uids", bob));
        // The last message id from a blocked user is still recorded, which gives the test
        // something to wait on since the message itself is not stored.
        waitUntil(() -> UserPreferences.getBlockedUserLastMsgId(main) == third);
        assertFalse(DBRequestHandler.messageAlreadyExist(third));
    }

    @Test
    public void eachKindOfPushRaisesItsOwnNoticeAndTheSettingsTurnNoticesAndTheMessageSoundOff() throws Exception {
        fionaOnTheMainPage();
        int csid = chatWithFiona();
        // Bob buys coins through an approved purchase so that the gift call below has a balance to
        // spend.
        StubServers.approvePurchase("GPA.3372-7777");
        ServerRequestHandler.getPurchaseCoin(bobToken, 1, 1, "GPA.3372-7777", "token-7777", System.currentTimeMillis());
        SendGiftResponse gift = ServerRequestHandler.sendGift(bobToken, 1, csid, UserPreferences.getQrCode(main), System.currentTimeMillis(), "gift-1");
        // Type 2 carries the gift's message id and time from the server reply plus the sender in
        // qrc; below, it must yield a notice and record Bob as a viewed profile.
        deliver(push("type", 2, "nn", "Bob", "mid", gift.getMsgid(), "csid", csid, "qrc", bob, "datetime", gift.getDatetime(), "gid", 1));
        // Types 4, 5, 7, 8 and 9 share one payload, a nickname and a shout id, and each yields its
        // own line in expected.
        for (int type : new int[]{4, 5, 7, 8, 9}) deliver(push("type", type, "nn", "Bob", "shoutid", 77));
        // Type 6 names both the commenter and the owner of the shout.
        deliver(push("type", 6, "othernn", "Bob", "ownernn", "Gina", "shoutid", 77));
        // Types 10 and 11 carry no fields and yield the approved and declined picture notices.
        deliver(push("type", 10));
        deliver(push("type", 11));
        deliver(push("type", 17, "nn", "Bob", "qrc", bob, "pToken", "notoken"));
        // A body whose content is plain text rather than a JSON object is shown as the notice text
        // itself.
        deliver(new JSONObject().put("content", "Happy new year").toString());

        // The gift push fetches in the background, so the wait comes before the viewed-profile
        // check.
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(gift.getMsgid()));
        assertEquals(bob, DBRequestHandler.getAllViewedUserProfile().get(0).getUid());
        List<String> expected = List.of("FcSocial: Bob sent you a gift", "FcSocial: Bob liked your shout", "FcSocial: Bob hugged your shout",
                "FcSocial: Bob commented on your shout", "FcSocial: Bob liked your comment", "FcSocial: Bob hugged your comment",
                "FcSocial: Bob also commented on the shout of Gina", "Picture Approval: Your profile picture was approved.",
                "Picture Approval: Your profile picture was declined.", "FcSocial: Someone visited your profile.", "FcSocial: Happy new year");
        // The size check together with containsAll rules out extra notices while letting their
        // order vary.
        assertEquals(expected.size(), shownTexts().size());
        assertTrue(shownTexts().containsAll(expected));

        // Settings: the notifications toggle.
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.MORE.ordinal());
        ((RecyclerView) main.findViewById(R.id.moreRecyclerView)).findViewHolderForAdapterPosition(FcsKeys.DRAWER_MORE_ITEMS.SETTING.ordinal()).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView settings = main.findViewById(R.id.fragmentSettingsList);
        // Child 2 of the settings list holds the notifications toggle and child 3 the message
        // sound toggle; getChildAt works only for rows already laid out.
        settings.getChildAt(2).findViewById(R.id.notification_button).performClick();
        assertEquals("Notifications turned off", ShadowToast.getTextOfLatestToast());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the sounds of the pushes below can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        deliver(push("type", 4, "nn", "Bob", "shoutid", 78));
        deliver(push("type", 1, "nn", "Bob", "mid", writeInChat(bobToken, csid, "Hello?"), "csid", csid, "uids", bob));
        // With notices off, neither the shout push nor the chat push adds one, so the count stays
        // at the eleven above.
        assertEquals(expected.size(), shownTexts().size());
        assertEquals(R.raw.sendreceive, players.get(0).getSourceResId()); // the message sound still plays

        // The message sound toggle.
        settings.getChildAt(3).findViewById(R.id.notification_button).performClick();
        assertEquals("Message sounds turned off", ShadowToast.getTextOfLatestToast());
        deliver(push("type", 1, "nn", "Bob", "mid", writeInChat(bobToken, csid, "Hello??"), "csid", csid, "uids", bob));
        // Index 0 is the sound from the earlier chat push; no player created after the sound
        // toggle may use sendreceive. If none was created, the loop checks nothing.
        for (int i = 1; i < players.size(); i++) assertNotEquals(R.raw.sendreceive, players.get(i).getSourceResId());
    }

    @Test
    public void aLegacyGcmPushGoesThroughTheReceiverToItsServiceAndFetchesTheMessage() throws Exception {
        fionaOnTheMainPage();
        int csid = chatWithFiona();
        long mid = writeInChat(bobToken, csid, "Hi Fiona");
        // Broadcasts what the GCM transport delivers, with the same body under the message extra.
        // The app's package is the category so that the app's receiver matches.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", push("type", 1, "nn", "Bob", "mid", mid, "csid", csid, "uids", bob)));
        shadowOf(Looper.getMainLooper()).idle();
        // The service fetches the new messages through the retriever service it starts.
        assertEquals(List.of(GcmIntentService.class, NewMessageRetrieverService.class), runStartedServices());
        // The legacy path raises the same notice text as the FCM path.
        assertEquals(List.of("Bob: Bob sent you a message"), shownTexts());
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(mid));
    }

    /** Taps the notice showing text: Android starts the main page afresh with the notice's intent; returns what it shows. */
    private Fragment tap(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // Matches on the notice text, not its title, and uses the first notice that matches.
            if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT))) {
                // The saved intent behind the notice's PendingIntent starts a new main page, which
                // replaces main for later asserts.
                main = Robolectric.buildActivity(MainPageActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        }
        throw new AssertionError("no notice " + text);
    }

    private String tab(Fragment tabs) {
        // The fragment's root view must be a TabHost; tappingANoticeOpensItsPage compares its tag
        // with the search label.
        return ((TabHost) tabs.requireView()).getCurrentTabTag();
    }

    @Test
    public void tappingANoticeOpensItsPage() throws Exception {
        fionaOnTheMainPage();
        int csid = chatWithFiona();
        // Fiona posts a shout so that Bob's like push names a shout id that exists on the server.
        long shout = ServerRequestHandler.addShout("Sunny today", null, UserPreferences.getToken(main)).getShoutedid();
        long mid = writeInChat(bobToken, csid, "Hi Fiona");
        deliver(push("type", 1, "nn", "Bob", "mid", mid, "csid", csid, "uids", bob));
        deliver(push("type", 4, "nn", "Bob", "shoutid", shout));
        deliver(push("type", 17, "nn", "Bob", "qrc", bob, "pToken", "notoken"));
        deliver(push("type", 10));
        deliver(new JSONObject().put("content", "Happy new year").toString());

        waitUntil(() -> DBRequestHandler.messageAlreadyExist(mid));
        tap("Bob sent you a message"); // the chat page, which opens that chat's conversation once its list is read
        assertEquals(FcsKeys.DRAWER_ITEMS.CHAT.ordinal(), TaskUtils.getNavigationDrawerSelectedItem(main));
        // The chat page swaps in the conversation pager later, so the wait is on the fragment
        // type.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ConversationViewPagerFragment);
        Fragment chat = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The pager's first session must be the chat the push named.
        assertEquals(csid, ((ChatSession) chat.requireArguments().getParcelableArrayList("chat_sessions_for_conversation_view_pager").get(0)).getId());
        assertTrue(tap("Bob liked your shout") instanceof ShoutCommentsFragment);
        assertTrue(tap("Someone visited your profile.") instanceof VisitedProfileFragment);
        assertTrue(tap("Your profile picture was approved.") instanceof MeProfileFragment);
        // A plain-text notice opens the main page on its search tab.
        assertEquals(main.getString(R.string.nav_search), tab(tap("Happy new year")));
    }
}
