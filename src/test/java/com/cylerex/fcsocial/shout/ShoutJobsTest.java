/*
 * Exercises the shout feed under Robolectric on a tall screen so that many rows lay out at once.
 * Tests seed shouts and comments on the stub server as a second user through ServerRequestHandler
 * and ChatRequestHandler, log in as another user, and open the feed from the drawer. They then
 * click row views and check both the UI and what the server returns. The page field is set by
 * startMainPage and read by the instance helpers, so startMainPage must run before them.
 * Asynchronous work is awaited with settle, which draws a frame on each poll so animations and
 * RecyclerView layouts move forward.
 */
package com.cylerex.fcsocial.shout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.MainPageActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.common.ResponseType;
import com.cylerex.fcsocial.extras.FcsKeys;
import com.cylerex.fcsocial.profile.shout.Shout;
import com.cylerex.fcsocial.profile.shout.ShoutAddFragment;
import com.cylerex.fcsocial.profile.shout.ShoutEditFragment;
import com.cylerex.fcsocial.services.UserInfoRetrieverService;
import com.cylerex.fcsocial.tabhost_search_chat_shout.TabHostFragmentSearchChatShout;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.DBRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.GetShoutDetailsResponse;
import com.cylerex.json.GetShoutListResponse;
import com.cylerex.stub.server.StubServers;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The shout feed, posting, editing and deleting shouts, comments, likes and hugs, hiding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class ShoutJobsTest extends StandInTest {

    /**
     * The activity under test; startMainPage sets it, and rows, frame, settle and the other
     * instance helpers read it.
     */
    private MainPageActivity page;

    /**
     * Writes a 40x30 JPEG into the cache dir and returns its path; the path serves as the upload
     * file for addShout and as the gallery answer.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Starts the main page as the launcher does after log-in and runs the profile service it starts. */
    private MainPageActivity startMainPage() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array so the anonymous receiver can set it; the |= keeps it true once any
        // broadcast has carried profileLoaded.
        boolean[] profileLoaded = {false};
        // Registered before the activity is built so a broadcast sent during setup is not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                profileLoaded[0] |= intent.getBooleanExtra("profileLoaded", false);
            }
        }, new IntentFilter("data changed"));
        page = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        runStartedServices(UserInfoRetrieverService.class);
        // Also waits for a positive free-shout count, because posting checks that count and the
        // posting tests count it down.
        waitUntil(() -> profileLoaded[0] && UserPreferences.getFreeShoutNo(app) > 0);
        return page;
    }

    /** Lets the main looper run for a frame; the drawer moves on as it would when drawn. */
    private void frame() {
        // Advances the clock 20 ms and then draws the decor view onto a 1x1 bitmap so the pending
        // draw passes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        page.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Unlike a plain waitUntil, this advances a frame before each check, so results that need a
     * layout or draw can appear.
     */
    private void settle(java.util.function.BooleanSupplier done) {
        waitUntil(() -> {
            frame();
            return done.getAsBoolean();
        });
    }

    /** Drawer → Shout: the drawer closes and opens the feed. */
    private void openFeed() {
        RecyclerView drawer = page.findViewById(R.id.drawerRecyclerView);
        // The drawer position comes from the enum's ordinal, so it follows the order of the drawer
        // items.
        drawer.findViewHolderForAdapterPosition(FcsKeys.DRAWER_ITEMS.SHOUT.ordinal()).itemView.performClick();
        // The feed's recycler view exists only once the drawer has closed and the fragment is
        // shown.
        settle(() -> page.findViewById(R.id.fragmentShoutShoutsRecyclerView) != null);
    }

    /** The shout rows of the list on screen, top to bottom. */
    private List<View> rows() {
        RecyclerView list = page.findViewById(R.id.fragmentShoutShoutsRecyclerView);
        List<View> rows = new ArrayList<>();
        // Before the feed is shown the list is null and an empty list is returned; children
        // without post text are skipped.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.listItemShoutPostText) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first row whose text matches exactly, or null, which the tests use to check that
     * a shout is absent.
     */
    private View row(String shoutText) {
        for (View row : rows()) if (text(row, R.id.listItemShoutPostText).equals(shoutText)) return row;
        return null;
    }

    private List<String> feedTexts() {
        List<String> texts = new ArrayList<>();
        for (View row : rows()) texts.add(text(row, R.id.listItemShoutPostText));
        return texts;
    }

    private static JSONArray feedOf(String token) {
        // Reads the feed as the given token would see it and fails the test unless the result code
        // is 1.
        GetShoutListResponse list = ServerRequestHandler.getUserShoutList("", "", token, 2, 0);
        assertEquals(1, list.getResult());
        return list.getShoutlist();
    }

    /** Pulls the feed at its top (newer shouts) as a finger would. */
    private void pullFeedDown() throws Exception {
        SwipyRefreshLayout layout = page.findViewById(R.id.swipyrefreshlayout);
        // The library keeps its refresh listener in the private mListener field; calling it with
        // TOP reproduces a pull at the top without touch events.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh(SwipyRefreshLayoutDirection.TOP);
    }

    private static void choose(Activity activity, int menuItemId) {
        // Delivers the item as if it were picked from the options menu, reaching the activity's
        // menu handling directly.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(menuItemId));
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, so a dismissed dialog is not used by
        // mistake.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void confirm() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void backInFeed() {
        // Back in the feed means the tab host is in the content frame again and its shout list is
        // laid out.
        settle(() -> page.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabHostFragmentSearchChatShout
                && page.findViewById(R.id.fragmentShoutShoutsRecyclerView) != null);
    }

    private <T extends Fragment> T shown(Class<T> type) {
        // Waits until the content frame holds the given type, then returns it cast.
        settle(() -> type.isInstance(page.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return type.cast(page.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** The feed's button → the add screen; a tap on the picture → gallery, answered with a picture file. */
    private ShoutAddFragment addScreenWithPicture(String text, boolean withPicture) throws Exception {
        page.findViewById(R.id.fragmentShoutPostNewShout).performClick();
        ShoutAddFragment add = shown(ShoutAddFragment.class);
        ((EditText) add.getView().findViewById(R.id.etShoutText)).setText(text);
        if (withPicture) {
            add.getView().findViewById(R.id.ivShoutImage).performClick();
            page.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2)); // "choose from gallery"
            Intent picker;
            // Takes started-for-result intents in order until it finds the chooser.
            do picker = shadowOf(page).getNextStartedActivityForResult().intent;
            while (!Intent.ACTION_CHOOSER.equals(picker.getAction())); // past the permission requests
            // The chooser wraps the real request: GET_CONTENT for any image type.
            Intent pick = picker.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());
            // Answers the chooser with a file Uri, as a gallery pick would.
            shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("picked.jpg")))));
        }
        return add;
    }

    private static GetShoutDetailsResponse detailsOf(long shoutId, String token) {
        // The shout id is sent as text.
        return ServerRequestHandler.getShoutDetails(String.valueOf(shoutId), token);
    }

    @Test
    public void feedShowsShoutsNewestFirstWithPinsAndPullFetchesNewer() throws Exception {
        String her = registerUser("her@x.com", "Her", "F").getAtoken();
        // The older shout is pinned, so it must come first even though the other shout is newer.
        long older = ServerRequestHandler.addShout("older shout", picture("a.jpg"), her).getShoutedid();
        ServerRequestHandler.addShout("newer shout", picture("b.jpg"), her);
        StubServers.pinShout(older);
        logIn("me@x.com", "Me", "M");
        startMainPage();
        openFeed();
        settle(() -> feedTexts().size() == 2);
        // Pinned first, then newest first.
        assertEquals(List.of("older shout", "newer shout"), feedTexts());
        assertEquals(View.VISIBLE, row("older shout").findViewById(R.id.listItemShoutAdminPin).getVisibility());
        assertEquals(View.INVISIBLE, row("newer shout").findViewById(R.id.listItemShoutAdminPin).getVisibility());
        assertEquals("Her", text(row("newer shout"), R.id.listItemShoutUserName));
        assertEquals(View.VISIBLE, row("newer shout").findViewById(R.id.shoutImageView).getVisibility());

        // After the pull the newest shout lands below the pinned one and above the earlier newer
        // shout.
        ServerRequestHandler.addShout("newest shout", picture("c.jpg"), her);
        pullFeedDown();
        settle(() -> feedTexts().size() == 3);
        assertEquals(List.of("older shout", "newest shout", "newer shout"), feedTexts());

        // Back on the shout tab later, the cached feed shows and the pinned shout is checked
        // again (shoutdetails): deleted meanwhile, it drops out.
        assertEquals(1, ServerRequestHandler.deleteShout(String.valueOf(older), her).getInt("result"));
        TabHost tabs = (TabHost) page.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Switching to tab 1 and back to tab 2 brings the shout tab back and triggers the
        // re-check.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        frame();
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        settle(() -> feedTexts().equals(List.of("newest shout", "newer shout")));
    }

    @Test
    public void postShoutWithPictureThenEditAndDeleteIt() throws Exception {
        String her = registerUser("her@x.com", "Her", "F").getAtoken();
        logIn("me@x.com", "Me", "M");
        // Grants the image permission so the gallery path is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        startMainPage();
        openFeed();
        // Read before posting so the decrement can be checked.
        int freeShouts = UserPreferences.getFreeShoutNo(page);

        addScreenWithPicture("my first shout", true);
        choose(page, R.id.action_shout_update);
        backInFeed();
        assertEquals(page.getString(R.string.shout_adding), ShadowToast.getTextOfLatestToast());
        // One free shout is used per post.
        assertEquals(freeShouts - 1, UserPreferences.getFreeShoutNo(page));
        settle(() -> row("my first shout") != null);
        // The new shout is the first entry the other user sees, carrying the text and a token
        // other than notoken.
        JSONObject mine = feedOf(her).getJSONObject(0);
        assertEquals("my first shout", mine.getString("sDesc"));
        assertNotEquals("notoken", mine.getString("sToken"));
        long id = mine.getLong("sid");

        // Only one's own shout offers edit and delete.
        View row = row("my first shout");
        // Edit and delete are visible, and the hide button is invisible, on one's own shout.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutEditDelete).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.listItemShoutHideButton).getVisibility());
        row.findViewById(R.id.btnEditShout).performClick();
        ShoutEditFragment edit = shown(ShoutEditFragment.class);
        EditText editText = edit.getView().findViewById(R.id.etShoutText);
        assertEquals("my first shout", editText.getText().toString());
        editText.setText("my edited shout");
        choose(page, R.id.action_shout_update);
        backInFeed();
        assertEquals(page.getString(R.string.successfully_updated_post), ShadowToast.getTextOfLatestToast());
        // The edit is checked on the server, not only on screen.
        assertEquals("my edited shout", detailsOf(id, her).getShouttext());
        settle(() -> row("my edited shout") != null);

        row("my edited shout").findViewById(R.id.btnDeleteShout).performClick();
        // Deletion asks for confirmation first; the row stays until it is given.
        assertEquals(page.getString(R.string.shout_delete_confirmation), dialogMessage());
        confirm();
        settle(() -> row("my edited shout") == null);
        assertEquals(page.getString(R.string.shout_delete_success), ShadowToast.getTextOfLatestToast());
        // The server copy goes asynchronously, so its emptiness is polled.
        waitUntil(() -> feedOf(her).length() == 0);
    }

    @Test
    public void postingNeedsAPictureAndAFreeShout() throws Exception {
        String her = registerUser("her@x.com", "Her", "F").getAtoken();
        logIn("me@x.com", "Me", "M");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        startMainPage();
        openFeed();

        addScreenWithPicture("words only", false);
        // Without a picture the post is refused with a dialog.
        choose(page, R.id.action_shout_update);
        assertEquals(page.getString(R.string.shout_fill_in_message), dialogMessage());

        page.onBackPressed();
        backInFeed();
        // With the picture present but no free shout left, posting must stop at the subscription
        // offer.
        UserPreferences.setFreeShoutNo(page, 0);
        addScreenWithPicture("no free shout left", true);
        choose(page, R.id.action_shout_update);
        frame();
        // The plans dialog is recognised by its cancel view; the add screen stays and the server
        // holds no shout from either attempt.
        assertNotNull(latestDialog().findViewById(R.id.subscription_cancel));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ShoutAddFragment);
        assertEquals(0, feedOf(her).length());
    }

    @Test
    public void commentLikeAndHugReachBothUsers() throws Exception {
        String her = registerUser("her@x.com", "Her", "F").getAtoken();
        long id = ServerRequestHandler.addShout("her shout", picture("a.jpg"), her).getShoutedid();
        // Seeds one comment from her so the counter starts at 1.
        assertEquals(1, ChatRequestHandler.insertCommentLikeHug(her, String.valueOf(id), "hi from her", ResponseType.comment).getResult());
        logIn("me@x.com", "Me", "M");
        startMainPage();
        openFeed();
        settle(() -> row("her shout") != null);
        assertEquals("1", text(row("her shout"), R.id.btnShoutComment));

        row("her shout").findViewById(R.id.btnShoutLike).performClick();
        row("her shout").findViewById(R.id.btnShoutHug).performClick();
        // The counters change on screen at once, before the server has them; the server counts are
        // then polled.
        assertEquals("1", text(row("her shout"), R.id.btnShoutLike));
        assertEquals("1", text(row("her shout"), R.id.btnShoutHug));
        waitUntil(() -> {
            GetShoutDetailsResponse d = detailsOf(id, her);
            return d.getLike() == 1 && d.getHug() == 1;
        });
        // Her own like raises the count to 2, so likes are counted per user.
        assertEquals(1, ServerRequestHandler.likeShout(String.valueOf(id), her).getInt("result"));
        assertEquals(2, detailsOf(id, her).getLike());

        row("her shout").findViewById(R.id.btnShoutComment).performClick();
        ShoutCommentsFragment comments = shown(ShoutCommentsFragment.class);
        RecyclerView list = comments.getView().findViewById(R.id.recyclerViewComment);
        settle(() -> commentTexts(list).equals(List.of("hi from her")));
        // Read before sending so the decrement can be checked.
        int freeComments = UserPreferences.getFreeShoutCommentNo(page);
        ((EditText) comments.getView().findViewById(R.id.editTextCommentMessage)).setText("nice one");
        comments.getView().findViewById(R.id.btnCommentSend).performClick();
        settle(() -> commentTexts(list).equals(List.of("hi from her", "nice one")));
        assertEquals(freeComments - 1, UserPreferences.getFreeShoutCommentNo(page));

        // Likes and hugs the comment at child 1, then polls until the server's second entry shows
        // one of each.
        View hers = list.getChildAt(1);
        hers.findViewById(R.id.btnShoutLike).performClick();
        hers.findViewById(R.id.btnShoutHug).performClick();
        assertEquals("1", text(hers, R.id.btnShoutLike));
        waitUntil(() -> {
            JSONObject hersSeen = ChatRequestHandler.getComment(her, id, 0).getCommentlists().optJSONObject(1);
            return hersSeen != null && hersSeen.optInt("like_count") == 1 && hersSeen.optInt("hug_count") == 1;
        });
        // The server lists comments newest first, so entry 0 is the one just sent.
        JSONObject mineSeen = ChatRequestHandler.getComment(her, id, 0).getCommentlists().getJSONObject(0);
        assertEquals("nice one", mineSeen.getString("resp_text"));
        // The shout now counts two comments.
        assertEquals(2, detailsOf(id, her).getComment());

        // With no free comment left the plans are offered and nothing is sent.
        UserPreferences.setFreeShoutCommentNo(page, 0);
        ((EditText) comments.getView().findViewById(R.id.editTextCommentMessage)).setText("one more");
        comments.getView().findViewById(R.id.btnCommentSend).performClick();
        frame();
        // The plans dialog appears, and both the screen and the server still hold two comments.
        assertNotNull(latestDialog().findViewById(R.id.subscription_cancel));
        assertEquals(List.of("hi from her", "nice one"), commentTexts(list));
        assertEquals(2, ChatRequestHandler.getComment(her, id, 0).getCommentlists().length());
    }

    /**
     * Children without a message view are skipped, so only comment rows are listed, top to bottom.
     */
    private static List<String> commentTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvCommentMessage);
            if (t != null) texts.add(t.getText().toString());
        }
        return texts;
    }

    @Test
    public void hiddenShoutLeavesTheFeedAndStaysOut() throws Exception {
        String her = registerUser("her@x.com", "Her", "F").getAtoken();
        ServerRequestHandler.addShout("shout to hide", picture("a.jpg"), her);
        ServerRequestHandler.addShout("shout to keep", picture("b.jpg"), her);
        logIn("me@x.com", "Me", "M");
        startMainPage();
        openFeed();
        settle(() -> feedTexts().size() == 2);

        View row = row("shout to hide");
        // Edit and delete are gone on someone else's shout; the hide button opens a popup menu
        // instead.
        assertEquals(View.GONE, row.findViewById(R.id.layoutEditDelete).getVisibility());
        row.findViewById(R.id.listItemShoutHideButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the hide item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_hide_post));
        assertEquals(page.getString(R.string.shout_hide_confirmation), dialogMessage());
        confirm();
        settle(() -> feedTexts().equals(List.of("shout to keep")));

        // After a refresh the hidden shout stays out, while the server still has all three shouts,
        // so hiding only affects this user's feed.
        ServerRequestHandler.addShout("newest shout", picture("c.jpg"), her);
        pullFeedDown();
        settle(() -> feedTexts().size() == 2);
        assertEquals(List.of("newest shout", "shout to keep"), feedTexts());
        assertEquals(3, feedOf(her).length());
    }

    @Test
    public void oldShoutsArePurgedOnStart() {
        // Ids 52 to 55 are type 1 and ids 1 to 51 are type 0. The assertions show 50 kept in all:
        // 53 to 55 plus 5 to 51 (3 + 47), while 52 and 1 to 4 go.
        for (long id = 1; id <= 55; id++) {
            Shout shout = new Shout();
            shout.setId(id);
            shout.setShout_type(id > 51 ? 1 : 0);
            DBRequestHandler.insertOrUpdateShout(shout);
        }
        logIn("me@x.com", "Me", "M");
        // Only the activity is set up; the purge is started by the page and awaited through the
        // disappearance of shout 52.
        Robolectric.buildActivity(MainPageActivity.class).setup();
        waitUntil(() -> !DBRequestHandler.isShoutIdExistInDB(52));
        // The three newest admin shouts stay, and the newest fifty shouts of any kind.
        for (long id = 53; id <= 55; id++) assertTrue(DBRequestHandler.isShoutIdExistInDB(id));
        for (long id = 1; id <= 4; id++) assertFalse(DBRequestHandler.isShoutIdExistInDB(id));
        for (long id = 5; id <= 51; id++) assertTrue(DBRequestHandler.isShoutIdExistInDB(id));
    }
}
