/*
 * Small working replacement for the colour-wheel widget library's gradient seek bar, which is not
 * served here: a bar from a start colour to an end colour, with a thumb at an offset from 0 to 1.
 */
package colorwheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class GradientSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * context.resources.displayMetrics.density
        color = Color.GRAY
    }

    var colorChangeListener: ((Float, Int) -> Unit)? = null

    var startColor = Color.BLACK
        set(value) { field = value; invalidate() }

    var endColor = Color.WHITE
        set(value) { field = value; invalidate() }

    var offset = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
            colorChangeListener?.invoke(field, argb)
        }

    /**
     * The colour at the offset, each channel between the start and the end colour.
     */
    val argb: Int
        get() = Color.argb(
            channel(Color.alpha(startColor), Color.alpha(endColor)),
            channel(Color.red(startColor), Color.red(endColor)),
            channel(Color.green(startColor), Color.green(endColor)),
            channel(Color.blue(startColor), Color.blue(endColor))
        )

    private fun channel(start: Int, end: Int) = Math.round(start + (end - start) * offset)

    override fun onDraw(canvas: Canvas) {
        barPaint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), barPaint)
        val x = offset * width
        canvas.drawRect(x - height / 4f, 0f, x + height / 4f, height.toFloat(), thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        offset = if (width > 0) event.x / width else 0f
        return true
    }
}
