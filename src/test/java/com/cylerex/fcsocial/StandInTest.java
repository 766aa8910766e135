package com.cylerex.fcsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.fcsocial.common.UserStatus;
import com.cylerex.fcsocial.utils.ServerRequestHandler;
import com.cylerex.fcsocial.utils.TaskUtils;
import com.cylerex.fcsocial.utils.User;
import com.cylerex.fcsocial.utils.UserPreferences;
import com.cylerex.json.SignInResponse;
import com.cylerex.stub.server.StubServers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Base of the tests that reach the servers: starts the stand-ins (stubs/server) on a free port and points the app at them. */
public abstract class StandInTest {
    protected static final String PASSWORD = "secret1";

    @Before
    public void startStandIns() throws IOException {
        int port = StubServers.start(0);
        System.setProperty("fcs.server.url", StubServers.url(port, StubServers.APP_PATH));
        System.setProperty("fcs.chat.url", StubServers.url(port, StubServers.CHAT_PATH));
        System.setProperty("fcs.geo.url", StubServers.url(port, StubServers.GEO_PATH));
    }

    @After
    public void stopStandIns() {
        StubServers.stop();
    }

    /** Registers a user (gender "M" or "F") with the stand-in through the app's own request and signs it in; returns the sign-in reply. */
    protected static SignInResponse registerUser(String email, String nickName, String gender) {
        User user = new User(nickName, email, gender, "M".equals(gender) ? 2 : 1, "1995-04-01");
        user.setUserCountryCode("MY");
        ServerRequestHandler.signUp(user, PASSWORD, 1, email);
        return ServerRequestHandler.signIn(email, PASSWORD, 1);
    }

    /** Registers a user and keeps its token as LoginActivity does after a successful sign-in; the next start opens the main page. */
    protected static String logIn(String email, String nickName, String gender) {
        SignInResponse signIn = registerUser(email, nickName, gender);
        Context context = RuntimeEnvironment.getApplication();
        TaskUtils.clearUserInfo(context);
        UserPreferences.saveToken(context, signIn.getAtoken());
        UserPreferences.saveUserStatus(context, UserStatus.values()[signIn.getUserstatus()]);
        TaskUtils.setUserJustLoginFlag(context, true);
        return signIn.getAtoken();
    }

    /** Runs the main looper while background work (AsyncTasks, services' threads, the servers) goes on, until done holds. */
    protected static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app from its launcher, as a tap on its icon does, and returns the main page it opens for the stored login. */
    protected static ActivityController<MainPageActivity> startFromLauncher() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return Robolectric.buildActivity(MainPageActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /** Taps a row of the main page's drawer; the page opens when the drawer has closed. */
    protected static void openDrawerRow(MainPageActivity activity, int row) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        RecyclerView rows = activity.findViewById(R.id.drawerRecyclerView);
        drawer.openDrawer(GravityCompat.START, false);
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row closes the drawer with an animation, which is not drawn here: end it as its last frame would.
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and starts, as Android would, each service the app asked to start since the last call; returns their classes in order. */
    @SuppressWarnings("unchecked")
    protected static List<Class<?>> runStartedServices() {
        List<Class<?>> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(service)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) service, intent).create().handleIntent();
                } else {
                    Robolectric.buildService(service, intent).create().startCommand(0, 1);
                }
                started.add(service);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return started;
    }
}
