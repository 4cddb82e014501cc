package common;

import android.util.Log;

/**
 * Writes the app's status lines to the Android log.
 */
public final class Logger {
    public static final Logger instance = new Logger();

    private static final String TAG = "LiveWallpaper";

    private Logger() {
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
