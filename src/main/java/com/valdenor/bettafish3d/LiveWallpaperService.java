/*
 * Runs the app as a live wallpaper on the Unity wallpaper service, seeding default preference
 * values before the base service starts and copying its status messages to the app logger and to
 * Crashlytics with a timestamp.
 */
package com.valdenor.bettafish3d;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valdenor.bettafish3d.free.R;
import com.valmetra.unity.livewallpaper.UnityWallpaperService;

import java.util.Date;

import util.DateUtils;
import common.Logger;

/**
 * Allow the application to run as live wallpaper
 */

public final class LiveWallpaperService extends UnityWallpaperService {
	@Override
	protected void log(String message) {
		Logger.instance.log("Status " + message);

		FirebaseCrashlytics.getInstance().log(DateUtils.format(new Date()) + " " + message);
	}

	@Override
	public void onCreate() {
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);

		super.onCreate();
	}
}
