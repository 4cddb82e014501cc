/*
 * Adds a clickable flag to the dialog list preference, kept separate from the enabled state. When
 * the flag is false, clicks do not open the list and the bound row's child views are drawn
 * disabled. setClickable stores the flag and calls notifyChanged so the row is bound again, and
 * onBindViewHolder then pushes the combined state down the view tree.
 */
package com.valdenor.lib.iconlistpreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;

public class ClickableListPreference extends BaseListPreference {

    /**
     * Starts true, so the preference acts like a plain list preference until setClickable(false)
     * is called.
     */
    private boolean clickable = true;

    public ClickableListPreference(Context context) {
        super(context);
    }

    public ClickableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ClickableListPreference(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /*
     * Recursively enable/disable all views in PreferenceViewHolder
     */
    private void enableView(View view, boolean enabled, boolean skipView) {
        // The row's root view is skipped on the first call, so its own enabled state stays as the
        // superclass bound it; only its descendants are changed.
        if (!skipView) {
            view.setEnabled(enabled);
        }

        if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();

            for (int index = 0; index < childCount; index++) {
                View childView = ((ViewGroup) view).getChildAt(index);
                enableView(childView, enabled, false);
            }
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Child views appear enabled only when isEnabled() and the clickable flag are both true.
        boolean enabled = (isEnabled() && clickable);

        if (holder != null && holder.itemView != null) {
            enableView(holder.itemView, enabled, true);
        }
    }

    /*
     * Clicks are ignored while the preference is not clickable.
     */
    @Override
    protected void onClick() {
        if (clickable) {
            super.onClick();
        }
    }

    public final void setClickable(boolean clickable) {
        this.clickable = clickable;
        // Asks for a rebind so that onBindViewHolder applies the new flag to the child views.
        notifyChanged();
    }

    public final boolean isClickable() {
        return this.clickable;
    }
}
