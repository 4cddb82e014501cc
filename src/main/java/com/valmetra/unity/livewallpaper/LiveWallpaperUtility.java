package com.valmetra.unity.livewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

public final class LiveWallpaperUtility {
    private LiveWallpaperUtility() {
    }

    /**
     * Opens the system preview of this package's wallpaper service, or the live wallpaper chooser
     * when asked.
     */
    public static void openWallpaperPreview(Activity activity, boolean showChooser) {
        Intent intent;
        if (showChooser) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        } else {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, findWallpaperService(activity));
        }
        activity.startActivity(intent);
    }

    /**
     * The library does not know the app's service class: it is the one that the manifest declares
     * for the wallpaper service's intent filter.
     */
    private static ComponentName findWallpaperService(Activity activity) {
        Intent filter = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(activity.getPackageName());
        ServiceInfo service = activity.getPackageManager().queryIntentServices(filter, 0).get(0).serviceInfo;
        return new ComponentName(service.packageName, service.name);
    }
}
