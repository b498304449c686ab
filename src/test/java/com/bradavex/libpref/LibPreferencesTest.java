/*
 * Checks under Robolectric that clicking each button of the contact and rate preferences starts
 * the expected intent. The preferences are put on a preference screen of a started activity, their
 * views are built with getView, and each click is matched to the next intent Robolectric recorded
 * as started.
 */
package com.bradavex.libpref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibPreferencesTest {
    /**
     * An empty concrete subclass, so Robolectric can create and start a PreferenceActivity.
     */
    public static class Screen extends PreferenceActivity {
    }

    @Test
    public void contactAndRateButtonsStartTheirIntents() {
        PreferenceActivity activity = Robolectric.setupActivity(Screen.class);
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        ContactPreference contact = new ContactPreference(activity, attrs);
        RateItPreference rate = new RateItPreference(activity, attrs);
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        screen.addPreference(contact);
        screen.addPreference(rate);
        activity.setPreferenceScreen(screen);

        // links and ids are matched by index; each link's first element names the button and
        // serves as the assertion message.
        View contactView = contact.getView(null, activity.getListView());
        String[][] links = {{"blogButton", "http://examplestudio.example"},
                {"facebookButton", "https://www.facebook.com/examplestudioapps/"},
                {"twitterButton", "http://twitter.com/exampleStudioNet"}};
        int[] ids = {R.id.blogButton, R.id.facebookButton, R.id.twitterButton};
        for (int i = 0; i < ids.length; i++) {
            contactView.findViewById(ids[i]).performClick();
            // getNextStartedActivity takes intents off the queue in start order, so each check
            // sees only the intent of the click just made.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(links[i][0], Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i][1], view.getDataString());
        }
        contactView.findViewById(R.id.shareButton).performClick();
        // The share click starts a chooser; the send intent is read from its EXTRA_INTENT extra,
        // and its text must end with the app's package id.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));

        // The rate button must open a market details URI for this package.
        rate.getView(null, activity.getListView()).findViewById(R.id.rateit).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
