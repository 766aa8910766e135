/*
 * Drives the main page's drawer the way a user would, to sign off and to delete the account. After
 * each, it checks the screen that follows and what the server now answers. mainPage logs in and
 * starts from the launcher. more goes drawer, then More, then a named row; tapRow finds a row by
 * its text, and confirm presses the latest dialog's positive button. The main looper is idled
 * after each step, so posted work and animations end before the next tap.
 */
package com.cylerex.fcsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.signup.LoginActivity;
import com.cylerex.fcsocial.tutorial.TutorialIndicatorActivity;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.FcsCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Sign off and delete my account, from the main page's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainPageAccountTest extends StandInTest {

    private static MainPageActivity mainPage() {
        logIn("ann@example.com", "Ann", "F");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return follow();
    }

    private static void idle(MainPageActivity main) {
        // idleFor advances the looper's simulated clock by two seconds rather than sleeping, so
        // delayed posts such as drawer slides and dialog animations run at once.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Scrolls a list (a RecyclerView or a ListView) down to the row that shows text, and taps it. */
    private static void tapRow(View list, String text) {
        View row = viewWithText(list, text);
        // The row count bounds the search, so an absent text ends the loop after one pass over
        // every position.
        int rows = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount() : ((AdapterView<?>) list).getCount();
        for (int i = 0; row == null && i < rows; i++) {
            // Rows off screen are not laid out, so each position is brought into view and the
            // looper idled before searching again.
            if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(i); else ((AbsListView) list).setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            row = viewWithText(list, text);
        }
        while (row.getParent() != list) row = (View) row.getParent();
        // By here row is the list's direct child, reached by climbing from the matched view. An
        // AdapterView routes taps to its item-click listener rather than the row's own, so
        // performItemClick needs the row's position and id. A RecyclerView row handles its own
        // click.
        if (list instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int position = adapterView.getPositionForView(row);
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
    }

    /** Opens the drawer, taps More, then taps the More page's row that shows text. */
    private static void more(MainPageActivity main, String text) {
        View drawerList = main.findViewById(R.id.drawerRecyclerView);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(drawerList, false);
        idle(main);
        tapRow(drawerList, main.getString(R.string.more_page_title));
        drawer.closeDrawer(drawerList, false); // the closing slide, which frames would draw, ends
        idle(main);
        tapRow(main.findViewById(R.id.moreRecyclerView), text);
        idle(main);
    }

    private static void confirm(MainPageActivity main) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an AndroidX or a framework AlertDialog, and the two classes
        // share no getButton method, hence the two casts.
        View yes = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        yes.performClick();
        idle(main);
    }

    @Test
    public void signOffClearsTheUserAndOpensTheLoginScreen() {
        MainPageActivity main = mainPage();
        // The token is kept before signing off, so the server can be asked afterwards whether it
        // still accepts it.
        String token = UserPreferences.getToken(main);
        more(main, main.getString(R.string.nav_logout));
        assertEquals(main.getString(R.string.signOff_prompt_message), dialogMessage());
        confirm(main);
        waitUntil(main::isFinishing);
        assertTrue(follow() instanceof LoginActivity);
        assertFalse(UserPreferences.isTokenSet(main));
        // msg_auth_fail for the old token shows the session was ended on the server, not only
        // cleared on the device.
        assertEquals(FcsCommand.msg_auth_fail, ServerRequestHandler.getUserProfileResponse(token).getResult());
    }

    @Test
    public void deleteMyAccountGoesBackToTheStart() {
        MainPageActivity main = mainPage();
        more(main, main.getString(R.string.nav_setting));
        tapRow(main.findViewById(R.id.fragmentSettingsList), main.getString(R.string.delete_my_account));
        assertEquals(main.getString(R.string.delete_my_account_message), dialogMessage());
        confirm(main);
        waitUntil(main::isFinishing);
        // With the user gone there is no token, so the launcher routes on to the tutorial.
        assertTrue(follow() instanceof LauncherActivity);
        assertTrue(follow() instanceof TutorialIndicatorActivity);
        // Signing in with the deleted email must now be refused as an unknown user.
        assertEquals(FcsCommand.msg_invalid_user_email,
                ServerRequestHandler.signIn("ann@example.com", TaskUtils.toMD5(PASSWORD), 1).getResult());
    }
}
