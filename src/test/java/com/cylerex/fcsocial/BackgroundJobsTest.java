/*
 * Robolectric tests that drive MainPageActivity against the stub servers and check the work it
 * starts in the background: which services run and stop, what lands in the local database and
 * preferences, what is reported to the server, and which dialogs and outside activities appear.
 * bobWroteToFiona seeds the server and fills the shared fields bob, csid and mid, so it must run
 * before syncAfterLogin, which waits on mid. dialogWith, tap and textView find dialogs by their
 * visible text. startedActivities and events read what the app sent out.
 */
package com.cylerex.fcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.proportionalimageviewer.FcsCacheManager;
import com.cylerex.fcsocial.services.ChatSessionsRetrieverService;
import com.cylerex.fcsocial.services.NewMessageRetrieverService;
import com.cylerex.fcsocial.services.UpdateChatFriendDetailService;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;

import org.json.JSONObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** What the main page and the app do in the background while a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest extends StandInTest {

    /**
     * Its shadow records the services and activities the app starts or stops, and its preferences
     * and cache directory are what the tests inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by bobWroteToFiona; the photo test uses its access token and qrcode after the
     * login.
     */
    private SignInResponse bob;
    private int csid;
    /**
     * Id of Bob's message on the server; syncAfterLogin stops once it is stored locally, and a
     * resume must hand it on as lastmsgid.
     */
    private long mid;

    /** Bob opened a chat with Fiona and wrote to her before she logs in on this phone. */
    private void bobWroteToFiona() throws Exception {
        bob = registerUser("bob@example.com", "Bob", "M");
        String fiona = registerUser("fiona@example.com", "Fiona", "F").getQrcode();
        // The qrcode from registration identifies Fiona as the other side of the chat.
        csid = ChatRequestHandler.createChatSession(bob.getAtoken(), "Bob", fiona, 1).getCsid();
        mid = writeInChat(bob.getAtoken(), csid, "Hi Fiona");
        // Fiona logs in last, so she is the phone's user and Bob's message is still waiting on the
        // server.
        logIn("fiona@example.com", "Fiona", "F");
    }

    /** Runs what the main page started after the login until the chat list's retriever has stored Bob's message. */
    private List<Class<?>> syncAfterLogin() {
        // Collects the starts from every polling round in order, because the first test compares
        // the whole list with an exact sequence.
        List<Class<?>> started = new ArrayList<>();
        waitUntil(() -> {
            started.addAll(runStartedServices()); // the retriever is started once the chat list is in
            // The loop ends as soon as a message with Bob's id exists in the local database.
            return DBRequestHandler.messageAlreadyExist(mid);
        });
        return started;
    }

    @Test
    public void afterLoginTheMainPageFetchesProfileChatsAndMessagesThenPollsFromTheLastMessageUntilPaused() throws Exception {
        bobWroteToFiona();
        ActivityController<MainPageActivity> page = startFromLauncher();
        assertEquals(List.of(UpdateChatFriendDetailService.class, UserInfoRetrieverService.class, ChatSessionsRetrieverService.class,
                NewMessageRetrieverService.class), syncAfterLogin());
        // The nickname is written once the profile fetch has finished, which can be after the
        // message is stored, hence a second wait.
        waitUntil(() -> "Fiona".equals(UserPreferences.getLoggedInUserNickName(app)));
        assertTrue(DBRequestHandler.isChatSessionExist(csid));

        page.pause();
        List<String> stopped = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) stopped.add(intent.getComponent().getShortClassName());
        // containsAll lets other stops happen, in any order.
        assertTrue(stopped.containsAll(List.of(".services.UserInfoRetrieverService", ".services.ChatSessionsRetrieverService")));

        page.resume();
        // The first start after resuming is checked, so polling restarts before anything else.
        intent = shadowOf(app).getNextStartedService();
        assertEquals(NewMessageRetrieverService.class.getName(), intent.getComponent().getClassName());
        // A default of 0 keeps a missing extra from passing, since mid is a real id.
        assertEquals(mid, intent.getLongExtra("lastmsgid", 0));
    }

    @Test
    public void theNextStartRefreshesTheChatFriendsPhoto() throws Exception {
        bobWroteToFiona();
        startFromLauncher();
        syncAfterLogin();
        File photo = new File(app.getCacheDir(), "bob.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // The tiny file becomes Bob's new profile picture on the server.
        ServerRequestHandler.uploadProfilePicure(bob.getAtoken(), photo.getAbsolutePath());
        String newPhoto = ServerRequestHandler.getImageUpdate(bob.getAtoken(), bob.getQrcode()).getiToken();
        // A non-empty token stops the wait below from passing on an empty stored value.
        assertFalse(newPhoto.isEmpty());

        startFromLauncher();
        assertTrue(runStartedServices().contains(UpdateChatFriendDetailService.class));
        // The friend's photo token in the local database must become the server's new one.
        waitUntil(() -> newPhoto.equals(DBRequestHandler.getFriendProfilePToken(bob.getQrcode())));
    }

    /** The dialog showing text, as a person would find it on screen; null when none shows it. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing skips dialogs that were shown earlier and since dismissed.
            if (dialog.isShowing() && textView(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    /** Taps the button or text of the dialog showing text. */
    private static void tap(String dialogText, String button) {
        // Needs a showing dialog with that text, or this throws a NullPointerException. Idling the
        // main looper runs whatever the click posted.
        textView(dialogWith(dialogText).getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView textView(View root, String text) {
        // contentEquals compares any CharSequence, so styled text matches by its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        // Depth-first and in child order, so the first match wins; views that are not groups skip
        // the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The activities the app asked Android to start, other than its permission requests. */
    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Each call empties the queue, so it sees only activities started since the previous call.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Permission requests would otherwise take the first slot, which tests read with
            // get(0).
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) started.add(intent);
        }
        return started;
    }

    private static List<String> events(String tranType) {
        List<String> found = new ArrayList<>();
        // Substring match: asking for "app_main_view" would return both pause and resume events.
        for (String event : StubServers.events()) if (event.contains("trantype:" + tranType)) found.add(event);
        return found;
    }

    @Test
    public void theInstallIdComesFromTheServerAndPageEventsAreReportedOnlyWithIt() {
        logIn("fiona@example.com", "Fiona", "F");
        // Zero means no install id yet.
        waitUntil(() -> UserPreferences.getIaId(app) != 0); // asked for (installapp) when the app started
        int iaid = UserPreferences.getIaId(app);

        // With the id at zero, the start's resume event is not reported; the id is restored before
        // the pause.
        UserPreferences.setIaId(app, 0); // as after a start whose request for it failed
        ActivityController<MainPageActivity> page = startFromLauncher();
        UserPreferences.setIaId(app, iaid);
        page.pause();
        // Waiting for exactly one pause event confirms that no resume event went out ahead of it.
        waitUntil(() -> events("app_main_view_pause").size() == 1); // reports go one at a time, in order
        assertTrue(events("app_main_view_resume").isEmpty());
        assertTrue(events("app_main_view_pause").get(0).contains("iaid:" + iaid));
    }

    @Test
    public void anOutdatedAppIsAskedToUpdateAndTheMessageOfTheDayShowsOncePerDay() {
        logIn("fiona@example.com", "Fiona", "F");
        waitUntil(() -> UserPreferences.getIaId(app) != 0);
        // The server now demands at least 2.0, which the test expects to be above the installed
        // version.
        StubServers.setLowestAppVersion("2.0");
        ActivityController<MainPageActivity> page = startFromLauncher();
        // Runs the started services, which fetch the version requirement that triggers the prompt.
        runStartedServices();
        waitUntil(() -> dialogWith(app.getString(R.string.update_app_message)) != null);
        tap(app.getString(R.string.update_app_message), "OK");
        assertEquals("market://details?id=" + app.getPackageName(), startedActivities().get(0).getDataString());

        // An empty version drops the requirement, so no update prompt gets in the way.
        StubServers.setLowestAppVersion("");
        // One message per gender; Fiona registered as "F", so she gets the second.
        StubServers.setMessagesOfTheDay("Hello men", "Hello women");
        page.pause().resume();
        waitUntil(() -> dialogWith("Hello women") != null);
        dialogWith("Hello women").dismiss();
        page.pause().resume();
        // Three resumes: the launch and two pause-resume cycles. Waiting for the third report
        // means the page has finished its checks before the assertion.
        waitUntil(() -> events("app_main_view_resume").size() == 3);
        assertNull(dialogWith("Hello women"));
    }

    @Test
    public void theFifthVisitToChatAsksForARating() {
        logIn("fiona@example.com", "Fiona", "F");
        waitUntil(() -> UserPreferences.getIaId(app) != 0);
        MainPageActivity main = startFromLauncher().get();
        // Visits 1 to 4 each leave chat for search, so every opening of chat counts as a new
        // visit.
        for (int visit = 1; visit < 5; visit++) {
            openDrawerRow(main, FcsKeys.DRAWER_ITEMS.CHAT.ordinal());
            assertNull(dialogWith(app.getString(R.string.google_play_prompt_title)));
            openDrawerRow(main, FcsKeys.DRAWER_ITEMS.SEARCH.ordinal());
        }
        // The fifth visit must show the rating prompt; tap fails if it is absent.
        openDrawerRow(main, FcsKeys.DRAWER_ITEMS.CHAT.ordinal());
        tap(app.getString(R.string.google_play_prompt_title), app.getString(R.string.google_play_prompt_rate));
        assertEquals("market://details?id=" + app.getPackageName(), startedActivities().get(0).getDataString());
        // The tap on the rate button is reported to the server once.
        waitUntil(() -> events("user_clicked_rating_button").size() == 1);
    }

    @Test
    public void onAXiaomiPhoneTheFirstStartAsksOnceToAllowAutoStart() {
        // The shadow makes the app see a Xiaomi manufacturer for this test.
        ShadowBuild.setManufacturer("Xiaomi");
        logIn("fiona@example.com", "Fiona", "F");
        startFromLauncher();
        tap(app.getString(R.string.autostart_msg_xiaomi), "OK");
        // OK leads to the phone's security center app, where auto-start is allowed.
        assertEquals("com.miui.securitycenter", startedActivities().get(0).getComponent().getPackageName());

        startFromLauncher();
        // The app remembers the question was asked, so a second start does not repeat it.
        assertNull(dialogWith(app.getString(R.string.autostart_msg_xiaomi)));
    }

    @Test
    public void theMainPageTidiesUpAtItsStartAndEnd() throws Exception {
        logIn("fiona@example.com", "Fiona", "F");
        File stale = FcsCacheManager.getInstance().getFilePathToCache("http://pictures/stale");
        Files.write(stale.toPath(), new byte[]{1, 2, 3});
        // Shout ids 1 to 52, two more than are kept.
        for (long id = 1; id <= 52; id++) {
            Shout shout = new Shout();
            shout.setId(id);
            shout.setText("shout " + id);
            DBRequestHandler.insertOrUpdateShout(shout);
        }
        DBRequestHandler.InsertNewRegUser("carl", new JSONObject().put("qrC", "carl").toString());
        // Carl is both a new registered user and blocked; the start must empty the new-user table.
        DBRequestHandler.insertBlockUser("carl");

        ActivityController<MainPageActivity> page = startFromLauncher();
        assertFalse(stale.exists()); // the first start clears the picture cache
        // Shout 2 gone and a stored server date show the start's background tidying has finished.
        waitUntil(() -> !DBRequestHandler.isShoutIdExistInDB(2) && DBRequestHandler.GetAllNewRegUser().isEmpty()
                && !UserPreferences.getCurrentDateFromServer(app).isEmpty());
        assertFalse(DBRequestHandler.isShoutIdExistInDB(1)); // only the newest 50 shouts are kept
        // 52 minus the two oldest leaves ids 3 to 52, which is 50.
        assertTrue(DBRequestHandler.isShoutIdExistInDB(3));

        // Pictures fetched since take more than the cache's 40 MB: the oldest go when the page ends.
        File old = FcsCacheManager.getInstance().getFilePathToCache("http://pictures/old");
        File recent = FcsCacheManager.getInstance().getFilePathToCache("http://pictures/recent");
        for (File f : new File[]{old, recent}) {
            try (RandomAccessFile file = new RandomAccessFile(f, "rw")) {
                // Two files of 25,000,000 bytes make 50 MB; removing one leaves 25 MB, under the
                // limit.
                file.setLength(25_000_000L);
            }
        }
        // One minute older by modification time, so it is the one trimmed; the assertion checks
        // the change took.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 60_000));
        // Only the full teardown runs the size trim.
        page.pause().stop().destroy();
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
