package com.valdenor.bettafish3d;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valdenor.bettafish3d.free.R;
import com.valmetra.unity.livewallpaper.a_2;

import java.util.Date;

import util.DateUtils;
import util.Logger;

/**
 * Allow the application to run as live wallpaper
 */

public final class LiveWallpaperService extends a_2 {
	@Override
	protected void i(String message) {
		Logger.INSTANCE.log("Status " + message);

		FirebaseCrashlytics.getInstance().c(DateUtils.format(new Date(), null, 1, null) + " " + message);
	}

	@Override
	public void onCreate() {
		// Runs before super.onCreate so the preference defaults are already stored when the base
		// service starts. With false, they are applied only once.
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);

		super.onCreate();
	}
}
