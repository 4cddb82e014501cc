/*
 * Robolectric tests of the settings screen in the free edition. They cover which rows it has and
 * locks, its edge-to-edge layout, the What's new, about and licence dialogs, the link rows and the
 * ad row. Licence answers are fed straight to the fragment's onLicensed and onNotLicensed, or in
 * one test to the listener of a License check. Links are checked through the data of the next
 * intent the activity started.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;
import com.valdenor.bettafish3d.SettingsActivity;
import com.valdenor.bettafish3d.free.R;
import com.valdenor.lib.colorpreference.ColorPickerPreference;
import com.valdenor.lib.iconlistpreference.IconListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.license.License;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsHarness {
    /**
     * The paid app's store page, built from the free package id without its suffix. The buy, retry
     * and contact buttons are all expected to lead here.
     */
    private static final String PAID_STORE_PAGE = "market://details?id=com.valdenor.bettafish3d";

    @Test
    public void theFreeEditionShowsAdsDropsTheAdvancedSectionAndLocksTheChoices() {
        // Opening settings tells the engine at once. With no licence yet, the ad rows are present,
        // the advanced section is removed, and the fish list and custom colour are locked.
        assertTrue(UnityPlayer.messages.contains(EVENTS + "PreferencesActivityTriggered()"));
        assertNotNull(preference(R.string.ad_1_pref_key));
        assertNotNull(preference(R.string.ad_2_pref_key));
        assertNull(preference(R.string.advanced_key));
        assertFalse(((IconListPreference) preference(R.string.fish_type_key)).isClickable());
        assertFalse(((ColorPickerPreference) preference(R.string.background_color_type_key)).isCustomEnabled());
        assertTrue(activity.getWindow().getDecorView().findViewById(R.id.recycler_view).isShown());
    }

    @Test
    public void settingsLiesEdgeToEdgeWithItsContentPaddedByTheSystemBars() {
        View content = activity.findViewById(android.R.id.content);
        // Insets are dispatched by hand, 80 px at the top and 120 at the bottom, and the content's
        // padding must take the same values.
        ViewCompat.dispatchApplyWindowInsets(content, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 80, 0, 120)).build());
        assertFalse(activity.getWindow().decorFitsSystemWindows());
        assertEquals(80, content.getPaddingTop());
        assertEquals(120, content.getPaddingBottom());
    }

    @Test
    public void theWhatsNewDialogShowsUntilItsCheckBoxIsCleared() {
        CheckedTextView showOnStart = dialogView().findViewById(R.id.whatsNewCheckedTextView1);
        assertTrue(latestDialog().isShowing());
        assertTrue(showOnStart.isChecked());
        showOnStart.performClick();
        // The read defaults to true, so this assert fails unless clearing the checkbox actually
        // wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("check_whats_new_pref_key", true));

        dialogView().findViewById(R.id.google_play_button_layout).performClick();
        assertEquals(PAID_STORE_PAGE, nextStarted().getDataString());

        // A second SettingsActivity must add no shown dialog, because the stored false now turns
        // the What's new dialog off.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theStandInsRefusalLocksAndShowsTheInvalidLicenceDialog() {
        // A device id is set first, since the test without one expects only the retry reason.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device");
        fragment.onLicensed(256, true);
        preference(R.string.refresh_license_key).performClick();
        // While the check runs, the dialog's first child is a progress bar, and idling delivers
        // the answer.
        assertTrue(((ViewGroup) dialogView()).getChildAt(0) instanceof ProgressBar);

        idle();
        assertEquals(291, License.Companion.getStatusCode());
        // The refusal locks the list again even though onLicensed had unlocked it.
        assertFalse(((IconListPreference) preference(R.string.fish_type_key)).isClickable());
        dialogView().findViewById(R.id.google_play_button_layout).performClick();
        assertEquals(PAID_STORE_PAGE, nextStarted().getDataString());
        dialogView().findViewById(R.id.btn_contact).performClick();
        assertEquals(PAID_STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void aRetryAnswerShowsTheRetryToastAndNoDialog() {
        // The What's new dialog is kept so the test can show that this answer raises a toast and
        // no dialog of its own.
        AlertDialog whatsNew = latestDialog();
        fragment.onNotLicensed(291, true);
        assertEquals(activity.getString(R.string.retry_internet_connection), ShadowToast.getTextOfLatestToast());
        assertSame(whatsNew, latestDialog());
    }

    @Test
    public void withoutADeviceIdTheListenerGetsTheRetryCode() {
        List<Integer> reasons = new ArrayList<>();
        // A License checked directly, without the fragment, records each not-licensed reason. With
        // no device id, the list must hold only the retry code.
        new License(activity).check(new License.Listener() {
            public void onLicensed(int reason, Object data) {
            }

            public void onNotLicensed(int reason, Object data) {
                reasons.add(reason);
            }

            public void onError(int reason, Object data) {
            }
        }, null);
        idle();
        assertEquals(List.of(License.Companion.getRetryCode()), reasons);
    }

    @Test
    public void aLicensedAnswerUnlocksTheChoices() {
        fragment.onLicensed(256, true);
        assertTrue(((IconListPreference) preference(R.string.fish_type_key)).isClickable());
        assertTrue(((ColorPickerPreference) preference(R.string.background_color_type_key)).isCustomEnabled());
    }

    @Test
    public void aboutShowsTheVersion() {
        preference(R.string.about_key).performClick();
        assertEquals("2.0.8", ((TextView) dialogView().findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void eachLinkRowStartsItsLink() {
        // Rows and links pair up by index. Share is checked separately because it starts a chooser
        // whose wrapped intent carries text ending in the rate-us link, the app's own store page.
        int[] rows = {R.string.rate_us_key, R.string.facebook_key, R.string.twitter_key, R.string.privacy_policy_key};
        String[] links = {"market://details?id=com.valdenor.bettafish3d.free", "https://www.example.com/follow",
                "https://www.example.com/news", "https://www.example.com/privacy-policy"};
        for (int i = 0; i < rows.length; i++) {
            preference(rows[i]).performClick();
            assertEquals(links[i], nextStarted().getDataString());
        }
        preference(R.string.share_key).performClick();
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(links[0]));
    }

    @Test
    public void anAdRowHoldsAnAdViewWithTheUnitId() {
        // The list's first row is an ad row, and its container holds an AdView that has the unit
        // id from resources and a size set.
        RecyclerView list = fragment.getListView();
        ViewGroup container = list.getChildAt(0).findViewById(R.id.rl_ad_container);
        AdView ad = (AdView) container.getChildAt(0);
        assertEquals(activity.getString(R.string.ad_unit_id), ad.getAdUnitId());
        assertNotNull(ad.getAdSize());
    }
}
