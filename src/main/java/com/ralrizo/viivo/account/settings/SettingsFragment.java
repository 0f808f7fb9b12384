/*
 * Builds the account settings screen from R.xml.settings and connects each preference to the
 * injected services and activities. onCreate injects the fields first, then runs the init methods,
 * which read those fields and look up preferences by key. Several preferences refuse value changes
 * and open an activity, dialog or toast instead, so their shown state is set from stored state,
 * for example the passcode checkbox on every resume. Team status is loaded through the support
 * LoaderManager by a TeamSummaryLoader, and TeamStatusCallback writes the result into the "caid"
 * preference.
 */
package com.ralrizo.viivo.account.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.Entitlement;
import com.ralrizo.viivo.account.MfaSettingsActivity;
import com.ralrizo.viivo.account.RememberPasswordController;
import com.ralrizo.viivo.account.passcode.SetPasscodeActivity;
import com.ralrizo.viivo.app.AboutActivity;
import com.ralrizo.viivo.app.HelpActivity;
import com.ralrizo.viivo.app.Preferences;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.DeviceUtils;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ResultOrException;
import com.ralrizo.viivo.common.ViivoPreferenceFragment;
import com.ralrizo.viivo.dialogs.PremiumFeatureDialogFragment;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.ralrizo.viivo.metaclient.Policy;
import com.ralrizo.viivo.metaclient.Stats;

import javax.inject.Inject;

import timber.log.Timber;

public class SettingsFragment extends ViivoPreferenceFragment {
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Loader ID within this fragment's LoaderManager; initLoader reuses a running loader with this
     * ID, so a recreated fragment reconnects to it instead of starting a new load.
     */
    private static final int LOADER_ID_TEAM_STATUS = 1;

    @Inject MetaClient metaClient;
    @Inject RememberPasswordController rememberPasswordController;
    @Inject Preferences preferences;
    @Inject Policy policy;
    @Inject Stats stats;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the init calls below, since they dereference metaClient, policy,
        // preferences and rememberPasswordController, which stay null until injected.
        ViivoApplication.get(getActivity()).inject(this);
        // Without this the framework never calls onCreateOptionsMenu, and the help and about items
        // do not appear.
        setHasOptionsMenu(true);

        // The preferences must exist before the init methods call findPreference, which would
        // otherwise return null and fail on the first use.
        addPreferencesFromResource(R.xml.settings);

        initToopherSettingsPreference();
        initStorageSizePreference();
        initPasscodeLockPreference();
        initRememberPasswordPreference();
        initTeamStatus();
        initUseTeamKey();
        initUseViivoCerts();
        initLogOutPreference();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settings_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The passcode can be set or removed in activities started from this screen, and its
        // change listener rejects toggles, so the checkbox is refreshed from preferences each time
        // the screen returns.
        syncPasscodePreference();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_help:
            startActivity(HelpActivity.newIntent(getActivity()));
            stats.incrementClickedHelp("Settings");
            break;

        case R.id.action_about:
            startActivity(AboutActivity.newIntent(getActivity()));
            break;

        default:
            // Any settings_menu item other than help and about throws here, so a new menu item
            // needs its own case.
            throw new IllegalArgumentException("Unexpected menu item");
        }

        return true;
    }

    /**
     * Without a team key the checkbox is disabled and unchecked whatever the stored value; with
     * one it shows the stored value and is editable unless the policy locks it.
     */
    private void initUseTeamKey()
    {
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("team_key_enabled");
        if (!metaClient.teamHasTeamKey()) {
            pref.setEnabled(false);
            pref.setChecked(false);
        }
        else {
            pref.setEnabled(!policy.isUseTeamKeyLocked());
            pref.setChecked(preferences.getUseTeamKey());
        }
    }

    private void initLogOutPreference() {
        Preference logOutButton = findPreference("log_out");
        logOutButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click only shows the confirmation dialog; returning true marks the click as
                // handled.
                ConfirmLogOutDialog.newInstance()
                        .show(getSupportFragmentManager(), ConfirmLogOutDialog.TAG);
                return true;
            }
        });
    }

    private void initToopherSettingsPreference() {
        Preference toopherSettingsButton = findPreference("toopher_settings");
        toopherSettingsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showToopherSettings();
                return true;
            }
        });
    }

    /**
     * Three outcomes: entitled and online opens MfaSettingsActivity, entitled but offline shows a
     * toast, not entitled shows the premium dialog. The Entitlement is fetched from the app graph
     * on every click rather than injected.
     */
    private void showToopherSettings() {
        Entitlement entitlement = ViivoApplication.get(getActivity()).appGraph().get(Entitlement.class);
        if (entitlement.isAllowed("Multifactor Authentication")) {
            if (DeviceUtils.isOnline(getActivity())) {
                startActivity(MfaSettingsActivity.newIntent(getActivity()));
            }
            else {
                Toast.makeText(getActivity(), R.string.toopher_settings_offline, Toast.LENGTH_SHORT).show();
            }
        } else {
            FragmentManager fm = getSupportFragmentManager();
            String message = getString(R.string.premium_feature_mfa_msg);
            PremiumFeatureDialogFragment.newInstance(message).show(fm, "premium_me2me_mfa");
        }
    }

    private void initStorageSizePreference() {
        ListPreference pref = (ListPreference) findPreference("local_storage_size");
        // Passes false so showing the current value records no stat; only user changes from the
        // listener below pass true.
        setStorageSizeSummary(pref, pref.getValue(), false);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setStorageSizeSummary((ListPreference) preference, (String)newValue, true);
                // Returning true lets the ListPreference store the new value after the summary is
                // updated.
                return true;
            }
        });
    }

    private void initRememberPasswordPreference() {
        // The key "stub" is used as it stands; enabled and checked come from the controller, not
        // from the value stored under this key.
        CheckBoxPreference pref = (CheckBoxPreference) findPreference("stub");
        pref.setEnabled(rememberPasswordController.getEnabled());
        pref.setChecked(rememberPasswordController.getChecked());
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            @SuppressWarnings("Annotator")
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean remember = (Boolean) newValue;
                // Turning the option on is refused with a toast and false, so the box stays
                // unchecked; turning it off deletes the remembered password and accepts the
                // change.
                if (remember) {
                    Toast.makeText(getActivity(), R.string.error_cant_remember_password_from_settings, Toast.LENGTH_SHORT).show();
                } else {
                    rememberPasswordController.delete();
                    return true;
                }
                return false;
            }
        });
    }

    private void initTeamStatus() {
        EditTextPreference pref = (EditTextPreference) findPreference("caid");
        // Results arrive in TeamStatusCallback; if a loader with this ID already exists, it is
        // reused and its latest result is delivered to the new callback.
        getSupportLoaderManager().initLoader(LOADER_ID_TEAM_STATUS, null, new TeamStatusCallback());
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String teamId = (String) newValue;
                // TextUtils.isEmpty covers both null and "", and either is rejected, leaving the
                // stored value unchanged; any other ID opens SetTeamStatusFragment and is
                // accepted.
                if (!TextUtils.isEmpty(teamId)) {
                    DialogFragment dialogFragment = SetTeamStatusFragment.newInstance(teamId);
                    dialogFragment.show(getSupportFragmentManager(), null);
                }
                else {
                    return false;
                }
                return true;
            }
        });
    }

    private void setStorageSizeSummary(ListPreference preference, String value, boolean shouldCleanCache) {
        Timber.d("setStorageSizeSummary(): value = %s", value);

        // Index 0 is shown as disabled; any other index uses its entry text in the summary, so a
        // value at index 2 gives local_storage_summary formatted with getEntries()[2].
        int index = preference.findIndexOfValue(value);
        if (index == 0) {
            preference.setSummary(getString(R.string.disabled));
        }
        else {
            CharSequence textValue = preference.getEntries()[index];
            preference.setSummary(getString(R.string.local_storage_summary, textValue));
        }

        // Only user changes record the "Local Storage" stat, with the raw entry value rather than
        // its display text.
        if (shouldCleanCache) {
            metaClient.incrementStat("Local Storage", value);
        }
    }

    /**
     * The checkbox never changes by tapping: the change listener rejects every new value, the
     * click starts the passcode flow, and syncPasscodePreference sets the checked state on resume.
     */
    private void initPasscodeLockPreference()
    {
        Preference pref = findPreference("passcode_lock_enabled");


        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            @SuppressWarnings("Annotator")
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                return false;
            }

        });

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                if (preferences.isPasscodeSet()) {
                    // When a passcode exists, the user is sent through the passcode check first;
                    // otherwise straight to setting one.
                    startActivity(Navigator.checkPasscodeNewStack(getActivity(), "next.is.passcode.settings"));
                }
                else {
                    startActivity(SetPasscodeActivity.newIntent(getActivity()));
                }
                return true;
            }
        });
    }

    /**
     * The change listener rejects every value, so this setting is never stored; a click only
     * records the "Android Viivo Certs" setting with 1 and shows a long toast.
     */
    private void initUseViivoCerts() {
        Preference pref = findPreference("use_viivo_certs");

        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            @SuppressWarnings("Annotator")
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return false;
            }
        });

        pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new Stats().setSettings("Android Viivo Certs", 1L);
                Toast.makeText(getActivity(), R.string.viivo_certs_coming_soon, Toast.LENGTH_LONG).show();
                return false;
            }
        });
    }

    /**
     * Casts to CheckBoxPreference, so "passcode_lock_enabled" must be a CheckBoxPreference in the
     * XML even though initPasscodeLockPreference treats it as a plain Preference.
     */
    private void syncPasscodePreference()
    {
        CheckBoxPreference pref = (CheckBoxPreference)findPreference("passcode_lock_enabled");
        pref.setChecked(preferences.isPasscodeSet());
    }

    /**
     * An inner, non-static class, so the callbacks can call the fragment's findPreference and
     * getActivity.
     */
    class TeamStatusCallback implements LoaderManager.LoaderCallbacks<ResultOrException<TeamSummaryLoader.TeamSummary, MetaClientException>> {
        @Override
        public Loader<ResultOrException<TeamSummaryLoader.TeamSummary, MetaClientException>> onCreateLoader(int id, Bundle args) {
            // The ID and args are ignored; the app graph builds the loader through its injected
            // constructor.
            return ViivoApplication.get(getActivity()).appGraph().get(TeamSummaryLoader.class);
        }

        @Override
        public void onLoadFinished(Loader<ResultOrException<TeamSummaryLoader.TeamSummary, MetaClientException>> loader, ResultOrException<TeamSummaryLoader.TeamSummary, MetaClientException> data) {
            // On success the summary shows the status text and the field is disabled once the user
            // is on a team, so an ID can only be entered while not in one; on failure the
            // exception goes to Navigator.handleException.
            if (data.exception == null) {
                EditTextPreference pref = (EditTextPreference) findPreference("caid");
                pref.setSummary(data.result.status);
                pref.setEnabled(!data.result.isOnATeam);
            }
            else {
                Navigator.handleException(getActivity(), data.exception);
            }
        }

        @Override
        public void onLoaderReset(Loader<ResultOrException<TeamSummaryLoader.TeamSummary, MetaClientException>> loader) {
            //nothing to do here
        }
    }
}
