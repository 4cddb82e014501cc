/*
 * Small working replacement for the colour-wheel widget library's seek bar offset helper, which is
 * not served here.
 */
package seekbaroffset

import android.graphics.Color
import colorwheel.GradientSeekBar

object SeekBarOffsets {
    /**
     * The offset on the bar whose colour has rgb's brightness (HSV value).
     */
    fun offsetFor(bar: GradientSeekBar, rgb: Int): Float {
        val start = brightness(bar.startColor)
        val end = brightness(bar.endColor)
        return if (start == end) 0f else ((brightness(rgb) - start) / (end - start)).coerceIn(0f, 1f)
    }

    private fun brightness(color: Int) = FloatArray(3).also { Color.colorToHSV(color, it) }[2]
}
