/*
 * Small working replacement for the colour-wheel widget library's seek bar colour helper, which is
 * not served here.
 */
package seekbarcolor

import android.graphics.Color
import colorwheel.GradientSeekBar

object GradientSeekBarHelper {
    /**
     * The bar then runs from black to rgb.
     */
    fun setRgb(bar: GradientSeekBar, rgb: Int) {
        bar.startColor = Color.BLACK
        bar.endColor = rgb
    }
}
