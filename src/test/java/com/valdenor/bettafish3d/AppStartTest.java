/*
 * Robolectric tests of MainActivity's start dialog in the free edition. The activity and its
 * dialog are set up in the field initialisers. The click helper presses a dialog button and
 * returns the intent the press started, so each case checks where that intent points. For settings
 * and continue, each case also checks that the activity is finishing.
 */
package com.valdenor.bettafish3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.valdenor.bettafish3d.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import common.AppEdition;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity and dialog.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final Dialog dialog = ShadowDialog.getLatestDialog();

    /**
     * Returns null when the press started nothing.
     */
    private Intent click(int buttonId) {
        dialog.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsAsTheFreeEditionAndShowsTheStartDialog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals(AppEdition.FREE, AppEdition.current);
        assertTrue(dialog.isShowing());
        assertEquals("Settings", ((Button) dialog.findViewById(R.id.btn_settings)).getText().toString());
    }

    @Test
    public void settingsOpensSettingsAndFinishes() {
        Intent intent = click(R.id.btn_settings);
        assertEquals(new ComponentName(activity, SettingsActivity.class), intent.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void continueOpensThePreviewOfTheWallpaperAndFinishes() {
        Intent intent = click(R.id.btn_continue);
        // Continue asks for the preview of this package's wallpaper service, which
        // LiveWallpaperUtility finds through the manifest's wallpaper intent filter.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaperService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeButtonsOpenTheirLinks() {
        // Buy opens the paid app's page, which is the package id without .free, and more apps
        // opens the link held in resources.
        assertEquals("market://details?id=com.valdenor.bettafish3d", click(R.id.btn_buy_full_app).getDataString());
        assertEquals("market://search?q=com.valdenor", click(R.id.btn_more_apps).getDataString());
    }

    @Test
    public void cancellingTheDialogFinishes() {
        // Dialog.cancel delivers its cancel message through the main looper's queue, so the looper
        // is drained before checking.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
