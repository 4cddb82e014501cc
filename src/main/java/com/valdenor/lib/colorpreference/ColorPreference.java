/*
 * A list preference with a color swatch widget that keeps one selected color in the default shared
 * preferences under a fixed key. The setter caches the value, writes it synchronously with commit
 * and repaints the swatch. The getter reads the stored value once and then caches it. The swatch
 * view is known only after onBindViewHolder, so a repaint before binding does nothing.
 */
package com.valdenor.lib.colorpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.valdenor.lib.iconlistpreference.IconListPreference;

import res.DrawableFactory;

/**
 * Suppresses the lint warning about using commit instead of apply in setSelectedColor.
 */
@SuppressLint("ApplySharedPref")
public class ColorPreference extends IconListPreference {

    public final SharedPreferences getDefaultPreferences() {
        SharedPreferences sharedPreferences = this.defaultPreferences;
        // The field is set by initAttributes; if it is still null, throwing null raises a
        // NullPointerException.
        if (sharedPreferences != null) return sharedPreferences;
        // Not initialized yet
        throw null;
    }

    public final void setDefaultPreferences(SharedPreferences sharedPreferences) {
        this.defaultPreferences = sharedPreferences;
    }

    private View previewView;
    private Integer selectedColor;
    public SharedPreferences defaultPreferences;
    private void updatePreviewBackground() {
        // getDimension gives pixels as a float, and the cast truncates it, so 24.75 px becomes 24.
        if(this.previewView != null) this.previewView.setBackground(DrawableFactory.INSTANCE.create(getSelectedColor(),
                (int) this.getContext().getResources().getDimension(R.dimen.color_preview_size)));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The bound view can differ between binds, so the reference is replaced and repainted each
        // time.
        View view = holder.findViewById(R.id.color_preview);
        this.previewView = view;
        this.updatePreviewBackground();
    }

    /**
     * Holds no members; the private constructor allows only this one instance.
     */
    public static final ColorPreference.Companion companion = new ColorPreference.Companion();

    public static final class Companion {
        private Companion() {
            super();
        }
    }

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ColorPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public ColorPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super.initAttributes(context, attributeSet, defStyleAttr, defStyleRes);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.setDefaultPreferences(sharedPreferences);
        // Sets the widget layout that holds the color_preview view looked up in onBindViewHolder.
        this.setWidgetLayoutResource(R.layout.color_preference);
    }

    public final int getSelectedColor() {
        // The color is read from preferences only on first access and then cached. It falls back
        // to black when no color has been saved.
        if(this.selectedColor == null) {
            this.selectedColor = this.getDefaultPreferences()
                    .getInt("com.valdenor.lib.colorpreference::saved_selected_color_pref_key", Color.BLACK);
        }

        return this.selectedColor;
    }

    public final void setSelectedColor(int value) {
        // Caching first means getSelectedColor returns the new value without reading preferences
        // again.
        this.selectedColor = value;
        // commit writes synchronously, so the color is stored before the swatch is repainted.
        this.getDefaultPreferences().edit().putInt("com.valdenor.lib.colorpreference::saved_selected_color_pref_key",
                this.selectedColor).commit();
        this.updatePreviewBackground();
    }
}
