/*
 * Shows an IconListPreference as a single-choice dialog, with the row of the current value
 * checked. Each row carries its entry's icon and label. A tap passes the entry's value and
 * position to the Listener, and the dialog closes only when the listener returns true. A long
 * press on an enabled row asks the listener to change that entry's icon. The preference and the
 * listener both come from newInstance. The adapter reads the preference each time it draws a row,
 * so the rows match the preference as it is at that moment.
 */
package iconlist

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import androidx.fragment.app.DialogFragment
import com.valdenor.lib.iconlistpreference.IconListPreference
import compat.resources.CompatResources

/**
 * Lists an IconListPreference's entries with their icons and labels, the current value marked.
 */
class IconListDialogFragment : DialogFragment() {
    interface Listener {
        /**
         * A tap on an entry; the dialog closes when this returns true.
         */
        fun onIconSelected(id: String, position: Int): Boolean

        /**
         * A long press on an enabled entry, asking to change its icon.
         */
        fun onIconChanged(id: String, position: Int)
    }

    private lateinit var preference: IconListPreference
    private lateinit var listener: Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val values = preference.entryValues
        val adapter = EntryAdapter()
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(preference.dialogTitle ?: preference.title)
            .setSingleChoiceItems(adapter, preference.findIndexOfValue(preference.value)) { _, position ->
                if (listener.onIconSelected(values[position].toString(), position)) dismiss()
            }
            .create()
        // The long-click listener goes on the built dialog's list view. Its return value is the
        // row's enabled state, so the press is consumed only on enabled rows.
        dialog.listView.setOnItemLongClickListener { _, _, position, _ ->
            val enabled = preference.isEntryEnabled(position)
            if (enabled) listener.onIconChanged(values[position].toString(), position)
            enabled
        }
        return dialog
    }

    private inner class EntryAdapter : BaseAdapter() {
        override fun getCount() = preference.entryValues.size

        override fun getItem(position: Int): Any = preference.entryValues[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = (convertView ?: LayoutInflater.from(parent.context)
                .inflate(android.R.layout.select_dialog_singlechoice, parent, false)) as CheckedTextView
            // A drawable from the preference's icons comes first. Failing that, the resource id is
            // used, and an id of 0 or a missing id gives no icon. For example, with icons null and
            // a valid iconResIds[1], row 1 draws that resource.
            val iconResId = preference.iconResIds?.getOrNull(position) ?: 0
            val icon = preference.icons?.getOrNull(position)
                ?: if (iconResId > 0) CompatResources.getDrawable(parent.context, iconResId) else null
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            // Labels take priority over entries, and when both are missing the row text is null.
            view.text = preference.labels?.getOrNull(position) ?: preference.entries?.getOrNull(position)
            view.isEnabled = preference.isEntryEnabled(position)
            return view
        }
    }

    companion object {
        fun newInstance(preference: IconListPreference, listener: Listener) = IconListDialogFragment().apply {
            this.preference = preference
            this.listener = listener
        }
    }
}
