/*
 * Shows a cancelable launch dialog whose buttons open settings, open the live wallpaper preview,
 * or pass on to the purchase and more-apps links. The dialog is built and shown in onCreate, and
 * cancelling it by back or by a tap outside finishes the activity. onDestroy cancels it so it does
 * not outlive the activity. The settings and preview actions finish the activity after starting
 * their screen, so it does not stay behind them.
 */
package com.valdenor.bettafish3d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.valdenor.bettafish3d.free.R;
import com.valmetra.unity.livewallpaper.LiveWallpaperUtility;

import app.license.SocialLinks;

/**
 * Show open dialog.
 * User can do some task.
 * 1. setting before to start the wallpaper.
 * 2. setting the wallpaper.
 * 3. buy the full app.
 * 4. view more apps.
 */
public final class MainActivity extends AppCompatActivity {
	private Dialog dialog;
	private SocialLinks social;

	private Dialog createDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();

		View view = layoutInflater.inflate(R.layout.fragment_main, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setView(view);

		builder.setOnCancelListener(di -> onDialogCancel(this, di));

		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * Dismisses the dialog and then finishes the activity, so backing out of the dialog leaves
	 * this screen.
	 */
	private static void onDialogCancel(MainActivity activity, DialogInterface di) {
		di.dismiss();
		activity.finish();
	}

	private void openSettings() {
		Intent settingIntent = new Intent(this, SettingsActivity.class);
		startActivity(settingIntent);
	}

	public void onContinueClicked(View v) {
		// With false, the utility is told not to show the live wallpaper chooser.
		final boolean shouldShowLiveWallpaperChooser = false;
		LiveWallpaperUtility.openWallpaperPreview(this, shouldShowLiveWallpaperChooser);
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_main);

		// Create and show the dialog.
		dialog = createDialog();
		if (dialog != null)
			dialog.show();

		// Created after the dialog is shown; the buy and more-apps handlers need it to be set.
		social = new SocialLinks(this);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null)
			dialog.cancel();
		super.onDestroy();
	}

	public void onSettingClicked(View v) {
		openSettings();
		finish();
	}

	public void onBuyFullAppClick(View view) {
        social.buyFullApp();
    }

	public void onMoreAppsClick(View view) {
        social.showMoreApps();
    }
}
