/*
 * Drives ActivityAbout through Robolectric in one test. It checks that the window is sized to
 * fixed fractions of the display and that a banner ad load was logged. Each of the two text links
 * must write the "policy" preference and then start ActivityLegal, and the close button must
 * finish the screen.
 */
package com.norlevik.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void aboutSizesWindowShowsAdAndOpensLegalPages() {
        // setup() runs create, start and resume, so the window size and the ad request are already
        // in place when the asserts run.
        ActivityAbout activity = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The cast truncates rather than rounds, as the activity's sizing must too: a display 1081
        // pixels wide gives 702.65, so the expected width is 702.
        assertEquals((int) (dm.widthPixels * 0.65), window.width);
        assertEquals((int) (dm.heightPixels * 0.63), window.height);
        // AdView.loadAd writes exactly this message under the Ads tag, so finding it proves the
        // banner was asked to load.
        assertEquals("Banner ad requested", ShadowLog.getLogsForTag("Ads").get(0).msg);

        activity.findViewById(R.id.textView3).performClick();
        assertTrue(prefs.getBoolean("policy", false));
        // getNextStartedActivity removes the intent it returns, so the later check sees the second
        // click's intent, not this one.
        assertEquals(ActivityLegal.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.textView4).performClick();
        // The default here is true and the previous click stored true, so passing proves this
        // click overwrote the flag with false.
        assertFalse(prefs.getBoolean("policy", true));
        assertEquals(ActivityLegal.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_close_about).performClick();
        assertTrue(activity.isFinishing());
    }
}
