/*
 * Drives the people-finding screens of the main page under Robolectric: users are registered
 * against the stub servers, one user logs in, the main activity is launched and its profile
 * service is run, and then each test acts on real views and checks what the screens show and what
 * was stored or sent. The views include pager cards, list rows, dialogs, menu items, sensor events
 * and push messages. The field main holds the activity opened by openMainPage, so every view
 * helper must run after it. Helpers find cards and rows by the names they show rather than by
 * position, and sort them where the order on screen is not what is being checked. Checks on loaded
 * data poll with waitUntil because the screens fill in after the triggering call returns. shown()
 * idles the main looper first, so that pending fragment transactions are committed before the
 * content frame is read.
 */
package com.cylerex.fcsocial.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.extras.RangeSeekBar;
import com.cylerex.fcsocial.fcm.FCMMessagingService;
import com.cylerex.fcsocial.newRegisterUserSearch.NewRegisterUserSearchFragment;
import com.cylerex.fcsocial.profile.friends.FriendsProfileFragment;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.fcsocial.visitedProfile.VisitedProfileFragment;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Finding people: search, search criteria, new users, the shake broadcast, visited profiles, a friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class FindingPeopleTest extends StandInTest {

    /**
     * Set by openMainPage and null until then, so every helper that reads views through it must
     * run after a page is open.
     */
    private MainPageActivity main;

    /** Registers a user of the given age through the app's own sign-up request; returns its QR code. */
    private static String register(String email, String nickName, String gender, int age) {
        // The extra day keeps the birthday strictly in the past, so the user is already the given
        // age rather than turning it today; LocalDate.toString gives the ISO yyyy-MM-dd text sent
        // at sign-up.
        return registerUser(email, nickName, gender, LocalDate.now().minusYears(age).minusDays(1).toString()).getQrcode();
    }

    /** Logs in, starts the app and runs the services the main page starts until the user's profile is in. */
    private void openMainPage(String email, String nickName, String gender) {
        logIn(email, nickName, gender);
        // This must run before the activity starts, or cards left over from an earlier test would
        // count toward searchLoads.
        SearchFragment.searchItemList.clear(); // kept in a static field, as in a process that starts afresh
        main = startFromLauncher().get();
        // Running the service fetches the logged-in user's profile, and the next line waits until
        // it has been stored.
        runStartedServices(UserInfoRetrieverService.class);
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
    }

    /**
     * Idling first applies queued fragment transactions, so a read right after a click sees the
     * new fragment and not the one it replaced.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The search page's cards by the names they show. */
    private List<String> cardNames() {
        // Only the pager's attached children are read, so a card the ViewPager has not created is
        // not listed; with one or two cards, all of them are attached.
        List<String> names = new ArrayList<>();
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.friendProfileName)).getText().toString());
        }
        // The children's order need not follow page positions, so the names are sorted; each keeps
        // the comma the card appends after the name.
        names.sort(null);
        return names;
    }

    private View card(String name) {
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            // Card names are shown with a trailing comma, so the comparison adds one; the first
            // matching attached card is returned.
            if (((TextView) card.findViewById(R.id.friendProfileName)).getText().toString().equals(name + ",")) return card;
        }
        throw new AssertionError("no card of " + name);
    }

    /** The search page loads once the user's gender is known: here when the profile is in, without leaving the page. */
    private void searchLoads(int cards) {
        // Both the pager views and the static list must reach the count, so the wait does not end
        // while only one of them has caught up.
        waitUntil(() -> cardNames().size() == cards && SearchFragment.searchItemList.size() == cards);
    }

    /** Drags a thumb of a range bar from one value to another, as a finger would. */
    private static void drag(RangeSeekBar<?> bar, int lowest, int highest, int from, int to) {
        // The first usable x is 12 dp past the left padding, and the usable length leaves 12 dp at
        // each end, so a value maps linearly onto that span.
        float density = bar.getResources().getDisplayMetrics().density;
        float start = bar.getPaddingLeft() + 12 * density;
        float length = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 24 * density;
        // Touches run along the vertical centre of the bar.
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // For an 18 to 60 bar moved from 36 to 26, fromX lies 18/42 ≈ 0.43 and toX 8/42 ≈ 0.19 of
        // the way along the usable length.
        float fromX = start + length * (from - lowest) / (highest - lowest);
        float toX = start + length * (to - lowest) / (highest - lowest);
        // Down, one midway move and up, 100 ms apart in total, share one downTime, so they form a
        // single gesture ending at the target value.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The rows of a list page (new users, visited profiles) by the names they show. */
    private List<String> rowNames(int nameId) {
        List<String> names = new ArrayList<>();
        // The new users and visited profiles pages both use this RecyclerView id; shown() idles
        // the looper before the view is read.
        RecyclerView list = shown().requireView().findViewById(R.id.friendsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            // Children without a view of that id are skipped rather than failing; only attached
            // rows are seen.
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Unlike card(), this compares the exact text with no comma and returns the first attached row
     * that matches.
     */
    private View row(int nameId, String name) {
        RecyclerView list = shown().requireView().findViewById(R.id.friendsRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(nameId);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row of " + name);
    }

    /** Shakes the phone: the accelerometer reports a strong acceleration for a third of a second. */
    private void shake() {
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // There are eight readings 50 ms apart, with timestamps in nanoseconds from 0 to 350 ms;
        // (0, 30, 30) has a magnitude of √1800 ≈ 42.4 m/s², over four times gravity.
        for (int i = 0; i < 8; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {0f, 30f, 30f}).setTimestamp(i * 50_000_000L).build());
        }
        // Idling lets whatever the listener posts, such as the ambassador's dialog, appear before
        // the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the new users of a woman's main page on a phone with an accelerometer. */
    private void openNewUsers(String email, String nickName) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the page starts, so it exists when the page looks it
        // up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openMainPage(email, nickName, "F");
        // Drawer row 1 is the new users page.
        openDrawerRow(main, 1);
        // This waits for exactly two rows, so callers must register two other users first.
        waitUntil(() -> rowNames(R.id.friendProfileName).size() == 2);
    }

    /** Firebase delivers a push of type 17: the visitor has viewed the user's profile. */
    private static void profileViewedBy(String qrC, String nickName) throws Exception {
        // The content object is sent as a JSON string nested inside the body's JSON, not as a
        // nested object.
        JSONObject content = new JSONObject().put("type", "17").put("nn", nickName).put("qrc", qrC).put("pToken", "");
        String body = new JSONObject().put("content", content.toString()).toString();
        // Each push gets a freshly created service instance.
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("fcs@fcm.googleapis.com").addData("body", body).build());
    }

    /**
     * The list is sorted in place and the same list is returned.
     */
    private static List<String> sorted(List<String> list) {
        list.sort(null);
        return list;
    }

    /** Once the profile is in after the login, the search page shows the opposite gender as cards without leaving the page, pages through them and opens a chat. */
    @Test
    public void searchShowsWomenToAManPagesThroughThemAndOpensAChat() throws Exception {
        register("fiona@example.com", "Fiona", "F", 30);
        String gina = register("gina@example.com", "Gina", "F", 22);
        register("carl@example.com", "Carl", "M", 35);
        openMainPage("bob@example.com", "Bob", "M");
        assertTrue(shown() instanceof TabHostFragmentSearchChatShout);

        // Only the two women count: the other man is left out by the opposite-gender rule.
        searchLoads(2);
        assertEquals(List.of("Fiona,", "Gina,"), cardNames());
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        // The pager starts on the first card; each arrow moves it by one page, whichever of the
        // two cards it is clicked on.
        assertEquals(0, pager.getCurrentItem());
        card("Gina").findViewById(R.id.fab_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        card("Fiona").findViewById(R.id.fab_left).performClick();
        assertEquals(0, pager.getCurrentItem());

        // Clicking the card body opens a chat; its SELECTED_FREN argument is a JSON string whose
        // qrC must equal the registered QR code.
        card("Gina").findViewById(R.id.cardview_friendInfo).performClick();
        Fragment conversation = shown();
        assertTrue(conversation instanceof ConversationFragment);
        assertEquals(gina, new JSONObject(conversation.getArguments().getString("SELECTED_FREN")).getString("qrC"));
    }

    /** The criteria set on their page are sent with the next search, and the server filters by them. */
    @Test
    public void criteriaNarrowTheNextSearch() {
        register("fiona@example.com", "Fiona", "F", 30);
        register("gina@example.com", "Gina", "F", 22);
        openMainPage("bob@example.com", "Bob", "M");
        searchLoads(2);

        shadowOf(main).clickMenuItem(R.id.action_search_filter);
        assertTrue(shown() instanceof SearchCriteriaFragment);
        TextView ages = main.findViewById(R.id.textViewAgeResult);
        // This is the default age range before any change.
        assertEquals("18 to 36", ages.getText().toString());
        // Moving the upper thumb from 36 to 26 leaves 18 to 26, which drops the 30-year-old and
        // keeps the 22-year-old.
        drag(main.findViewById(R.id.seekBarAge), 18, 60, 36, 26);
        assertEquals("18 to 26", ages.getText().toString());
        // Saving the criteria returns to search, and that search is expected to send the new
        // maximum.
        shadowOf(main).clickMenuItem(R.id.action_me_update);

        waitUntil(() -> cardNames().equals(List.of("Gina,")));
        // The stored maximum is kept as the string "26".
        assertEquals("26", UserPreferences.getSearchCriteria(main).get("SEARCH_AGE_Max"));
    }

    /** The opposite-gender rule: a woman is shown men, with the default criteria and whatever gender her criteria pick. */
    @Test
    public void searchShowsMenToAWomanWhateverGenderTheCriteriaPick() {
        register("bob@example.com", "Bob", "M", 30);
        register("gina@example.com", "Gina", "F", 22);
        openMainPage("fiona@example.com", "Fiona", "F");
        searchLoads(1);
        assertEquals(List.of("Bob,"), cardNames());

        shadowOf(main).clickMenuItem(R.id.action_search_filter);
        // The female button is picked, yet the next search still shows only the man.
        shown().requireView().findViewById(R.id.imageButtonGirl).performClick();
        shadowOf(main).clickMenuItem(R.id.action_me_update);
        // The static list is awaited first because the pager may still hold the same card from the
        // earlier search.
        waitUntil(() -> SearchFragment.searchItemList.size() == 1);
        assertEquals(List.of("Bob,"), cardNames());
        // The criteria keep the female choice even though the results ignore it.
        assertEquals("F", UserPreferences.getSearchCriteria(main).get("SEARCH_GENDER"));
    }

    /** New users are listed; a long press offers their profile or a chat. */
    @Test
    public void newUsersAreListedAndALongPressOffersProfileOrChat() throws Exception {
        String bob = register("bob@example.com", "Bob", "M", 30);
        register("carl@example.com", "Carl", "M", 35);
        openMainPage("fiona@example.com", "Fiona", "F");

        openDrawerRow(main, 1);
        assertTrue(shown() instanceof NewRegisterUserSearchFragment);
        waitUntil(() -> rowNames(R.id.friendProfileName).size() == 2);
        assertEquals(List.of("Bob", "Carl"), sorted(rowNames(R.id.friendProfileName)));

        // A long press opens an item list dialog: item 0 opens the profile and item 1 opens a
        // chat.
        row(R.id.friendProfileName, "Bob").performLongClick();
        android.app.AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = choice.getListView();
        assertEquals(main.getString(R.string.profile_tab), items.getAdapter().getItem(0).toString());
        assertEquals(main.getString(R.string.chat_page_title), items.getAdapter().getItem(1).toString());
        shadowOf(choice).clickOnItem(1);
        Fragment conversation = shown();
        assertTrue(conversation instanceof ConversationFragment);
        assertEquals(bob, new JSONObject(conversation.getArguments().getString("SELECTED_FREN")).getString("qrC"));
    }

    /** A row opens the friend's profile with the server's data and the gift balance; its menu opens a chat. */
    @Test
    public void aFriendsProfileShowsTheirDataAndTheGiftBalanceAndOpensAChat() {
        String bob = register("bob@example.com", "Bob", "M", 30);
        openMainPage("fiona@example.com", "Fiona", "F");
        openDrawerRow(main, 1);
        waitUntil(() -> rowNames(R.id.friendProfileName).equals(List.of("Bob")));
        // The purchase is approved on the stub server and then made directly through the request
        // handler, so the gift balance has something to show.
        StubServers.approvePurchase("GPA.0001");
        ServerRequestHandler.getPurchaseCoin(UserPreferences.getToken(main), 1, 0, "GPA.0001", "purchase-token", System.currentTimeMillis());

        row(R.id.friendProfileName, "Bob").performClick();
        Fragment profile = shown();
        assertTrue(profile instanceof FriendsProfileFragment);
        TextView country = profile.requireView().findViewById(R.id.tvCountry);
        waitUntil(() -> country.getText().toString().equals("Malaysia"));
        assertEquals("Bob,", ((TextView) profile.requireView().findViewById(R.id.tvMeName)).getText().toString());
        // The balance is shown in the activity's tv_coin view, not in the profile fragment.
        waitUntil(() -> "148".equals(((TextView) main.findViewById(R.id.tv_coin)).getText().toString()));

        shadowOf(main).clickMenuItem(R.id.action_chat);
        Fragment conversation = shown();
        assertTrue(conversation instanceof ConversationFragment);
        // This page passes the friend's QR code as plain text under friendid, unlike the JSON
        // argument of the search page.
        assertEquals(bob, conversation.getArguments().getString("friendid"));
    }

    /** An ambassador shakes the phone and writes one message, which every new user receives. */
    @Test
    public void anAmbassadorsShakeMessagesEveryNewUser() {
        // The responses are kept for their access tokens, which are used below to read each user's
        // unread messages.
        SignInResponse bob = registerUser("bob@example.com", "Bob", "M");
        SignInResponse carl = registerUser("carl@example.com", "Carl", "M");
        register("fiona@example.com", "Fiona", "F", 30);
        // The appointment is made before the page opens, so the role is already in place when the
        // shake is handled.
        StubServers.appointAmbassador("fiona@example.com");
        openNewUsers("fiona@example.com", "Fiona");

        shake();
        // The shake dialog is an androidx AlertDialog, so it is read through ShadowDialog and not
        // ShadowAlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_message)).setText("Welcome here!");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Sending the message empties the new users list.
        waitUntil(() -> rowNames(R.id.friendProfileName).isEmpty());
        for (SignInResponse user : new SignInResponse[] {bob, carl}) {
            List<String> received = new ArrayList<>();
            // This polls the server as each recipient; readings add up in received until the first
            // non-empty poll, and the assertion then demands exactly one message.
            waitUntil(() -> {
                JSONArray chats = ChatRequestHandler.getUnreadMessage(user.getAtoken(), 0).getChatslist();
                for (int i = 0; chats != null && i < chats.length(); i++) received.add(chats.optJSONObject(i).optString("message"));
                return !received.isEmpty();
            });
            assertEquals(List.of("Welcome here!"), received);
        }
    }

    /** The ambassador gate: for anybody else a shake does nothing. */
    @Test
    public void aShakeOfAUserWhoIsNoAmbassadorOffersNothing() {
        registerUser("bob@example.com", "Bob", "M");
        registerUser("carl@example.com", "Carl", "M");
        openNewUsers("fiona@example.com", "Fiona");
        // The latest dialog may be null here; assertSame shows that the shake added no dialog at
        // all.
        Dialog before = ShadowDialog.getLatestDialog();
        shake();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** Visitors reported by push are listed, and a row opens the visitor's profile. */
    @Test
    public void visitorsAreListedAndOpenTheirProfile() throws Exception {
        String bob = register("bob@example.com", "Bob", "M", 30);
        openMainPage("fiona@example.com", "Fiona", "F");
        // The push arrives before the visitors page opens, so the page must load it from what the
        // push stored.
        profileViewedBy(bob, "Bob");

        // Drawer row 6 is the visited profiles page.
        openDrawerRow(main, 6);
        assertTrue(shown() instanceof VisitedProfileFragment);
        waitUntil(() -> rowNames(R.id.tv_name).equals(List.of("Bob")));
        row(R.id.tv_name, "Bob").performClick();
        Fragment profile = shown();
        assertTrue(profile instanceof FriendsProfileFragment);
        // The visitor's QR code is passed under the argument name email.
        assertEquals(bob, profile.getArguments().getString("email"));
    }

    /** The subscription gate: a man without a subscription sees no time and gets the subscription prompt. */
    @Test
    public void aManWithoutSubscriptionIsAskedToSubscribeInsteadOfSeeingTheVisitor() throws Exception {
        String fiona = register("fiona@example.com", "Fiona", "F", 30);
        openMainPage("bob@example.com", "Bob", "M");
        profileViewedBy(fiona, "Fiona");

        openDrawerRow(main, 6);
        waitUntil(() -> rowNames(R.id.tv_name).size() == 1);
        View visitor = row(R.id.tv_name, "Fiona");
        // A man without a subscription sees an empty visit time.
        assertEquals("", ((TextView) visitor.findViewById(R.id.tv_time)).getText().toString());
        visitor.performClick();
        // The subscription dialog is identified by its cancel view.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.subscription_cancel) != null);
        // The click does not leave the visitors page.
        assertTrue(shown() instanceof VisitedProfileFragment);
    }

    /** The keep-five rule: "clear" keeps the five latest visitors. */
    @Test
    public void clearKeepsTheLatestFiveVisitors() throws Exception {
        registerUser("bob@example.com", "Bob", "M");
        openMainPage("fiona@example.com", "Fiona", "F");
        // Seven pushes with made-up QR codes arrive in order, so Visitor 7 is the latest.
        for (int i = 1; i <= 7; i++) profileViewedBy("visitor" + i, "Visitor " + i);
        openDrawerRow(main, 6);
        RecyclerView list = shown().requireView().findViewById(R.id.friendsRecyclerView);
        // The adapter count is used because not every row need be attached as a child.
        waitUntil(() -> list.getAdapter().getItemCount() == 7);

        shadowOf(main).clickMenuItem(R.id.action_clear);
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // The rows run newest first: Visitors 7 down to 3 remain, and Visitors 1 and 2 are
        // removed.
        assertEquals(List.of("Visitor 7", "Visitor 6", "Visitor 5", "Visitor 4", "Visitor 3"), rowNames(R.id.tv_name));
    }
}
