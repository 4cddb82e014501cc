/*
 * Hosts the settings screen by placing a SettingsFragment over the whole content area after
 * applying edge-to-edge handling to this activity.
 */
package com.valdenor.bettafish3d;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.settings.SettingsFragment;

import ui.EdgeToEdgeHelper;

/**
 * Show setting activity
 */
public final class SettingsActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		EdgeToEdgeHelper.apply(this);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(android.R.id.content, new SettingsFragment())
				.commit();
	}
}
