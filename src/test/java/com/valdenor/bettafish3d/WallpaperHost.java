/*
 * Test helpers that play the system's part for LiveWallpaperService under Robolectric. attach
 * binds the service, has it attach an engine at 1080 by 1920, captures the engine the service
 * reports back and drains the main looper before returning it. turnTheDisplayOn has to run before
 * any engine is attached, and player reads the service's private player field.
 */
package com.valdenor.bettafish3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.valmetra.unity.livewallpaper.UnityWallpaperService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManagerGlobal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hosts the wallpaper service as the system does: engines attach through the service's binder.
 */
final class WallpaperHost {
    private WallpaperHost() {
    }

    static void idle() {
        // Robolectric's main looper holds posted messages until idled, so work the service posts
        // to the main thread, such as setting up an attached engine, runs only when this drains
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric leaves the display's committed state unknown; an engine shows only on a display that is on. */
    static void turnTheDisplayOn() throws ReflectiveOperationException {
        DisplayManagerGlobal displays = DisplayManagerGlobal.getInstance();
        DisplayInfo info = displays.getDisplayInfo(Display.DEFAULT_DISPLAY);
        info.committedState = Display.STATE_ON;
        // changeDisplay is not accessible on the shadow, so it is looked up, opened and called by
        // reflection on the shadow behind the real DisplayManagerGlobal, storing the edited info
        // for the default display.
        Method change = ShadowDisplayManagerGlobal.class.getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
        change.setAccessible(true);
        change.invoke(Shadow.extract(displays), Display.DEFAULT_DISPLAY, info);
    }

    static IWallpaperEngine attach(WallpaperService service, boolean preview) throws Exception {
        // A one-element array lets the anonymous connection hand the engine out, since locals it
        // captures must be effectively final.
        IWallpaperEngine[] attached = new IWallpaperEngine[1];
        IWallpaperConnection connection = new IWallpaperConnection.Default() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached[0] = engine;
            }
        };
        // The 1080 by 1920 requested size here is what the tests later expect in
        // DesiredSizeChanged(1080,1920).
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920,
                        new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        // Null if the service never called attachEngine while the looper drained.
        return attached[0];
    }

    /** The service's player, which it keeps to itself. */
    static UnityPlayer player(UnityWallpaperService service) throws ReflectiveOperationException {
        // Bound to the field name unityPlayer, so renaming that field fails here at run time with
        // NoSuchFieldException, not at compile time.
        Field field = UnityWallpaperService.class.getDeclaredField("unityPlayer");
        field.setAccessible(true);
        return (UnityPlayer) field.get(service);
    }
}
