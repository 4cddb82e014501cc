/*
 * Base for the settings tests. Before each test it clears the engine message log, starts
 * SettingsActivity through its full lifecycle, takes the SettingsFragment placed in the content
 * view, and drains the main looper so that posted work, such as showing the What's new dialog, has
 * run. The helpers then reach preferences by key resource, the newest AlertDialog and its view,
 * and the next intent the activity started.
 */
package app.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.preference.Preference;

import com.unity3d.player.UnityPlayer;
import com.valdenor.bettafish3d.SettingsActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Opens the settings screen as the app does and reaches its preferences and dialogs.
 */
abstract class SettingsHarness {
    static final String EVENTS = "LiveWallpaperEvents.";

    SettingsActivity activity;
    SettingsFragment fragment;

    @Before
    public void openSettings() {
        // The message list is static, so without this it would carry messages over from earlier
        // tests.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Preference> T preference(int keyResId) {
        return fragment.findPreference(activity.getString(keyResId));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The view that a dialog of AppDialogs shows. */
    static View dialogView() {
        return shadowOf(latestDialog()).getView();
    }

    Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
