/*
 * Reads a raw resource whole as UTF-8 text and closes the stream.
 */
package utils

import android.content.Context

object ResourceUtils {
    fun readRawText(context: Context, resId: Int): String =
        context.resources.openRawResource(resId).bufferedReader().use { it.readText() }
}
