/*
 * Inflates each file under src/main/res/layout with the app's no-action-bar theme, finding its
 * resource id by reflection on R.layout from the file name.
 */
package com.cylerex.fcsocial;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Every layout of the app inflates with the app's theme (a broken view class or attribute shows here first). */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(R.style.AppTheme_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            try {
                // A FrameLayout parent with attachToRoot false lets the root's layout params
                // resolve without attaching it. A file with no R.layout field throws the checked
                // NoSuchFieldException, which escapes this catch and still fails the test.
                assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false));
            } catch (RuntimeException e) {
                throw new AssertionError(name, e);
            }
        }
    }
}
