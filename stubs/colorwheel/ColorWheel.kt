/*
 * Small working replacement for the colour-wheel widget library, which is not served here: hue
 * around the circle, saturation outwards, at full brightness.
 */
package colorwheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

class ColorWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val hsv = floatArrayOf(0f, 0f, 1f)
    private val wheelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * context.resources.displayMetrics.density
    }

    var colorChangeListener: ((Int) -> Unit)? = null

    /**
     * The colour under the thumb. Setting it moves the thumb to the colour's hue and saturation.
     */
    var rgb: Int
        get() = Color.HSVToColor(hsv)
        set(value) {
            Color.colorToHSV(value, hsv)
            hsv[2] = 1f
            invalidate()
            colorChangeListener?.invoke(rgb)
        }

    private val radius get() = min(width, height) / 2f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf((360 - it * 60) % 360f, 1f, 1f)) }
        val sweep = SweepGradient(w / 2f, h / 2f, hues, null)
        val white = RadialGradient(w / 2f, h / 2f, radius.coerceAtLeast(1f), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        wheelPaint.shader = ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, radius, wheelPaint)
        val angle = Math.toRadians(-hsv[0].toDouble())
        val distance = hsv[1] * radius
        canvas.drawCircle(width / 2f + (cos(angle) * distance).toFloat(), height / 2f + (sin(angle) * distance).toFloat(),
            thumbPaint.strokeWidth * 3, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        val hue = (Math.toDegrees(atan2(-dy, dx).toDouble()).toFloat() + 360) % 360
        rgb = Color.HSVToColor(floatArrayOf(hue, (hypot(dx, dy) / radius).coerceIn(0f, 1f), 1f))
        return true
    }
}
