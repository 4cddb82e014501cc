/*
 * Sets up the application by running the base initialisation, then the license configuration, and
 * then tagging Crashlytics reports with a fixed user id string.
 */
package com.valdenor.bettafish3d;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import base.BaseApplication;

import app.license.LicenseConfig;

/**
 * This is the main application.
 */
public final class MainApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		LicenseConfig.INSTANCE.init(this);

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.setUserId("android_id");
	}
}
