package res

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object DrawableFactory {
    /**
     * A round shape filled with the colour, size pixels wide and high.
     */
    fun create(color: Int, size: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(size, size)
    }
}
