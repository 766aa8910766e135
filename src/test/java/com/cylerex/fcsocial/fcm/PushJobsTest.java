package com.cylerex.fcsocial.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.gcmNotification.gcmclient.GcmIntentService;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 45-47, push messages: the push token, pushes by type through FCM and through the legacy GCM receiver.
 * Firebase Cloud Messaging is not rebuilt: a test plays its part by calling FCMMessagingService as FCM does, with the
 * data the app server would have pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest extends StandInTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainPageActivity main;
    private String bobToken;
    private String bob;

    /** Bob is on the app server; Fiona logs in, the main page runs its services, and FCM hands the app its token. */
    private void fionaOnTheMainPage() {
        SignInResponse signIn = registerUser("bob@example.com", "Bob", "M");
        bobToken = signIn.getAtoken();
        bob = signIn.getQrcode();
        logIn("fiona@example.com", "Fiona", "F");
        main = startMainPage().get();
        runStartedServices();
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
        fcm().onNewToken("fcm-token-fiona");
        waitUntil(() -> UserPreferences.isGcmRegisteredToFcServer(main));
    }

    private FCMMessagingService fcm() {
        return Robolectric.buildService(FCMMessagingService.class).create().get();
    }

    /** What the app server pushes: the content as a JSON text inside the body. */
    private static String push(Object... keysAndValues) throws Exception {
        JSONObject content = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) content.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        return new JSONObject().put("content", content.toString()).toString();
    }

    private void deliver(String body) {
        fcm().onMessageReceived(new RemoteMessage.Builder("fcs@fcm.googleapis.com").addData("body", body).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /** Bob writes to Fiona through the chat server; returns the message id. */
    private long bobWrites(int csid, String text) throws Exception {
        Message message = new Message();
        message.setCsId(csid);
        message.setMessage(text);
        message.setTime(System.currentTimeMillis());
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setDrawKeyword("");
        message.setDrawLanguage("");
        message.setMssageDupid("dup-" + text);
        return ChatRequestHandler.submitMessage(bobToken, message).getLong("msgid");
    }

    private int chatWithFiona() {
        return ChatRequestHandler.createChatSession(bobToken, "Bob", UserPreferences.getQrCode(main), 1).getCsid();
    }

    @Test
    public void aNewTokenIsRegisteredWithTheAppServerForTheUser() {
        logIn("fiona@example.com", "Fiona", "F");
        startMainPage();
        assertFalse(UserPreferences.isPushNotificationOn(app));
        fcm().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", UserPreferences.getGcmRegistrationId(app));
        waitUntil(() -> UserPreferences.isGcmRegisteredToFcServer(app));
        assertEquals("fcm-token-1", StubServers.pushId("fiona@example.com"));
        assertTrue(UserPreferences.isPushNotificationOn(app));
    }

    @Test
    public void aChatPushFetchesTheMessageAndNotifiesUnlessThatChatIsOpen() throws Exception {
        fionaOnTheMainPage();
        int csid = chatWithFiona();
        long first = bobWrites(csid, "Hi Fiona");
        deliver(push("type", 1, "nn", "Bob", "mid", first, "csid", csid, "uids", bob));
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(first));
        assertEquals(List.of("Bob: Bob sent you a message"), shownTexts());
        assertEquals(1, DBRequestHandler.getNumberOfPushNotification());

        UserPreferences.setActiveChatSessionId(main, csid); // Fiona opens the chat
        long second = bobWrites(csid, "Are you there");
        deliver(push("type", 1, "nn", "Bob", "mid", second, "csid", csid, "uids", bob));
        waitUntil(() -> DBRequestHandler.messageAlreadyExist(second));
        assertEquals(1, shownTexts().size());

        // Swiping the notice away clears the rows kept for the next one.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getAllNotifications().get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, DBRequestHandler.getNumberOfPushNotification());
    }
}
