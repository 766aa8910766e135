/*
 * Drives the Settings screen end to end under Robolectric. Each test logs in, starts the main
 * page, opens Settings from the drawer's More list and clicks rows. It then checks the effect in
 * UserPreferences, the local database, the stub server or the intents the page started. The
 * helpers work together: openSettings returns the settings ListView, row builds the child view for
 * a position, and toggle and tap click and then idle the main looper so queued UI work runs before
 * the assertions. Steps that depend on background work are polled with waitUntil instead of a
 * single idle.
 */
package com.cylerex.fcsocial.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.content.ChatSession;
import com.cylerex.fcsocial.fcm.FCMMessagingService;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.stub.server.StubServers;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** More → Settings (toggles, passcode, block list, clear chats) and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends StandInTest {

    /**
     * The Robolectric application the activities run in; used as the context for preference reads
     * and the notification service lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void togglesAreStoredAndReadByThePushHandler() {
        logIn("me@x.com", "Me", "F");
        MainPageActivity page = startMainPage();
        ListView settings = openSettings(page);
        // Push starts off, so the first click on row 2 switches it on and the second click
        // switches it back off.
        assertFalse(UserPreferences.isPushNotificationOn(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Row 2 is the push toggle; the toast and the stored flag together show that the click
        // reached storage.
        toggle(settings, 2);
        assertEquals(page.getString(R.string.notification_on_message), ShadowToast.getTextOfLatestToast());
        assertTrue(UserPreferences.isPushNotificationOn(app));
        // With push on, one message handed to the messaging service posts exactly one
        // notification.
        push("{\"content\":\"Hello from the team\"}");
        assertEquals(1, shadowOf(notifications).size());
        toggle(settings, 2);
        assertFalse(UserPreferences.isPushNotificationOn(app));
        // After push is turned off, a second message leaves the count at 1, so the handler must
        // read the stored flag before it posts.
        push("{\"content\":\"Hello again\"}");
        assertEquals(1, shadowOf(notifications).size());

        // Rows 3 and 4 start on: a single click turns message sound and the row 4 setting off.
        toggle(settings, 3);
        assertEquals(page.getString(R.string.msg_sound_off_message), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPreferences.isMsgSoundOn(app));
        toggle(settings, 4);
        assertFalse(UserPreferences.isLoveGuruEnabled(app));

        // Opened again, the rows show what was stored.
        page.onBackPressed();
        settings = openSettings(page);
        // Rows 2 to 4 are all off by now (row 2 was turned on and then off, rows 3 and 4 off
        // once), so each rebuilt button must take its background from toggle_off.
        for (int row = 2; row <= 4; row++) {
            View button = row(settings, row).findViewById(R.id.notification_button);
            assertEquals(R.drawable.toggle_off, shadowOf(button.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void passcodeEnteredTwiceLocksTheNextStartUntilRemoved() {
        logIn("me@x.com", "Me", "F");
        MainPageActivity page = startMainPage();
        // Row 1 opens the passcode setup; idling lets the fragment transaction commit before the
        // content frame is checked.
        shadowOf(openSettings(page)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof SetPasscodeFragment);
        TextView prompt = page.findViewById(R.id.textViewPassCodePrompt);

        tap(page, "1234");
        // The prompt changes only after the fourth digit is handled, so it is polled rather than
        // read at once.
        waitUntil(() -> page.getString(R.string.reenter_passcode).contentEquals(prompt.getText()));
        // A second entry that differs is refused and nothing is stored.
        tap(page, "1235");
        assertEquals(page.getString(R.string.passcode_not_match), prompt.getText().toString());
        assertFalse(UserPreferences.isPasscodeSet(app));
        // The first code survives the mismatch, so entering 1234 again as the confirmation
        // completes setup and returns to Settings.
        tap(page, "1234");
        assertEquals(page.getString(R.string.passcode_set_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(content(page) instanceof SettingsFragment);

        // The next start asks for it: a wrong code is refused, the right one opens the main page.
        Intent next = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        PassCodeCheckActivity lock = Robolectric.buildActivity(PassCodeCheckActivity.class, next).setup().get();
        tap(lock, "4321");
        assertEquals(lock.getString(R.string.incorrect_passcode), ((TextView) lock.findViewById(R.id.textViewPassCodePrompt)).getText().toString());
        tap(lock, "1234");
        assertEquals(MainPageActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        // The row's toggle removes it at once.
        row(openSettings(page), 1).findViewById(R.id.passcode_button).performClick();
        assertEquals(page.getString(R.string.passcode_unset_successfully), ShadowToast.getTextOfLatestToast());
        assertFalse(UserPreferences.isPasscodeSet(app));
        // With the passcode removed, the launcher goes straight to the main page.
        next = shadowOf(Robolectric.buildActivity(LauncherActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blockListShowsBlockedUsersAndUnblocksOneThenAll() {
        // The qrcode of each registered user is the uid that the block calls and the local blocked
        // check take.
        String him = registerUser("him@x.com", "Him", "M").getQrcode();
        String bob = registerUser("bob@x.com", "Bob", "M").getQrcode();
        String token = logIn("me@x.com", "Me", "F");
        // Blocks are made on the stub server before the page starts, so the block list must load
        // them from the server.
        ServerRequestHandler.blockUser(token, him);
        ServerRequestHandler.blockUser(token, bob);
        MainPageActivity page = startMainPage();
        shadowOf(openSettings(page)).performItemClick(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof SettingsBlocklistFragment);
        ListView blocked = page.findViewById(R.id.listViewFromDB);
        // Polls until the adapter is set and holds both blocked users, because the list loads
        // asynchronously.
        waitUntil(() -> blocked.getAdapter() != null && blocked.getAdapter().getCount() == 2);
        assertTrue(DBRequestHandler.isUserBlocked(him) && DBRequestHandler.isUserBlocked(bob));

        // The test does not rely on the order of the list, so it picks the row whose item uid is
        // Him's.
        View himRow = row(blocked, ((BlockList.BlockUser) blocked.getAdapter().getItem(0)).uid.equals(him) ? 0 : 1);
        assertEquals("Him,", ((TextView) himRow.findViewById(R.id.item_name)).getText().toString());
        // Deleting one row must update the server list (2 to 1 entries) and the local blocked
        // flag.
        himRow.findViewById(R.id.item_delete).performClick();
        waitUntil(() -> blocked.getAdapter().getCount() == 1);
        assertEquals(page.getString(R.string.block_list_remove), ShadowToast.getTextOfLatestToast());
        assertEquals("Bob,", ((TextView) row(blocked, 0).findViewById(R.id.item_name)).getText().toString());
        assertEquals(1, ServerRequestHandler.getBlockUserListResponse(token).getBlocklist().length());
        assertFalse(DBRequestHandler.isUserBlocked(him));

        // The menu's remove-all action empties the list; the server's result code and Bob's local
        // flag are then checked.
        shadowOf(page).clickMenuItem(R.id.action_block_remove);
        waitUntil(() -> blocked.getAdapter().getCount() == 0);
        assertEquals(6, ServerRequestHandler.getBlockUserListResponse(token).getResult());
        assertFalse(DBRequestHandler.isUserBlocked(bob));
    }

    @Test
    public void clearChatsDeletesConversationsQuietForThreeDays() {
        logIn("me@x.com", "Me", "F");
        // Session 1's message is four days old and session 2's is two days old, so a three-day
        // limit removes session 1 and keeps session 2.
        long now = System.currentTimeMillis();
        conversation(1, now - TimeUnit.DAYS.toMillis(4));
        conversation(2, now - TimeUnit.DAYS.toMillis(2));
        MainPageActivity page = startMainPage();
        shadowOf(openSettings(page)).performItemClick(6);
        // Row 6 asks for confirmation first; nothing is deleted until the positive button is
        // clicked.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.setting_cleat_chat_confirmation), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion runs off the main thread, so the message count is polled and the looper idled
        // before the session list is read.
        waitUntil(() -> messages(1) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages(2));
        assertEquals(1, DBRequestHandler.getChatSessionList(app, false).size());
        assertEquals(2, DBRequestHandler.getChatSessionList(app, false).get(0).getId());
    }

    @Test
    public void feedbackGoesToTheMailAppOrElseToTheServer() {
        logIn("me@x.com", "Me", "F");
        MainPageActivity page = startMainPage();

        // No mail app: the feedback page; an empty text is refused, a text is sent and kept.
        openDrawerRow(page, 9);
        assertTrue(content(page) instanceof SettingsFeedbackFragment);
        // Sending with an empty text only shows a toast asking for details.
        shadowOf(page).clickMenuItem(R.id.action_feedback_update);
        assertEquals(page.getString(R.string.suggestion_feedback_details), ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.etfeedback)).setText("More filters, please");
        shadowOf(page).clickMenuItem(R.id.action_feedback_update);
        waitUntil(() -> page.getString(R.string.thank_u_feedback).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry reaches the stub server, and it ends with the typed text after a
        // space.
        assertEquals(1, StubServers.feedback().size());
        assertTrue(StubServers.feedback().get(0).endsWith(" More filters, please"));
        assertTrue(content(page) instanceof TabHostFragmentSearchChatShout);

        // With a mail app, Settings row 0 hands the feedback to it.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sendTo);
        ListView settings = openSettings(page);
        // Clears the activities started earlier so the next one read is the compose intent.
        shadowOf(page).clearNextStartedActivities();
        shadowOf(settings).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent compose = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("mailto", compose.getData().getScheme());
        assertTrue(content(page) instanceof SettingsFragment);
        // The count stays at 1: with a mail app present, nothing more is sent to the server.
        assertEquals(1, StubServers.feedback().size());
    }

    /**
     * Sets up the main page, then runs the UserInfoRetrieverService it started so the profile is
     * loaded before the test acts.
     */
    private static MainPageActivity startMainPage() {
        MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        runStartedServices(UserInfoRetrieverService.class);
        return page;
    }

    /** Drawer → More → Settings. */
    private static ListView openSettings(MainPageActivity page) {
        // Drawer row 8 is More, and position 2 of the More list is Settings; setup has already
        // laid out the recycler, so the view holder exists.
        openDrawerRow(page, 8);
        RecyclerView more = page.findViewById(R.id.moreRecyclerView);
        more.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(page) instanceof SettingsFragment);
        return page.findViewById(R.id.fragmentSettingsList);
    }

    /**
     * The fragment currently shown in the page's content frame, used to tell which screen a click
     * led to.
     */
    private static Fragment content(MainPageActivity page) {
        return page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * populateItems makes the ListView build its children; getChildAt counts from the first
     * visible row, so the position is shifted by it.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Rows 2 to 4 share the notification_button id; idling lets the click's toast and preference
     * write finish.
     */
    private static void toggle(ListView settings, int position) {
        row(settings, position).findViewById(R.id.notification_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the passcode keys of these digits. */
    private static void tap(android.app.Activity screen, String digits) {
        // Indexed by digit value, so digit - '0' turns '4' into index 4; the looper is idled after
        // each key.
        int[] keys = {R.id.passcode0, R.id.passcode1, R.id.passcode2, R.id.passcode3, R.id.passcode4,
                R.id.passcode5, R.id.passcode6, R.id.passcode7, R.id.passcode8, R.id.passcode9};
        for (char digit : digits.toCharArray()) {
            screen.findViewById(keys[digit - '0']).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A push as Firebase would hand it to the app's messaging service. */
    private static void push(String body) {
        // A fresh service for each message; the JSON text is carried under the data key body.
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("body", body).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chat session whose one message was received at this time, stored as the chat sync stores them. */
    private static void conversation(int csid, long time) {
        DBRequestHandler.insertChatSessionData(new ChatSession(0, csid, "Friend " + csid, "", "", "friend-" + csid, ""));
        // Message id csid*10 keeps ids apart (10 and 20); the given time is the one the
        // clear-chats rule compares.
        DBRequestHandler.insertMessage(csid * 10L, "friend-" + csid, csid, "hi", "1", time, 0, "", "dup" + csid);
    }

    /**
     * A null cursor counts as zero messages; try-with-resources closes a non-null cursor and skips
     * a null one.
     */
    private static int messages(int csid) {
        try (Cursor cursor = DBRequestHandler.getMessages(csid)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }
}
