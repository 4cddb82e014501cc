/*
 * A colour picker built from a colour wheel, a gradient seek bar and a rounded preview swatch.
 * Changes on the wheel push the new colour into the seek bar through GradientSeekBarHelper, then
 * repaint the preview with the seek bar's argb. Changes on the seek bar repaint the preview with
 * the colour it reports. The picked colour is read back from the seek bar, and setRgb moves both
 * the wheel and the seek bar offset.
 */
package com.valdenor.lib.colorpreference.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import databinding.ColorPickerBinding
import seekbarcolor.GradientSeekBarHelper
import seekbaroffset.SeekBarOffsets

class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0)
{
    private val background: GradientDrawable
    private val binding = ColorPickerBinding.inflate(
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this, true)

    /**
     * The exposed colour comes from the seek bar, not from the wheel.
     */
    val rgb: Int get() = binding.gsbSeek.argb

    init
    {
        background = GradientDrawable().apply {
            // The 16 dp corner radius is converted to pixels; at a density of 2.0 it is 32 px.
            cornerRadius = 16 * context.resources.displayMetrics.density
        }

        binding.colorWheel.colorChangeListener = ::onColorWheelUpdateListener
        // The seek bar is seeded from the wheel's starting colour, so both controls agree before
        // any input.
        GradientSeekBarHelper.setRgb(binding.gsbSeek, binding.colorWheel.rgb)
        binding.gsbSeek.colorChangeListener = ::onBlackToColorSeekBarUpdate
        binding.colorPreview.background = background
        // The preview starts with the seek bar's colour, so it matches the controls before any
        // interaction.
        background.setColor(binding.gsbSeek.argb)
    }

    // Keeps the seek bar and the preview in step with the colour wheel
    private fun onColorWheelUpdateListener(rgb: Int)
    {
        GradientSeekBarHelper.setRgb(binding.gsbSeek, rgb)
        background.setColor(binding.gsbSeek.argb)
    }
    
    fun setRgb(rgb: Int)
    {
        binding.colorWheel.rgb = rgb
        // The seek bar's offset is worked out for this colour through SeekBarOffsets.
        binding.gsbSeek.offset = SeekBarOffsets.offsetFor(binding.gsbSeek, rgb)
    }

    private fun onBlackToColorSeekBarUpdate(position: Float, color: Int)
    {
        background.setColor(color)
    }
}
