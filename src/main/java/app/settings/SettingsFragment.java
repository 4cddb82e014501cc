/*
 * Builds the wallpaper's settings screen from an XML preference resource and ties it to a license
 * check and to the wallpaper's event proxy. onCreate inflates the screen and wires the click and
 * change handlers. It then starts a license check in the paid edition, or shows the what's-new
 * dialog in the free one. The license callbacks unlock or lock the fish-type list and the custom
 * background color, and a locked state resets premium choices to defaults. While the fragment is
 * resumed, each change key in the default shared preferences is forwarded to the event proxy, and
 * background color picks are sent as hex strings.
 */
package app.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.valdenor.bettafish3d.free.R;
import com.valdenor.lib.colorpreference.ColorPickerPreference;
import com.valdenor.lib.iconlistpreference.IconListPreference;
import com.valmetra.unity.livewallpaper.LiveWallpaperUnityFacade;

import common.AppEdition;
import common.Logger;

import app.dialog.AppDialogs;

import app.license.ColorMaps;
import license.ColorUtils;
import app.license.License;
import app.license.SocialLinks;

import kotlin.text.StringsKt;

import kotlin.collections.ArraysKt;

public final class SettingsFragment extends PreferenceFragmentCompat implements License.Listener {
    /**
     * Set in onCreate and used only to register and unregister preferenceChangeListener.
     */
    private SharedPreferences defaultPreferences;
    private AppDialogs dialogUI;
    private License license;

    private SocialLinks social;
    /**
     * Kept in a field so onPause unregisters the same instance that onResume registered;
     * SharedPreferences holds such listeners weakly, so a lambda passed inline could be collected
     * and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = (sharedPreferences, key) -> notifyPreferenceChanged(sharedPreferences, key);
    /**
     * Created once and handed to each dialog that offers a retry or buy action.
     */
    private final View.OnClickListener onLicenseRetryClick = this::onLicenseRetry;
    private final View.OnClickListener onLicenseBuyClick = this::onLicenseBuy;

    /**
     * Shows the loading dialog first, then starts the check with this fragment as the listener, so
     * the outcome arrives in onLicensed, onError or onNotLicensed; ignoreRetryCounter is true only
     * for the manual refresh preference.
     */
    private void checkLicense(boolean ignoreRetryCounter) {
        dialogUI.showLoadingDialog();
        license.check(this, ignoreRetryCounter);
    }

    /**
     * When unlicensed it also rolls back values the free mode cannot keep. A fish type other than
     * the default, compared ignoring case, is replaced, and the color list is rebuilt with its
     * first entry committed. A saved custom background color is replaced by the first entry value.
     * ArraysKt.first throws on an empty array.
     */
    private void applyLicenseState(boolean licensed) {
        setCustomColorEnabled(licensed);

        if (!licensed) {
            IconListPreference fishTypePreference = (IconListPreference) findPreference(getString(R.string.fish_type_key));
            assert fishTypePreference != null;

            String defaultFishTypeId = getString(R.string.yellow_blue_betta_fish_key);
            if (!StringsKt.equals(fishTypePreference.getValue(), defaultFishTypeId, true)) {
                fishTypePreference.commitValue(defaultFishTypeId);
                updateColorEntries(true);
            }

            ColorPickerPreference backgroundColorTypePreference = (ColorPickerPreference) findPreference(getString(R
                    .string.background_color_type_key));
            assert backgroundColorTypePreference != null;

            // The sentinel string marks the color picker's saved custom color entry; only that
            // entry is reset here.
            if (StringsKt.equals(backgroundColorTypePreference
                    .getValue(), "com.valdenor.lib.colorpreference::saved_custom_color_entry_value_key", true)) {

                CharSequence[] entryValues = backgroundColorTypePreference.getEntryValues();
                backgroundColorTypePreference.commitValue(ArraysKt.first(entryValues).toString());
            }
        }
    }

    /**
     * clickable picks both the summary string and the boolean resource from the paid or free
     * variant; for example false selects custom_color_summary_free and custom_color_enabled_free.
     * The fish list stays visible but unclickable, so onFishTypeClicked can intercept the tap.
     */
    private void setCustomColorEnabled(boolean clickable) {
        IconListPreference fishTypePreference = (IconListPreference) findPreference(getString(R.string.fish_type_key));
        assert fishTypePreference != null;
        fishTypePreference.setClickable(clickable);

        ColorPickerPreference backgroundColorTypePreference = (ColorPickerPreference) findPreference(getString(R.string.background_color_type_key));
        assert backgroundColorTypePreference != null;
        backgroundColorTypePreference.setCustomValue(getString(clickable ? R.string
                .custom_color_summary : R.string.custom_color_summary_free));
        backgroundColorTypePreference.setCustomEnabled(getResources().getBoolean(clickable ? R.bool
                .custom_color_enabled : R.bool.custom_color_enabled_free));
    }

    /**
     * Starts locked, so nothing premium is usable before a license result arrives; it must run
     * after the XML is inflated, since each lookup asserts a non-null preference.
     */
    private void setupPreferences() {
        setCustomColorEnabled(false);

        IconListPreference fishTypePreference = (IconListPreference) findPreference(getString(R.string.fish_type_key));
        assert fishTypePreference != null;
        fishTypePreference.setOnPreferenceClickListener(preference -> onFishTypeClicked(fishTypePreference, this, preference));
        fishTypePreference.setOnPreferenceChangeListener((preference, content) -> onFishTypeChanged(this, preference, content));

        ColorPickerPreference backgroundColorTypePreference = (ColorPickerPreference) findPreference(getString(R.string.background_color_type_key));
        assert backgroundColorTypePreference != null;
        // The listener reads isCustomEnabled at selection time, so it follows later calls to
        // setCustomColorEnabled.
        backgroundColorTypePreference.setListener(new CustomColorListener(backgroundColorTypePreference, this));
        // Runs before onBackgroundColorChanged is installed on the next line, so this initial call
        // does not go through that handler.
        backgroundColorTypePreference.callChangeListener(backgroundColorTypePreference.getValue());
        backgroundColorTypePreference.setOnPreferenceChangeListener((preference, content) -> onBackgroundColorChanged(backgroundColorTypePreference, preference, content));

        // The paid edition drops the ad entries, the other one drops the advanced section
        Preference ad1Preference = findPreference(getString(R.string.ad_1_pref_key));
        assert ad1Preference != null;
        if (AppEdition.current.isPaid()) {
            getPreferenceScreen().removePreference(ad1Preference);
        }
        Preference ad2Preference = findPreference(getString(R.string.ad_2_pref_key));
        assert ad2Preference != null;
        if (AppEdition.current.isPaid()) {
            getPreferenceScreen().removePreference(ad2Preference);
        }

        // Manual refresh bypasses the retry counter by calling checkLicense(true).
        Preference refreshLicensePreference = findPreference(getString(R.string.refresh_license_key));
        assert refreshLicensePreference != null;
        refreshLicensePreference.setOnPreferenceClickListener(preference -> onRefreshLicenseClick(this, preference));

        PreferenceCategory advancedPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string
                .advanced_key));
        assert advancedPreferenceCategory != null;
        if (!AppEdition.current.isPaid()) {
            getPreferenceScreen().removePreference(advancedPreferenceCategory);
        }

        Preference whatsNewPreference = findPreference(getString(R.string.whats_new_key));
        assert whatsNewPreference != null;
        whatsNewPreference.setOnPreferenceClickListener(preference -> onWhatsNewClick(this, preference));

        Preference rateUsPreference = findPreference(getString(R.string.rate_us_key));
        assert rateUsPreference != null;
        rateUsPreference.setOnPreferenceClickListener(preference -> onRateUsClick(this, preference));

        Preference sharePreference = findPreference(getString(R.string.share_key));
        assert sharePreference != null;
        sharePreference.setOnPreferenceClickListener(preference -> onShareClick(this, preference));

        Preference facebookPreference = findPreference(getString(R.string.facebook_key));
        assert facebookPreference != null;
        facebookPreference.setOnPreferenceClickListener(preference -> onFacebookClick(this, preference));

        Preference twitterPreference = findPreference(getString(R.string.twitter_key));
        assert twitterPreference != null;
        twitterPreference.setOnPreferenceClickListener(preference -> onTwitterClick(this, preference));

        Preference privacyPolicyPreference = findPreference(getString(R.string.privacy_policy_key));
        assert privacyPolicyPreference != null;
        privacyPolicyPreference.setOnPreferenceClickListener(preference -> onPrivacyPolicyClick(this, preference));

        Preference aboutPreference = findPreference(getString(R.string.about_key));
        assert aboutPreference != null;
        aboutPreference.setOnPreferenceClickListener(preference -> onAboutClick(this, preference));
    }

    /**
     * Returns true, consuming the click, only when the list is locked; a clickable list returns
     * false, so the normal list dialog opens.
     */
    private static boolean onFishTypeClicked(final IconListPreference fishTypePreference, SettingsFragment fragment, Preference preference) {
        // A locked list consumes the click and shows the dialog instead
        boolean isEnabled = !fishTypePreference.isClickable();

        if (isEnabled) {
            fragment.dialogUI.showWhatsNewDialog(fragment.onLicenseRetryClick);
        }

        return isEnabled;
    }

    /**
     * Sends the preference key and the selected color converted to hex to the event proxy, then
     * returns true so the new value is stored.
     */
    private static boolean onBackgroundColorChanged(ColorPickerPreference backgroundColorTypePreference, Preference preference, Object content) {
        LiveWallpaperUnityFacade.getEventsProxy().customEventReceived(backgroundColorTypePreference
                .getKey(), ColorUtils.colorToHex(backgroundColorTypePreference.getSelectedColor()));

        return true;
    }

    /**
     * Rebuilds the background color names and colors from ColorMaps for the fish type currently
     * stored in the fish preference. With loadDefaultValue true the first entry value is
     * committed. With false, as on creation, the stored background choice is kept.
     */
    private void updateColorEntries(boolean loadDefaultValue) {
        ColorMaps colorMaps = new ColorMaps(requireContext());
        Preference fishTypePreference = findPreference(getString(R.string.fish_type_key));
        assert fishTypePreference != null;
        String fishTypeId = ((ListPreference) fishTypePreference).getValue();
        ColorPickerPreference backgroundColorTypePreference = (ColorPickerPreference) findPreference(getString(R
                .string.background_color_type_key));
        assert backgroundColorTypePreference != null;

        backgroundColorTypePreference.setEntries(colorMaps.getColorNames(fishTypeId));
        backgroundColorTypePreference.setColors(colorMaps.getColorValues(fishTypeId));

        if (loadDefaultValue) {
            CharSequence[] entryValues = backgroundColorTypePreference.getEntryValues();
            CharSequence defaultEntryValue = entryValues != null ? ArraysKt.first(entryValues) : null;
            String defaultValue = String.valueOf(defaultEntryValue);
            backgroundColorTypePreference.commitValue(defaultValue);
        }
    }

    /**
     * Only the key is forwarded; the preferences object is not read.
     */
    private static void notifyPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes made while the screen is not
        // resumed are not forwarded through this listener.
        defaultPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the event proxy the settings screen is showing before change forwarding resumes.
        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered();
        defaultPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Called from PreferenceFragmentCompat.onCreate, so the preferences exist by the time this
        // class's onCreate calls setupPreferences.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        updateColorEntries(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These helpers must exist before setupPreferences and checkLicense, since checkLicense
        // uses dialogUI and license right away.
        license = new License(requireContext());
        social = new SocialLinks(requireContext());
        dialogUI = new AppDialogs(requireContext());
        // onResume and onPause register and unregister the change listener with these preferences.
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        setupPreferences();

        // The paid edition checks the license, starting from the locked state; the free edition
        // runs no check, so premium choices stay locked.
        if (AppEdition.current.isPaid()) {
            checkLicense(false);
        } else {
            dialogUI.showWhatsNewIfNeeded(onLicenseRetryClick);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Icon lists open their own dialog; other preference types use the library's default
        // dialog.
        if (preference instanceof IconListPreference) {
            ((IconListPreference) preference).showIconListDialog();
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onLicensed(int reason, Object extras) {
        Logger.instance.log("License allowed: " + reason);
        // License results can arrive after the fragment is detached; without a context, getString
        // in applyLicenseState would throw, so the result is dropped.
        if (getContext() == null) {
            return;
        }

        applyLicenseState(true);
        dialogUI.dismissCurrentDialog();

        // Only an extras value of Boolean.TRUE suppresses the what's-new dialog; null, a
        // non-Boolean value or FALSE all show it.
        if (!(extras instanceof Boolean) || !Boolean.TRUE.equals(extras)) {
            dialogUI.showWhatsNewIfNeeded(onLicenseRetryClick);
        }
    }

    @Override
    public void onError(int reason, Object extras) {
        Logger.instance.log("License error: " + reason);
        if (getContext() == null) {
            return;
        }

        // An error counts as unlicensed, so premium choices are locked and reset.
        applyLicenseState(false);
        dialogUI.dismissCurrentDialog();

        // Same extras rule as in onLicensed.
        if (!(extras instanceof Boolean) || !Boolean.TRUE.equals(extras)) {
            dialogUI.showWhatsNewIfNeeded(onLicenseRetryClick);
        }

        Toast.makeText(getContext(), R.string.unable_validate_app_license, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNotLicensed(int reason, Object extras) {
        Logger.instance.log("License disallowed: " + reason);
        if (getContext() == null) {
            return;
        }

        // Locking happens before the reason is checked, so both branches end in the free state.
        applyLicenseState(false);

        // 291: the check has to be retried later
        if (reason == 291) {
            dialogUI.dismissCurrentDialog();

            if (!(extras instanceof Boolean) || !Boolean.TRUE.equals(extras)) {
                dialogUI.showWhatsNewIfNeeded(onLicenseRetryClick);
            }

            Toast.makeText(getContext(), R.string.retry_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            // Any other reason shows the invalid-license dialog with retry and buy actions instead
            // of the what's-new dialog.
            dialogUI.showInvalidLicenseDialog(onLicenseRetryClick, onLicenseBuyClick);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open dialog so it does not outlive the fragment, then releases the license
        // helper.
        dialogUI.dismissCurrentDialog();
        license.release();
    }

    /**
     * Returns true to mark the click as handled; the click handlers below follow the same rule.
     */
    private static boolean onRefreshLicenseClick(SettingsFragment fragment, Preference preference) {
        fragment.checkLicense(true);

        return true;
    }

    private static boolean onWhatsNewClick(SettingsFragment fragment, Preference preference) {
        fragment.dialogUI.showWhatsNewDialog(fragment.onLicenseRetryClick);

        return true;
    }

    private static boolean onRateUsClick(SettingsFragment fragment, Preference preference) {
        fragment.social.rateUs();

        return true;
    }

    private static boolean onShareClick(SettingsFragment fragment, Preference preference) {
        fragment.social.share();

        return true;
    }

    private static boolean onFacebookClick(SettingsFragment fragment, Preference preference) {
        fragment.social.facebook();

        return true;
    }

    private static boolean onTwitterClick(SettingsFragment fragment, Preference preference) {
        fragment.social.twitter();

        return true;
    }

    private static boolean onPrivacyPolicyClick(SettingsFragment fragment, Preference preference) {
        fragment.social.privacyPolicy();

        return true;
    }

    private static boolean onAboutClick(SettingsFragment fragment, Preference preference) {
        fragment.dialogUI.showAboutDialog();

        return true;
    }

    /**
     * Listener for the items of the background color list.
     */
    public static final class CustomColorListener implements IconListPreference.Listener {
        /**
         * Kept so onIconSelected can read isCustomEnabled, which setCustomColorEnabled changes
         * with the license state.
         */
        private final ColorPickerPreference colorPreference;
        private final SettingsFragment fragment;

        CustomColorListener(ColorPickerPreference colorPreference, SettingsFragment fragment) {
            this.colorPreference = colorPreference;
            this.fragment = fragment;
        }

        /**
         * Icon changes need no action here.
         */
        @Override
        public void onIconChanged(String id, int rgbHexValue) {
        }

        /**
         * Shows the what's new dialog when the saved custom color entry is picked while custom colors are disabled.
         */
        @Override
        public boolean onIconSelected(String id, int rgbHexValue) {
            // id is compared ignoring case with the picker's saved-custom-entry sentinel; the
            // method returns true in every case.
            if (StringsKt.equals(id, "com.valdenor.lib.colorpreference::saved_custom_color_entry_value_key", true) && !colorPreference
                    .isCustomEnabled()) {

                fragment.dialogUI.showWhatsNewDialog(fragment.onLicenseRetryClick);
            }

            return true;
        }
    }

    /**
     * Bound once to onLicenseBuyClick and passed to the invalid-license dialog.
     */
    private void onLicenseBuy(View view) {
        social.openBuyLink();
    }

    /**
     * Bound to onLicenseRetryClick, which is handed to each what's-new and invalid-license dialog
     * call.
     */
    private void onLicenseRetry(View view) {
        social.openRetryLink();
    }

    /**
     * Rebuilds the color list and commits its first entry on each fish type change, then returns
     * true so the change is stored.
     */
    private static boolean onFishTypeChanged(SettingsFragment fragment, Preference preference, Object content) {
        fragment.updateColorEntries(true);

        return true;
    }
}
