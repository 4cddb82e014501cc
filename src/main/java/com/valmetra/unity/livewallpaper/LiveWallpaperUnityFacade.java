package com.valmetra.unity.livewallpaper;

import android.content.Context;

/**
 * Entry point between the wallpaper service and the engine: one events proxy for the whole process.
 */
public final class LiveWallpaperUnityFacade {
    private static final UnityEventsProxy eventsProxy = new UnityEventsProxy();

    /**
     * The service's context, kept for the engine's side.
     */
    private static Context context;

    private LiveWallpaperUnityFacade() {
    }

    public static void Init(Context context) {
        LiveWallpaperUnityFacade.context = context;
    }

    public static UnityEventsProxy getEventsProxy() {
        return eventsProxy;
    }
}
