/*
 * Formats a date by pattern, down to milliseconds by default, in the US locale whatever the
 * device's settings.
 */
package util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    @JvmStatic
    @JvmOverloads
    fun format(date: Date, pattern: String = "yyyy-MM-dd HH:mm:ss.SSS"): String =
        SimpleDateFormat(pattern, Locale.US).format(date)
}
