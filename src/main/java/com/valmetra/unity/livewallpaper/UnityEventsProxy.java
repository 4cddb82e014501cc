package com.valmetra.unity.livewallpaper;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the wallpaper's and the settings' events to the engine's receiver object. Each event is a
 * method of that object, and its arguments go as one text, separated by commas.
 */
public final class UnityEventsProxy {
    public static final String RECEIVER = "LiveWallpaperEvents";

    UnityEventsProxy() {
    }

    public void customEventReceived(String key, String value) {
        send("CustomEventReceived", key, value);
    }

    public void preferenceChanged(String key) {
        send("PreferenceChanged", key);
    }

    public void preferencesActivityTriggered() {
        send("PreferencesActivityTriggered");
    }

    public void desiredSizeChanged(int width, int height) {
        send("DesiredSizeChanged", width, height);
    }

    public void offsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        send("OffsetsChanged", xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    }

    public void isPreviewChanged(boolean isPreview) {
        send("IsPreviewChanged", isPreview);
    }

    public void visibilityChanged(boolean visible) {
        send("VisibilityChanged", visible);
    }

    private static void send(String event, Object... arguments) {
        UnityPlayer.UnitySendMessage(RECEIVER, event, TextUtils.join(",", arguments));
    }
}
