/*
 * Runs the app inside Robolectric and prints what it shows rather than asserting anything. It
 * prints the application class and edition, the buttons of MainActivity's start dialog, and what
 * the wallpaper service's engine sends to the player once attached and made visible.
 */
package com.valdenor.bettafish3d;

import android.view.ViewGroup;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;
import com.valdenor.bettafish3d.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import common.AppEdition;

/**
 * Starts the app in Robolectric, its host here, and prints what it shows (README: the start
 * command). Not a test of its own: surefire runs it only when asked with -Dtest=AppHost.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", edition " + AppEdition.current);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The buttons are reached through the settings button's parent, so every child of that
        // parent is printed, each one cast to Button.
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.btn_settings).getParent();
        System.out.println("Start dialog:");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("  [" + ((Button) buttons.getChildAt(i)).getText() + "]");
        }

        WallpaperHost.turnTheDisplayOn();
        ServiceController<LiveWallpaperService> wallpaper = Robolectric.buildService(LiveWallpaperService.class).create();
        UnityPlayer player = WallpaperHost.player(wallpaper.get());
        // The list is cleared only after the service is created, so the printout holds just what
        // attaching the engine and making it visible send.
        UnityPlayer.messages.clear();
        WallpaperHost.attach(wallpaper.get(), false).setVisibility(true);
        WallpaperHost.idle();
        System.out.println("Wallpaper engine shown; the engine stand-in was told:");
        System.out.println("  resumed " + player.resumed + ", window focus " + player.windowFocus + ", surface " + player.surface);
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}
