package com.valdenor.bettafish3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.service.wallpaper.IWallpaperEngine;
import android.view.MotionEvent;

import androidx.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;
import com.valmetra.unity.livewallpaper.UnityEventsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    private final ServiceController<LiveWallpaperService> controller = Robolectric.buildService(LiveWallpaperService.class).create();
    private final LiveWallpaperService service = controller.get();
    private final UnityPlayer player;

    private static final String EVENTS = UnityEventsProxy.RECEIVER + ".";

    /**
     * The display has to be on before any engine attaches. The player is read once here, and the
     * destroy test reads the field again to see it cleared.
     */
    public WallpaperServiceTest() throws ReflectiveOperationException {
        WallpaperHost.turnTheDisplayOn();
        player = WallpaperHost.player(service);
    }

    private IWallpaperEngine attach(boolean preview) throws Exception {
        return WallpaperHost.attach(service, preview);
    }

    private static void idle() {
        WallpaperHost.idle();
    }

    private void assertHidingPausesThePlayer(IWallpaperEngine engine) throws Exception {
        // Clearing first keeps earlier messages out, so only what hiding sends is compared.
        UnityPlayer.messages.clear();
        engine.setVisibility(false);
        idle();
        assertFalse(player.resumed);
        assertEquals(Arrays.asList(EVENTS + "VisibilityChanged(false)"), UnityPlayer.messages);
    }

    @Test
    public void creatingTheServiceStoresTheDefaultsAndCreatesThePlayer() {
        // Creating the service writes the default fish type into the default shared preferences.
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
        // The clear came after attach, yet the size and preview messages still appear, so they are
        // sent once the engine is shown, ahead of the visibility message and in this order.
        assertEquals(Arrays.asList(EVENTS + "DesiredSizeChanged(1080,1920)", EVENTS + "IsPreviewChanged(true)",
                EVENTS + "VisibilityChanged(true)"), UnityPlayer.messages);
        assertHidingPausesThePlayer(engine);
    }

    @Test
    public void onlyHidingTheFrontEnginePausesThePlayer() throws Exception {
        // Both engines drive the one player. Hiding the preview engine while the other stays shown
        // must neither pause the player nor send anything. Hiding the non-preview engine then does
        // both.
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
        assertHidingPausesThePlayer(front);
    }

    @Test
    public void desiredSizeChangesReachTheEngine() throws Exception {
        IWallpaperEngine engine = attach(false);
        UnityPlayer.messages.clear();
        engine.setDesiredSize(2160, 1920);
        idle();
        // Only this one message is expected: the engine is never shown here, so no preview or
        // visibility message follows.
        assertEquals(Arrays.asList(EVENTS + "DesiredSizeChanged(2160,1920)"), UnityPlayer.messages);
    }

    @Test
    public void touchesReachThePlayer() throws Exception {
        IWallpaperEngine engine = attach(false);
        engine.setVisibility(true);
        // A down event at (10, 20); only its arrival at the player is checked, not its
        // coordinates.
        MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 20, 0);
        engine.dispatchPointer(touch);
        idle();
        assertNotNull(player.lastEvent);
    }

    @Test
    public void destroyingTheServiceQuitsThePlayer() throws ReflectiveOperationException {
        // Destroying must quit the player and also clear the service's field, read again by
        // reflection.
        controller.destroy();
        assertTrue(player.quit);
        assertNull(WallpaperHost.player(service));
    }
}
