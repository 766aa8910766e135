/*
 * These Robolectric tests start the app from LauncherActivity and treat the first screen they
 * reach as the tutorial. The first test turns pages and checks the title and body text. It then
 * uses skip to reach the last page, where skip and the title go away and the terms link appears,
 * and where the login and sign-up buttons open their activities. The second test follows the terms
 * link to the policy page and checks the URL its WebView loaded.
 */
package com.cylerex.fcsocial.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cylerex.fcsocial.LauncherActivity;
import com.cylerex.fcsocial.R;
import com.cylerex.fcsocial.StandInTest;
import com.cylerex.fcsocial.signup.LoginActivity;
import com.cylerex.fcsocial.signup.PrivacyPolicyActivity;
import com.cylerex.fcsocial.signup.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial and the terms and privacy policy, from the first start. */
@RunWith(RobolectricTestRunner.class)
public class TutorialIndicatorActivityTest extends StandInTest {

    /**
     * follow() is assigned to a TutorialIndicatorActivity here, so a first start that lands on any
     * other screen fails with a ClassCastException rather than an assertion.
     */
    private static TutorialIndicatorActivity start() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return follow();
    }

    @Test
    public void pagesDotsSkipAndLastPageButtons() {
        TutorialIndicatorActivity tutorial = start();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        TextView title = tutorial.findViewById(R.id.tvTitleText);
        View skip = tutorial.findViewById(R.id.btnSkipTutorial);
        View dots = tutorial.findViewById(R.id.indicator);
        View screen = tutorial.getWindow().getDecorView();
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(tutorial.getString(R.string.tutorial_title_1), title.getText().toString());
        assertEquals(View.VISIBLE, dots.getVisibility());
        // The login button lives on the last of the four pages, and ViewPager builds only one page
        // beyond the current one by default, so at page 0 no view carries that text yet.
        assertNull(viewWithText(screen, tutorial.getString(R.string.login)));

        pager.setCurrentItem(1);
        // Robolectric holds posted work on the main looper until it is idled, so the title and
        // body are read only after the page change has been handled.
        shadowOf(tutorial.getMainLooper()).idle();
        assertEquals(tutorial.getString(R.string.tutorial_title_2), title.getText().toString());
        assertEquals(tutorial.getString(R.string.tutorial_description_2),
                ((TextView) tutorial.findViewById(R.id.tvBodyText)).getText().toString());

        skip.performClick();
        shadowOf(tutorial.getMainLooper()).idle();
        // Skip jumps to index 3, the last of the four pages counted above, not just to the next
        // page.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.terms_condition).getVisibility());

        // The search runs over the tutorial's own decor view, so both the login and sign-up
        // buttons come from the tutorial's last page even after another activity has been started.
        viewWithText(screen, tutorial.getString(R.string.login)).performClick();
        assertTrue(follow() instanceof LoginActivity);
        viewWithText(screen, tutorial.getString(R.string.sign_up)).performClick();
        assertTrue(follow() instanceof SignupActivity);
    }

    @Test
    public void termsLinkOpensThePolicyPage() {
        TutorialIndicatorActivity tutorial = start();
        // The terms link only becomes visible on the last page, as the first test checks, so skip
        // has to be clicked first.
        tutorial.findViewById(R.id.btnSkipTutorial).performClick();
        tutorial.findViewById(R.id.terms_condition).performClick();
        PrivacyPolicyActivity policy = follow();
        WebView page = policy.findViewById(R.id.wv);
        // The shadow reports the last URL given to loadUrl, so this checks what the policy page
        // asked for, not what was actually fetched.
        assertEquals("http://app.sample-host.example/support/policy.html", shadowOf(page).getLastLoadedUrl());
    }
}
