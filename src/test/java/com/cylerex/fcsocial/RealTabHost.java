package com.cylerex.fcsocial;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost run, as on a device. Robolectric's ShadowTabHost keeps the tabs in a
 * list of its own and finds a TabWidget only in the activity's views, so a FragmentTabHost that is
 * built in code (TabHostFragmentSearchChatShout) has none while it is set up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets Android's own TabSpec keep its indicator, which the real TabHost asks for. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
