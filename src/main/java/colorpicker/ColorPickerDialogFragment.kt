/*
 * Builds a dialog around a ColorPickerView that starts at the given colour. OK passes the view's
 * current rgb to the callback, and Cancel does nothing. Create it with newInstance, because that
 * call sets the colour and the callback before onCreateDialog reads them.
 */
package colorpicker

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.valdenor.lib.colorpreference.views.ColorPickerView

/**
 * Shows a ColorPickerView set to a colour; OK hands the picked colour to the callback.
 */
class ColorPickerDialogFragment : DialogFragment() {
    private var color = 0
    /**
     * This is read only when OK is pressed, so a fragment made without newInstance fails at that
     * moment because the value was never set.
     */
    private lateinit var callback: (Int) -> Unit

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val picker = ColorPickerView(requireContext(), null)
        picker.setRgb(color)
        return AlertDialog.Builder(requireContext())
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback(picker.rgb) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        fun newInstance(color: Int, callback: (Int) -> Unit) = ColorPickerDialogFragment().apply {
            this.color = color
            this.callback = callback
        }
    }
}
