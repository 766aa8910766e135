package com.cylerex.fcsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.chat.content.Message;
import com.cylerex.fcsocial.common.UserStatus;
import com.cylerex.fcsocial.utils.ChatRequestHandler;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the tests that reach the servers: starts the stand-ins (stubs/server) for each test, and what the tests share. */
public abstract class StandInTest {
    /**
     * The one password every user here has; registerUser and the sign-up screen both hash it with
     * TaskUtils.toMD5 before it goes to the server.
     */
    protected static final String PASSWORD = "secret1";

    /**
     * Starts the stand-ins, with no state, on the port the build reserved; the fcs.* addresses that the app reads from its
     * start on name it (pom.xml). LocalBroadcastManager keeps the instance made with the first application in a static
     * field, and Robolectric makes an application for each test: that instance is dropped too.
     */
    @Before
    public void startStandIns() throws IOException {
        StubServers.start(Integer.getInteger("fcs.stub.port"));
        // Done before each test builds its screens, so no receiver registered with an earlier
        // test's application can get this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stopStandIns() {
        StubServers.stop();
    }

    /** Registers a user (gender "M" or "F") with the stand-in through the app's own requests, the password hashed as the screens send it, and signs it in; returns the sign-in reply. */
    protected static SignInResponse registerUser(String email, String nickName, String gender) {
        return registerUser(email, nickName, gender, "1995-04-01");
    }

    /** The same, born on birthDate (yyyy-MM-dd). */
    protected static SignInResponse registerUser(String email, String nickName, String gender, String birthDate) {
        // Any gender other than "M" takes 1, so "F" gives 1 and "M" gives 2.
        User user = new User(nickName, email, gender, "M".equals(gender) ? 2 : 1, birthDate);
        user.setUserCountryCode("MY");
        ServerRequestHandler.signUp(user, TaskUtils.toMD5(PASSWORD), 1, email);
        // Sign-in uses the same hashed password and the same third argument as sign-up, so the new
        // account can sign in at once.
        return ServerRequestHandler.signIn(email, TaskUtils.toMD5(PASSWORD), 1);
    }

    /** Registers a user and keeps its token as LoginActivity does after a successful sign-in; the next start opens the main page. */
    protected static String logIn(String email, String nickName, String gender) {
        SignInResponse signIn = registerUser(email, nickName, gender);
        Context context = RuntimeEnvironment.getApplication();
        // Clears the stored user before saving, so nothing of an earlier login mixes with the new
        // token and status.
        TaskUtils.clearUserInfo(context);
        UserPreferences.saveToken(context, signIn.getAtoken());
        // The server's status number is used as an index into UserStatus; a number outside its
        // range fails here.
        UserPreferences.saveUserStatus(context, UserStatus.values()[signIn.getUserstatus()]);
        TaskUtils.setUserJustLoginFlag(context, true);
        return signIn.getAtoken();
    }

    /** Runs the main looper while background work (AsyncTasks, services' threads, the servers) goes on, until done holds. */
    protected static void waitUntil(BooleanSupplier done) {
        // Gives up after 15 seconds of wall time; the condition is checked before the deadline, so
        // one that holds on the last round still passes.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Main-thread callbacks posted by background threads run only when the looper is
            // idled, so this comes before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // A short real sleep lets the other threads and the servers make progress between
                // rounds, at most about 750 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the services of this class that the app has asked to start, as Android would (onCreate, onStartCommand); drops the others. */
    protected static void runStartedServices(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Drains the queue of started services: intents of other classes are taken off and not
        // run.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName())) {
                // Each start is run with flags 0 and start id 1, as if it were the first start.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Creates and starts, as Android would, each service the app asked to start since the last call; returns their classes in order. */
    @SuppressWarnings("unchecked")
    protected static List<Class<?>> runStartedServices() {
        List<Class<?>> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // Needs an explicit component naming a class on the classpath; an unknown class
                // name fails the test.
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(service)) {
                    // handleIntent runs onHandleIntent on this thread, so its work is done when
                    // the call returns.
                    Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
                } else {
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                }
                // Added only after the service has run, so the list holds just those that ran, in
                // start order.
                started.add(service);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return started;
    }

    /** Another user writes in a chat through the chat server, as that user's own app does; returns the message id. */
    protected static long writeInChat(String token, int csid, String text) throws JSONException {
        Message message = new Message();
        message.setCsId(csid);
        message.setMessage(text);
        message.setTime(System.currentTimeMillis());
        message.setContentType(Message.MESSAGE_CONTENT_TYPE.NORMAL);
        message.setDrawKeyword("");
        message.setDrawLanguage("");
        // The dup id comes from the text, so two messages with the same text share one.
        message.setMssageDupid("dup-" + text);
        return ChatRequestHandler.submitMessage(token, message).getLong("msgid");
    }

    /** Starts the app from its launcher, as a tap on its icon does, and returns the main page it opens for the stored login. */
    protected static ActivityController<MainPageActivity> startFromLauncher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The main page is built from the intent the launcher started, extras included; this
        // assumes the stored login sent the launcher there.
        return Robolectric.buildActivity(MainPageActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** Taps a row of the main page's drawer; the page opens when the drawer has closed. */
    protected static void openDrawerRow(MainPageActivity activity, int row) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        RecyclerView rows = activity.findViewById(R.id.drawerRecyclerView);
        // Opened without animation so the rows are laid out at once.
        drawer.openDrawer(GravityCompat.START, false);
        // A row only has a view holder once it is laid out; scrolling to it and idling makes
        // findViewHolderForAdapterPosition return it.
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row closes the drawer with an animation, which is not drawn here: end it as its last frame would.
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity that the app asked to start last, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        try {
            // setup runs create, start, post-create, resume and makes the window visible, as a
            // real launch would.
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown view under root whose text is text (a button, a label), as a person would find it; null when none shows. */
    protected static TextView viewWithText(View root, String text) {
        // Only a TextView that is shown counts; the first match in depth-first order wins.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The message of the dialog shown last, or null when none shows. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, even if it was the last one made.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Plays Google's part: answers the sign-in request that activity started with the account Google Sign-In would return. */
    protected static void answerGoogleSignIn(Activity activity, String email, String googleId) {
        try {
            GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", googleId).put("tokenId", "id-token-" + googleId)
                    .put("email", email).put("expirationTime", "4102444800").put("obfuscatedIdentifier", googleId)
                    .put("grantedScopes", new JSONArray().put("email").put("profile")).toString());
            // Takes the activity's last request for a result; the activity must have started the
            // sign-in request before this is called.
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
