/*
 * A list preference whose entries carry icons, values, labels and enabled flags. These are loaded
 * from XML resource arrays into parallel arrays while the attributes are read. showIconListDialog
 * opens an IconListDialogFragment with this preference as its listener. A selection of an enabled
 * entry is stored through setValue and reported to change listeners, and both selection and change
 * callbacks are passed on to the optional external listener.
 */
package com.valdenor.lib.iconlistpreference

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import iconlist.IconListDialogFragment

open class IconListPreference: ClickableListPreference, IconListDialogFragment.Listener
{
    interface Listener: IconListDialogFragment.Listener

    @Suppress("MemberVisibilityCanBePrivate")
    open var labels: Array<String?>? = null
    @Suppress("MemberVisibilityCanBePrivate")
    open var iconResIds: IntArray? = null
    @Suppress("MemberVisibilityCanBePrivate")
    open var valueResIds: IntArray? = null
    @Suppress("MemberVisibilityCanBePrivate")
    open val icons: Array<Drawable?>? = null
    @Suppress("MemberVisibilityCanBePrivate")
    open var enabledStates: BooleanArray? = null
    private var preferences: SharedPreferences? = null
    private var preferencesEditor: SharedPreferences.Editor? = null
    // The shown dialog is kept so that opening another one dismisses it first.
    protected var dialogFragment: IconListDialogFragment? = null
    // This listener is called after the preference has handled a selection, and can decide what
    // onIconSelected returns.
    var listener: Listener? = null

    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes)

    @Suppress("MemberVisibilityCanBePrivate", "UNUSED")
    val selectedIndex: Int
        get() = findIndexOfValue(value)

    // The superclass attributes are read first. A resource id of 0 means the attribute is absent,
    // and the matching loader then returns early, leaving its array null.
    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    {
        super.initAttributes(context, attrs, defStyleAttr, defStyleRes)

        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferencesEditor = preferences?.edit()

        // also hands back the same TypedArray, so it is recycled after all four ids are read.
        context.obtainStyledAttributes(attrs, R.styleable.IconListPreference, defStyleAttr, 0)
            .also { a: TypedArray ->
                loadIconResIds(a.getResourceId(R.styleable.IconListPreference_iconResIds, 0))
                loadValueResIds(a.getResourceId(R.styleable.IconListPreference_valueResIds, 0))
                loadLabels(a.getResourceId(R.styleable.IconListPreference_labels, 0))
                loadEnabledStates(a.getResourceId(R.styleable.IconListPreference_enabledStates, 0))
            }
            .recycle()
    }

    // Only enabled entries are committed; the listener is asked either way
    override fun onIconSelected(id: String, position: Int): Boolean
    {
        if (isEntryEnabled(position))
            commitValue(id)

        // With no external listener, the selection is answered with true.
        return listener?.onIconSelected(id, position) ?: true
    }

    // Null states, or a position beyond their length, count as enabled; only an explicit false
    // disables an entry.
    fun isEntryEnabled(position: Int) = enabledStates?.getOrNull(position) != false

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadEnabledStates(enabledStatesResourceId: Int)
    {
        // Without the attribute, enabledStates stays null, so isEntryEnabled treats every entry as
        // enabled.
        if (enabledStatesResourceId == 0)
            return

        enabledStatesResourceId.let { id: Int ->
            context.resources.obtainTypedArray(id)
                .also { typedArray ->
                    enabledStates = arrayListOf<Boolean>()
                        .apply {
                            for (i in 0 until typedArray.length())
                                // Items that cannot be read as booleans default to true; an array
                                // [false, true] disables only entry 0.
                                add(typedArray.getBoolean(i, true))
                        }
                        .toBooleanArray()
                }.recycle()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadIconResIds(iconRessourceId: Int)
    {
        if (iconRessourceId == 0)
            return

        @SuppressLint("Recycle")
        context.resources.obtainTypedArray(iconRessourceId)
            .also { typedArray ->
                iconResIds = IntArray(typedArray.length())
                    .also { ids ->
                        for (i in 0 until typedArray.length())
                            // Items that are not resource references are stored as -1.
                            ids[i] = typedArray.getResourceId(i, -1)
                    }
            }.recycle()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadValueResIds(valueResourceId: Int)
    {
        if (valueResourceId == 0)
            return

        @SuppressLint("Recycle")
        context.resources.obtainTypedArray(valueResourceId)
            .also { typedArray ->
                valueResIds = IntArray(typedArray.length())
                    .also { ids ->
                        for (i in 0 until typedArray.length())
                            // Values are kept as resource ids in the same order as the icons, so a
                            // position indexes both arrays.
                            ids[i] = typedArray.getResourceId(i, -1)
                    }
            }.recycle()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun loadLabels(labelsResourceId: Int) {
        if (labelsResourceId == 0)
            return

        @SuppressLint("Recycle")
        context.resources.obtainTypedArray(labelsResourceId)
            .also { typedArray ->
                labels = arrayListOf<String>()
                    .also { labelsArray ->
                        for (i in 0 until typedArray.length())
                            // Each label is read with getString, in array order, so labels line up
                            // with icons and values by position.
                            labelsArray.add(typedArray.getString(i))
                    }.toTypedArray()
            }.recycle()
    }

    open fun showIconListDialog() {
        // Any earlier dialog is dismissed so that only one is showing.
        dialogFragment?.dismiss()
        dialogFragment = IconListDialogFragment.newInstance(this, this)
        // Without a fragment manager nothing is shown, though the new fragment is still kept in
        // dialogFragment.
        fragmentManager?.let {
            // The target is the manager's first fragment, or null when it holds none.
            dialogFragment?.setTargetFragment(it.fragments.getOrNull(0), 0)
            dialogFragment?.show(it, IconListDialogFragment::class.java.name)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun commitValue(value: String)
    {
        // The value is set first, then change listeners are called with the same string.
        setValue(value)
        callChangeListener(value)
    }

    override fun onIconChanged(id: String, position: Int)
    {
        // Change notifications are only forwarded, and nothing is committed here.
        listener?.onIconChanged(id, position)
    }
}
