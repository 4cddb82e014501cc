package utils

import android.content.Context

/**
 * Pixels to density-independent pixels.
 */
fun Int.toDp(context: Context): Int = (this / context.resources.displayMetrics.density).toInt()
