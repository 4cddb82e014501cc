/*
 * Extends a color list preference with a trailing custom entry whose color the user picks in a
 * dialog. Entries and entry values each get one extra item appended. Four parallel arrays (preview
 * drawables, labels, resource ids, enabled flags) are rebuilt to the entry-value count, with their
 * last slot reserved for the custom entry. Each refresh method reassigns a property to itself so
 * its setter redoes that rebuild. The custom color is cached in a field and saved to default
 * preferences with a synchronous commit.
 */
package com.valdenor.lib.colorpreference

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import colorpicker.ColorPickerDialogFragment
import res.DrawableFactory

@SuppressLint("ApplySharedPref")
class ColorPickerPreference : ColorPreference
{
    private var customValue: String? = null
    private var customResId = 0
    private var colors: IntArray? = null
    private var entryLabels: Array<String?>? = null
    private var previewDrawables: Array<Drawable?>? = null
    private var colorIds: IntArray? = null
    private var enabledFlags: BooleanArray? = null
    private var customColor: Int? = null
    private var colorDialog: ColorPickerDialogFragment? = null
    // initAttributes sets this from inside the super constructor; an initializer other than the
    // default value would run after it and overwrite what the attributes gave.
    private var customEnabled = false

    constructor(context: Context) : super(context)
    {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    {

    }

    // Loaded from preferences on first read, falling back to Color.BLACK, then served from the
    // cache; setCustomColor keeps cache and preference in step.
    val mCustomColor: Int
        get()
        {
            if (customColor == null)
            {
                customColor = defaultPreferences.getInt(KEY_SAVED_CUSTOM_COLOR, Color.BLACK)
            }
            return customColor!!
        }

    fun isCustomEnabled(): Boolean
    {
        return customEnabled
    }

    fun hasSavedCustomColor(): Boolean
    {
        return defaultPreferences.contains(KEY_SAVED_CUSTOM_COLOR)
    }

    fun setCustomColor(@ColorInt color: Int)
    {
        customColor = color
        // commit writes synchronously, which the class-level ApplySharedPref suppression covers.
        defaultPreferences.edit().putInt(KEY_SAVED_CUSTOM_COLOR, color).commit()
    }

    fun setCustomResId(@IdRes resId: Int)
    {
        customResId = resId
        refreshIds()
    }

    fun setCustomValue(value: String?)
    {
        customValue = value
        refreshValues()
    }

    fun setCustomEnabled(flag: Boolean)
    {
        customEnabled = flag
        refreshEnabled()
    }

    fun setColors(@ColorInt colors: IntArray?)
    {
        this.colors = colors
        refreshDrawables()
    }

    override var icons: Array<Drawable?>?
        get() = previewDrawables
        set(drawables)
    {
        // Slots are built from colors, not from the given array: slot i gets a swatch of colors[i]
        // when present, else null, and the last slot always shows mCustomColor. With three colors
        // and four entry values, slots 0 to 2 get the colors and slot 3 the custom swatch; a
        // fourth color would be overwritten.
        val valueCount: Int = getEntryValues().size
        val newDrawables = arrayOfNulls<Drawable>(valueCount)
        for (i in 0 until valueCount)
        {
            val color = colors?.getOrNull(i)
            if (color != null)
            {
                newDrawables[i] = DrawableFactory.create(
                    color, context.resources.getDimension(R.dimen.color_preview_size).toInt()
                )
            }
        }
        // The last entry shows the custom color
        newDrawables[newDrawables.lastIndex] = DrawableFactory.create(
            mCustomColor,
            context.resources.getDimension(R.dimen.color_preview_size).toInt()
        )
        previewDrawables = newDrawables
    }

    override fun setEntries(entries: Array<CharSequence>?)
    {
        // A null array stays null; otherwise the localized custom label is appended so entries
        // line up with entryValues, which get the marker value.
        val newEntries = entries?.toMutableList()
        newEntries?.add(context.getString(R.string.custom))
        super.setEntries(newEntries?.toTypedArray())
    }

    override fun setEntryValues(entryValues: Array<CharSequence>?)
    {
        val newEntryValues = entryValues?.toMutableList()
        newEntryValues?.add(KEY_SAVED_CUSTOM_COLOR_ENTRY_VALUE)
        super.setEntryValues(newEntryValues?.toTypedArray())
        // Each parallel array's size follows the entry-value count, so all four are rebuilt after
        // it changes.
        refreshValues()
        refreshIds()
        refreshDrawables()
        refreshEnabled()
    }

    override fun initAttributes(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int)
    {
        super.initAttributes(context, attrs, defStyle, defStyleRes)
        // Re-sets the entries read by the super call so both lists gain their custom item.
        setEntries(entries)
        setEntryValues(entryValues)
        context.obtainStyledAttributes(attrs, R.styleable.ColorPickerPreference, defStyle, 0).also {
            // A saved custom color takes precedence; the XML color is written only when nothing is
            // saved yet.
            if (!hasSavedCustomColor()) setCustomColor(it.getColor(R.styleable.ColorPickerPreference_customColor, Color.BLACK))
            setCustomValue(it.getString(R.styleable.ColorPickerPreference_customValue))
            setCustomResId(it.getResourceId(R.styleable.ColorPickerPreference_customResId, 0))
            // The custom entry is enabled unless the attribute says otherwise.
            setCustomEnabled(it.getBoolean(R.styleable.ColorPickerPreference_customEnabled, true))
            it.recycle()
        }
    }

    override fun onIconChanged(id: String, value: Int)
    {
        // Only the custom entry's color can change. It closes the list dialog and any earlier
        // picker so only one picker is showing.
        super.onIconChanged(id, value)
        if (!id.equals(KEY_SAVED_CUSTOM_COLOR_ENTRY_VALUE, true)) return
        dialogFragment?.dismiss()
        colorDialog?.dismiss()
        // The picker's result becomes the saved custom color and the selection, commits the marker
        // value and redraws the last swatch.
        colorDialog = ColorPickerDialogFragment.newInstance(mCustomColor) {
            setCustomColor(it)
            setSelectedColor(it)
            commitValue(id)
            refreshDrawables()
        }
        // With no fragment manager no picker is shown; the target is the manager's first fragment,
        // or null if it has none.
        fragmentManager?.also {
            colorDialog?.setTargetFragment(it.fragments.getOrNull(0), 0)
            colorDialog?.show(it, ColorPickerDialogFragment::class.java.name)
        }
    }

    override fun callChangeListener(value: Any?): Boolean
    {
        // The color comes from the current value, this.value, not the argument. The marker yields
        // mCustomColor; any other value is looked up by its index in entryValues, e.g. "blue" at
        // index 1 gives colors[1], while an unknown value gives index -1 and so 0.
        @ColorInt val selectedColor = if (this.value.equals(KEY_SAVED_CUSTOM_COLOR_ENTRY_VALUE, true))
        {
            mCustomColor
        } else
        {
            colors?.getOrNull(entryValues.indexOf(this.value)) ?: 0
        }
        setSelectedColor(selectedColor)
        return super.callChangeListener(value)
    }

    override var enabledStates: BooleanArray?
        get() = enabledFlags
        set(flags)
    {
        val valueCount: Int = getEntryValues().size
        val newFlags = BooleanArray(valueCount)
        for (i in 0 until valueCount)
        {
            // Flags missing for an index default to true; the last slot always takes
            // customEnabled.
            newFlags[i] = flags?.getOrNull(i) ?: true
        }
        newFlags[newFlags.lastIndex] = customEnabled
        enabledFlags = newFlags
    }

    override var valueResIds: IntArray?
        get() = colorIds
        set(@IdRes ids)
    {
        val valueCount: Int = getEntryValues().size
        val newIds = IntArray(valueCount)
        for (i in 0 until valueCount)
        {
            // Missing ids become 0; the last slot takes customResId.
            newIds[i] = ids?.getOrNull(i) ?: 0
        }
        newIds[newIds.lastIndex] = customResId
        colorIds = newIds
    }

    override var labels: Array<String?>?
        get() = entryLabels
        set(labels)
    {
        val valueCount: Int = getEntryValues().size
        val newLabels = arrayOfNulls<String>(valueCount)
        for (i in 0 until valueCount)
        {
            // Missing labels stay null; the last slot takes customValue, which may be null.
            newLabels[i] = labels?.getOrNull(i)
        }
        newLabels[newLabels.lastIndex] = customValue
        entryLabels = newLabels
    }

    private fun refreshDrawables()
    {
        // Reading the getter and writing it back makes the setter rebuild the array at the current
        // size with a fresh custom slot; the other three refresh methods do the same.
        icons = icons
    }

    private fun refreshEnabled()
    {
        enabledStates = enabledStates
    }

    private fun refreshIds()
    {
        valueResIds = valueResIds
    }

    private fun refreshValues()
    {
        labels = labels
    }

    companion object
    {
        // Fixed preference key for the saved custom color; the next constant marks the custom
        // entry value and is matched ignoring case.
        private const val KEY_SAVED_CUSTOM_COLOR = "com.valdenor.lib.colorpreference::saved_custom_color_pref_key"
        private const val KEY_SAVED_CUSTOM_COLOR_ENTRY_VALUE = "com.valdenor.lib.colorpreference::saved_custom_color_entry_value_key"
    }

}
