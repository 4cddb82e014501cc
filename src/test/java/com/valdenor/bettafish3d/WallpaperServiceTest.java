package com.valdenor.bettafish3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;
import com.valmetra.unity.livewallpaper.UnityEventsProxy;
import com.valmetra.unity.livewallpaper.UnityWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplayManagerGlobal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    private final ServiceController<LiveWallpaperService> controller = Robolectric.buildService(LiveWallpaperService.class).create();
    private final LiveWallpaperService service = controller.get();
    private final UnityPlayer player = player();
    private IWallpaperEngine attached;

    private static final String EVENTS = UnityEventsProxy.RECEIVER + ".";

    {
        turnTheDisplayOn();
    }

    private UnityPlayer player() {
        try {
            Field field = UnityWallpaperService.class.getDeclaredField("unityPlayer");
            field.setAccessible(true);
            return (UnityPlayer) field.get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Robolectric leaves the display's committed state unknown; the engine shows only on a display that is on. */
    private static void turnTheDisplayOn() {
        try {
            DisplayManagerGlobal displays = DisplayManagerGlobal.getInstance();
            DisplayInfo info = displays.getDisplayInfo(Display.DEFAULT_DISPLAY);
            info.committedState = Display.STATE_ON;
            Method change = ShadowDisplayManagerGlobal.class.getDeclaredMethod("changeDisplay", int.class, DisplayInfo.class);
            change.setAccessible(true);
            change.invoke(Shadow.extract(displays), Display.DEFAULT_DISPLAY, info);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Attaches an engine as the system does, through the service's binder. */
    private IWallpaperEngine attach(boolean preview) throws Exception {
        IWallpaperConnection connection = new IWallpaperConnection.Default() {
            @Override
            public void attachEngine(IWallpaperEngine engine, int displayId) {
                attached = engine;
            }
        };
        IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 1080, 1920,
                        new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        return attached;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void creatingTheServiceStoresTheDefaultsAndCreatesThePlayer() {
        assertEquals("yellow_blue_betta_fish", PreferenceManager.getDefaultSharedPreferences(service).getString("fish_type_key", null));
        assertNotNull(player);
    }

    @Test
    public void aShownEngineDrivesThePlayerAndHidingItPausesThePlayer() throws Exception {
        IWallpaperEngine engine = attach(true);
        UnityPlayer.messages.clear();
        engine.setVisibility(true);
        idle();
        assertTrue(player.resumed);
        assertTrue(player.windowFocus);
        assertNotNull(player.surface);
        assertEquals(Arrays.asList(EVENTS + "DesiredSizeChanged(1080,1920)", EVENTS + "IsPreviewChanged(true)",
                EVENTS + "VisibilityChanged(true)"), UnityPlayer.messages);

        UnityPlayer.messages.clear();
        engine.setVisibility(false);
        idle();
        assertFalse(player.resumed);
        assertEquals(Arrays.asList(EVENTS + "VisibilityChanged(false)"), UnityPlayer.messages);
    }

    @Test
    public void hidingAnEngineBehindTheFrontOneLeavesThePlayerRunning() throws Exception {
        IWallpaperEngine back = attach(true);
        IWallpaperEngine front = attach(false);
        back.setVisibility(true);
        front.setVisibility(true);
        idle();
        UnityPlayer.messages.clear();
        back.setVisibility(false);
        idle();
        assertTrue(player.resumed);
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void desiredSizeChangesReachTheEngine() throws Exception {
        IWallpaperEngine engine = attach(false);
        UnityPlayer.messages.clear();
        engine.setDesiredSize(2160, 1920);
        idle();
        assertEquals(Arrays.asList(EVENTS + "DesiredSizeChanged(2160,1920)"), UnityPlayer.messages);
    }

    @Test
    public void touchesReachThePlayer() throws Exception {
        IWallpaperEngine engine = attach(false);
        engine.setVisibility(true);
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 20, 0);
        engine.dispatchPointer(touch);
        idle();
        assertNotNull(player.lastEvent);
    }

    @Test
    public void destroyingTheServiceQuitsThePlayer() {
        controller.destroy();
        assertTrue(player.quit);
        assertNull(player());
    }
}
