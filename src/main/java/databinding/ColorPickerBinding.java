/*
 * Inflates the colour picker layout and keeps its root along with the wheel, the gradient seek bar
 * and the preview view. Each child is looked up once by id, so callers reach it as a field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valdenor.lib.colorpreference.R;

import colorwheel.ColorWheel;
import colorwheel.GradientSeekBar;

/**
 * View binding of res/layout/color_picker.xml.
 */
public final class ColorPickerBinding {
    private final LinearLayout rootView;

    public final ColorWheel colorWheel;

    public final GradientSeekBar gsbSeek;

    public final View colorPreview;

    private ColorPickerBinding(LinearLayout rootView, ColorWheel colorWheel, GradientSeekBar gsbSeek, View colorPreview) {
        this.rootView = rootView;
        this.colorWheel = colorWheel;
        this.gsbSeek = gsbSeek;
        this.colorPreview = colorPreview;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ColorPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the inflated root itself rather than the
        // parent. Attaching is then done by hand when asked, and in that case parent must not be
        // null.
        View root = inflater.inflate(R.layout.color_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast and the three lookups assume that the layout's top element is a LinearLayout
        // holding these ids. A lookup that finds nothing leaves its field null.
        return new ColorPickerBinding((LinearLayout) root, root.findViewById(R.id.colorWheel),
                root.findViewById(R.id.gsbSeek), root.findViewById(R.id.colorPreview));
    }
}
