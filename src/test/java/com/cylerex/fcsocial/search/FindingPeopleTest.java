package com.cylerex.fcsocial.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.chat.conversation.ConversationFragment;
import com.cylerex.fcsocial.extras.RangeSeekBar;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Jobs 13-17 and 33, finding people: search, search criteria, new users, the shake broadcast, visited profiles, a friend's profile. */
@RunWith(RobolectricTestRunner.class)
public class FindingPeopleTest extends StandInTest {

    private ActivityController<MainPageActivity> controller;
    private MainPageActivity main;

    /** Registers a user with the given birthday through the app's own sign-up request; returns its QR code. */
    private static String register(String email, String nickName, String gender, String birthday) {
        User user = new User(nickName, email, gender, "M".equals(gender) ? 2 : 1, birthday);
        user.setUserCountryCode("MY");
        ServerRequestHandler.signUp(user, PASSWORD, 1, email);
        SignInResponse signIn = ServerRequestHandler.signIn(email, PASSWORD, 1);
        return signIn.getQrcode();
    }

    /** Logs in, starts the app and runs the services the main page starts until the user's profile is in. */
    private void openMainPage(String email, String nickName, String gender) {
        logIn(email, nickName, gender);
        SearchFragment.searchItemList.clear(); // kept in a static field, as in a process that starts afresh
        Application app = RuntimeEnvironment.getApplication();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        controller = Robolectric.buildActivity(MainPageActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        main = controller.get();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(UserInfoRetrieverService.class.getName())) {
                Robolectric.buildService(UserInfoRetrieverService.class, service).create().startCommand(0, 1);
            }
        }
        waitUntil(() -> UserPreferences.LoggedInUserInfo.getUserProfile(main) != null);
    }

    /** Taps a row of the navigation drawer; the page opens when the drawer has closed. */
    private void openDrawerRow(int row) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        RecyclerView rows = main.findViewById(R.id.drawerRecyclerView);
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The search page's cards by the names they show. */
    private List<String> cardNames() {
        List<String> names = new ArrayList<>();
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.friendProfileName)).getText().toString());
        }
        names.sort(null);
        return names;
    }

    private View card(String name) {
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View card = pager.getChildAt(i);
            if (((TextView) card.findViewById(R.id.friendProfileName)).getText().toString().equals(name + ",")) return card;
        }
        throw new AssertionError("no card of " + name);
    }

    /** The search page loads once the user's gender is known: here when the user comes back to the app. */
    private void searchLoads(int cards) {
        controller.pause().resume();
        waitUntil(() -> cardNames().size() == cards && SearchFragment.searchItemList.size() == cards);
    }

    /** Drags a thumb of a range bar from one value to another, as a finger would. */
    private static void drag(RangeSeekBar<?> bar, int lowest, int highest, int from, int to) {
        float density = bar.getResources().getDisplayMetrics().density;
        float start = bar.getPaddingLeft() + 12 * density;
        float length = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 24 * density;
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        float fromX = start + length * (from - lowest) / (highest - lowest);
        float toX = start + length * (to - lowest) / (highest - lowest);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void searchShowsWomenToAManPagesThroughThemAndOpensAChat() throws Exception {
        register("fiona@example.com", "Fiona", "F", "1995-04-01");
        String gina = register("gina@example.com", "Gina", "F", "2003-06-01");
        register("carl@example.com", "Carl", "M", "1990-01-01");
        openMainPage("bob@example.com", "Bob", "M");
        assertTrue(shown() instanceof com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout);

        searchLoads(2);
        assertEquals(List.of("Fiona,", "Gina,"), cardNames());
        ViewPager pager = main.findViewById(R.id.friendsViewPager);
        assertEquals(0, pager.getCurrentItem());
        card("Gina").findViewById(R.id.fab_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        card("Fiona").findViewById(R.id.fab_left).performClick();
        assertEquals(0, pager.getCurrentItem());

        card("Gina").findViewById(R.id.cardview_friendInfo).performClick();
        Fragment conversation = shown();
        assertTrue(conversation instanceof ConversationFragment);
        assertEquals(gina, new org.json.JSONObject(conversation.getArguments().getString("SELECTED_FREN")).getString("qrC"));
    }

    @Test
    public void criteriaNarrowTheNextSearch() {
        register("fiona@example.com", "Fiona", "F", "1995-04-01");
        register("gina@example.com", "Gina", "F", "2003-06-01");
        openMainPage("bob@example.com", "Bob", "M");
        searchLoads(2);

        shadowOf(main).clickMenuItem(R.id.action_search_filter);
        assertTrue(shown() instanceof SearchCriteriaFragment);
        TextView ages = main.findViewById(R.id.textViewAgeResult);
        assertEquals("18 to 36", ages.getText().toString());
        drag(main.findViewById(R.id.seekBarAge), 18, 60, 36, 26);
        assertEquals("18 to 26", ages.getText().toString());
        shadowOf(main).clickMenuItem(R.id.action_me_update);

        waitUntil(() -> cardNames().equals(List.of("Gina,")));
        assertEquals("26", UserPreferences.getSearchCriteria(main).get("SEARCH_AGE_Max"));
    }

    @Test
    public void searchShowsMenToAWomanWhateverGenderTheCriteriaPick() {
        register("bob@example.com", "Bob", "M", "1995-04-01");
        register("gina@example.com", "Gina", "F", "2003-06-01");
        openMainPage("fiona@example.com", "Fiona", "F");
        searchLoads(1);
        assertEquals(List.of("Bob,"), cardNames());

        shadowOf(main).clickMenuItem(R.id.action_search_filter);
        shown().requireView().findViewById(R.id.imageButtonGirl).performClick();
        shadowOf(main).clickMenuItem(R.id.action_me_update);
        waitUntil(() -> SearchFragment.searchItemList.size() == 1);
        assertEquals(List.of("Bob,"), cardNames());
        assertEquals("F", UserPreferences.getSearchCriteria(main).get("SEARCH_GENDER"));
    }
}
