package com.valdenor.lib.iconlistpreference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.ListPreference;

import androidx.core.content.res.TypedArrayUtils;

/**
 * Adds a public initAttributes hook, run from the constructor, for subclasses to read their own
 * attributes.
 */
public class BaseListPreference extends ListPreference {

    public BaseListPreference(final Context context) {
        this(context, null);
    }

    public BaseListPreference(final Context context, final AttributeSet attrs) {
        // TypedArrayUtils.getAttr gives the default style attribute from both the library's and the
        // platform's dialogPreferenceStyle.
        this(
                context,
                attrs,
                TypedArrayUtils.getAttr(
                        context,
                        R.attr.dialogPreferenceStyle,
                        android.R.attr.dialogPreferenceStyle
                )
        );
    }

    public BaseListPreference(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseListPreference(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // This runs inside the constructor, so a subclass override runs before that subclass's
        // field initializers, and those initializers can overwrite what it sets.
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /*
     * Called from the constructor; subclasses may read their own attributes here.
     */
    public void initAttributes(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes
    ) {
    }

    /*
     * Fragment manager of the hosting activity, or null when the context is not a FragmentActivity.
     */
    public final FragmentManager getFragmentManager() {
        final Context context = getContext();

        // Only a direct FragmentActivity matches; a wrapped activity context gives null.
        FragmentActivity activity = context instanceof FragmentActivity
                ? (FragmentActivity) context
                : null;

        return activity == null ? null : activity.getSupportFragmentManager();
    }
}
