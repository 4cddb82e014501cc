/*
 * Robolectric tests of the settings screen's fish-type icon list and its colour list, driven
 * through the dialogs that the preferences open. Tests that need the choices unlocked call
 * onLicensed on the fragment first. Without that call, the fish list and the custom colour stay
 * locked, and a tap shows the What's new dialog instead. The effects on the engine are checked as
 * strings in UnityPlayer.messages.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.unity3d.player.UnityPlayer;
import com.valdenor.bettafish3d.free.R;
import com.valdenor.lib.colorpreference.ColorPickerPreference;
import com.valdenor.lib.colorpreference.views.ColorPickerView;
import com.valdenor.lib.iconlistpreference.IconListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import compat.resources.CompatResources;

@RunWith(RobolectricTestRunner.class)
public class PreferenceListsTest extends SettingsHarness {
    /**
     * This is the value committed for the custom colour entry, and it is compared with getValue.
     */
    private static final String CUSTOM = "com.valdenor.lib.colorpreference::saved_custom_color_entry_value_key";

    /**
     * Clicks the preference, runs the main looper so that its dialog is shown, and returns that
     * dialog's list.
     */
    private ListView openList(int keyResId) {
        preference(keyResId).performClick();
        idle();
        return latestDialog().getListView();
    }

    private ColorPickerPreference colors() {
        return preference(R.string.background_color_type_key);
    }

    /**
     * True only while the latest dialog is showing and its view holds the What's new checkbox,
     * which tells it apart from the list dialogs.
     */
    private boolean whatsNewShown() {
        return latestDialog().isShowing() && dialogView().findViewById(R.id.whatsNewCheckedTextView1) != null;
    }

    @Test
    public void theIconListShowsTheEntriesWithTheirIconsAndMarksTheCurrentOne() {
        fragment.onLicensed(256, true);
        ListView list = openList(R.string.fish_type_key);
        // Row 1 is built directly through the adapter so that its label and icon can be read
        // without a layout pass. Row 0 is checked because the value starts at the first entry.
        assertEquals(3, list.getAdapter().getCount());
        CheckedTextView row = (CheckedTextView) list.getAdapter().getView(1, null, list);
        assertEquals("Red fish", row.getText().toString());
        assertNotNull(row.getCompoundDrawablesRelative()[0]);
        assertEquals(0, list.getCheckedItemPosition());
    }

    @Test
    public void aLockedFishTypeShowsTheWhatsNewDialog() {
        // The What's new dialog shown at start is closed first, so the one asserted next must come
        // from the locked tap.
        latestDialog().dismiss();
        preference(R.string.fish_type_key).performClick();
        assertTrue(whatsNewShown());
    }

    @Test
    public void aFishTypeTapRebuildsTheColoursAndSelectsTheFirst() {
        fragment.onLicensed(256, true);
        // Tapping row 1 sets the fish type. As the asserts show, it also replaces the colour
        // entries, selects the first one, and sends that colour's hex to the engine under the
        // colour key.
        shadowOf(openList(R.string.fish_type_key)).performItemClick(1);
        idle();
        assertEquals("red_betta_fish", ((IconListPreference) preference(R.string.fish_type_key)).getValue());
        assertEquals("Night blue", colors().getEntries()[0].toString());
        assertEquals("color_1", colors().getValue());
        assertTrue(UnityPlayer.messages.contains(EVENTS + "CustomEventReceived(background_color_type_key,#101C3C)"));
    }

    @Test
    public void aColourPickSendsItsKeyAndHexToTheEngine() {
        // Row 2 commits color_3. Both the custom event carrying its hex and the plain change event
        // are expected.
        shadowOf(openList(R.string.background_color_type_key)).performItemClick(2);
        idle();
        assertEquals("color_3", colors().getValue());
        assertTrue(UnityPlayer.messages.containsAll(Arrays.asList(EVENTS + "CustomEventReceived(background_color_type_key,#C8B27A)",
                EVENTS + "PreferenceChanged(background_color_type_key)")));
    }

    @Test
    public void theLockedCustomEntryCommitsNothingAndShowsTheWhatsNewDialog() {
        ListView list = openList(R.string.background_color_type_key);
        // Entry 4 is the custom entry. While locked, its icon is a black oval, and a tap on it
        // leaves the value at color_1.
        assertEquals("Custom", colors().getEntries()[4].toString());
        assertEquals(Color.BLACK, ((GradientDrawable) colors().getIcons()[4]).getColor().getDefaultColor());
        shadowOf(list).performItemClick(4);
        assertEquals("color_1", colors().getValue());
        assertTrue(whatsNewShown());
    }

    @Test
    public void theSelectedColourFollowsTheValue() {
        ColorPickerPreference colors = colors();
        colors.setCustomColor(Color.RED);
        // Committing the custom value selects the custom colour, and a value that matches no entry
        // gives 0.
        colors.commitValue(CUSTOM);
        assertEquals(Color.RED, colors.getSelectedColor());
        colors.commitValue("unknown");
        assertEquals(0, colors.getSelectedColor());
    }

    @Test
    public void theCustomEnabledAttributeSurvivesConstruction() {
        // A hand-built attribute set checks that customEnabled false from XML is kept by the
        // constructor, apart from the screen's licence state.
        AttributeSet attributes = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.entryValues, "@array/background_color_values")
                .addAttribute(R.attr.customEnabled, "false").build();
        assertFalse(new ColorPickerPreference(activity, attributes).isCustomEnabled());
    }

    @Test
    public void onlyTheCustomEntryOpensThePickerAndItsColourIsSavedSelectedAndSent() {
        fragment.onLicensed(256, true);
        ListView list = openList(R.string.background_color_type_key);
        AlertDialog listDialog = latestDialog();
        // A long press on entry 1 must neither open a new dialog nor change the value. The long
        // press on entry 4, the custom entry, opens the picker.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        idle();
        assertSame(listDialog, latestDialog());
        assertEquals("color_1", colors().getValue());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 4);
        idle();
        AlertDialog picker = latestDialog();
        ColorPickerView view = (ColorPickerView) shadowOf(picker).getView();
        view.setRgb(0xFF336699);
        assertEquals(0xFF336699, view.getRgb());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The custom colour is kept as full ARGB under its own int key in the default shared
        // preferences. The engine instead gets #336699, which is the same colour without its alpha
        // byte.
        assertEquals(0xFF336699, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt("com.valdenor.lib.colorpreference::saved_custom_color_pref_key", 0));
        assertEquals(CUSTOM, colors().getValue());
        assertEquals(0xFF336699, colors().getSelectedColor());
        assertTrue(UnityPlayer.messages.contains(EVENTS + "CustomEventReceived(background_color_type_key,#336699)"));
    }

    @Test
    public void compatResourcesReturnsColourStateListsAndDrawables() {
        assertNotNull(CompatResources.getColorStateList(activity, R.color.abc_primary_text_material_light));
        assertNotNull(CompatResources.getDrawable(activity, R.drawable.fish_red));
    }
}
