/*
 * Checks that ActivityLegal picks its page from the "policy" preference. With false saved, it
 * shows the terms title and loads url_terms. With nothing saved, it shows the privacy title and
 * loads url_privacy. The helpers read the title TextView and the last URL recorded by the
 * WebView's shadow.
 */
package com.norlevik.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityLegalTest {

    private ActivityLegal start() {
        return Robolectric.buildActivity(ActivityLegal.class).setup().get();
    }

    private static String title(ActivityLegal activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String url(ActivityLegal activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView_al_0)).getLastLoadedUrl();
    }

    @Test
    public void termsShownWhenPolicyFalseAndCloseFinishes() {
        // commit() writes synchronously, so the value is stored before start() creates the
        // activity that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("policy", false).commit();
        ActivityLegal activity = start();

        assertEquals(activity.getString(R.string.terms_conditions), title(activity));
        // The expected address comes from the activity's own url_terms field, so the check follows
        // whatever address the activity holds.
        assertEquals(activity.url_terms, url(activity));

        activity.findViewById(R.id.btn_al_0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPolicyShownWhenPolicyNeverSaved() {
        // Robolectric gives each test fresh preferences, so "policy" is missing here and the
        // activity falls back to its default, which must lead to the privacy page.
        ActivityLegal activity = start();

        assertEquals(activity.getString(R.string.privacy_policy), title(activity));
        assertEquals(activity.url_privacy, url(activity));
    }
}
