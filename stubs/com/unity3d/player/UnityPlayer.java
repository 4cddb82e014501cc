/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: it draws nothing, keeps what
 * it was last told and writes each call to the Android log, so that a run shows what reached the
 * engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    /** Every UnitySendMessage call, as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public boolean resumed;
    public boolean windowFocus;
    public boolean quit;
    public Surface surface;
    public InputEvent lastEvent;

    public UnityPlayer(Context context) {
        Log.i(TAG, "created for " + context.getClass().getSimpleName());
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i(TAG, "message " + line);
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged " + configuration);
    }

    public void resume() {
        resumed = true;
        Log.i(TAG, "resume");
    }

    public void pause() {
        resumed = false;
        Log.i(TAG, "pause");
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocus = hasFocus;
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void displayChanged(int display, Surface surface) {
        this.surface = surface;
        Log.i(TAG, "displayChanged " + display + " " + surface);
    }

    public boolean injectEvent(InputEvent event) {
        lastEvent = event;
        Log.i(TAG, "injectEvent " + event);
        return true;
    }

    public void quit() {
        quit = true;
        Log.i(TAG, "quit");
    }
}
