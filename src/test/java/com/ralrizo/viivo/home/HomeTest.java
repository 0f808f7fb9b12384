/*
 * Robolectric tests for the home screen and the activities its navigation drawer opens. They cover
 * the drawer contents, the drawer loader's content observer, settings (team, MFA, passcode, log
 * out, remember password), about, help and notifications. Each test starts from a verified
 * account: home() launches home and checks it redirected nowhere, and open() clicks a drawer entry
 * and returns the activity it started. preference() and click() reach items on the platform
 * PreferenceFragment in R.id.container, and server-side state is seeded or checked through Screens
 * on the server folder.
 */
package com.ralrizo.viivo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.Screens;
import com.ralrizo.viivo.account.Accounts;
import com.ralrizo.viivo.account.LogoutActivity;
import com.ralrizo.viivo.account.passcode.CheckPasscodeActivity;
import com.ralrizo.viivo.account.passcode.SetPasscodeActivity;
import com.ralrizo.viivo.account.settings.SettingsActivity;
import com.ralrizo.viivo.app.AboutActivity;
import com.ralrizo.viivo.app.HelpActivity;
import com.ralrizo.viivo.dialogs.PremiumFeatureDialogFragment;
import com.ralrizo.viivo.loaders.NavDrawerModelLoader;
import com.ralrizo.viivo.metaclient.SingleAssetManagerImpl;
import com.ralrizo.viivo.notification.NotificationActivity;
import com.ralrizo.viivo.persistence.Contract;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public TemporaryFolder server = new TemporaryFolder();
    /**
     * The client that signedIn returns, kept so a test can check its state after settings change
     * it.
     */
    private MetaClient client;

    @Before
    public void signIn() throws Exception {
        client = Accounts.signedIn(server.getRoot());
    }

    private HomeActivity home() throws Exception {
        HomeActivity home = Screens.launch(HomeActivity.class);
        // No activity may be started on launch, so any redirect to another screen fails here.
        assertNull(shadowOf(home).getNextStartedActivity());
        return home;
    }

    /**
     * Clicks the drawer view with navId and returns the activity it started, cast to whatever type
     * the caller assigns.
     */
    private static <T extends Activity> T open(Activity from, int navId) throws Exception {
        from.findViewById(navId).performClick();
        return Screens.next(from);
    }

    private static Preference preference(Activity activity, String key) {
        // Settings and help use the platform fragment manager and a PreferenceFragment in
        // R.id.container, not the support library.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        return fragment.findPreference(key);
    }

    private static void click(Activity activity, String key) {
        PreferenceScreen screen = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container)).getPreferenceScreen();
        Preference preference = preference(activity, key);
        // Clicks by the preference's position on the top-level screen, found by identity. A key
        // that is not a direct child of the screen matches no index, so nothing is clicked. For
        // example, a preference third on the screen is clicked as position 2.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) == preference) {
                screen.onItemClick(null, null, i, 0);
            }
        }
    }

    @Test
    public void homeShowsTheUserInTheNavDrawer() throws Exception {
        HomeActivity home = home();
        // Waits for the email to fill in before checking. With no notifications seeded, the
        // counter reads 0 notifications.
        Screens.until(() -> ((TextView) home.findViewById(R.id.nav_email)).getText().length() > 0);
        assertEquals("Ann", ((TextView) home.findViewById(R.id.nav_name)).getText().toString());
        assertEquals(Accounts.EMAIL, ((TextView) home.findViewById(R.id.nav_email)).getText().toString());
        assertEquals("0 notifications", ((TextView) home.findViewById(R.id.nav_notifications)).getText().toString());
    }

    /** How often the nav drawer's loader observes the account. */
    private static int drawerObservations(Object observer) {
        // Counts, by equals, how many times this observer is registered among the content
        // observers on URI_META_CLIENT.
        return Collections.frequency(shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getContentObservers(Contract.URI_META_CLIENT), observer);
    }

    @Test
    public void homeObservesTheAccountOnceAndStopsWhenClosed() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.until(() -> ((TextView) controller.get().findViewById(R.id.nav_email)).getText().length() > 0);
        NavDrawerFragment drawer = (NavDrawerFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_drawer);
        // observer is private in NavDrawerModelLoader, so it is read by reflection from loader 0
        // of the drawer fragment.
        Field field = NavDrawerModelLoader.class.getDeclaredField("observer");
        field.setAccessible(true);
        Object observer = field.get(drawer.getLoaderManager().getLoader(0));
        // Sends two change notifications in a row. After each one, the observer must still be
        // registered exactly once, so a reload must not add a second registration.
        for (int i = 0; i < 2; i++) {
            controller.get().getContentResolver().notifyChange(Contract.URI_META_CLIENT, null);
            Thread.sleep(200);
            Screens.until(() -> drawerObservations(observer) == 1);
        }
        // Running the activity through pause, stop and destroy must unregister the observer,
        // bringing the count to 0.
        controller.pause().stop().destroy();
        Screens.until(() -> drawerObservations(observer) == 0);
    }

    @Test
    public void settingsJoinATeam() throws Exception {
        // The server store gets team acme, named Acme, before settings open. The change listener
        // is then invoked directly with acme as the new value of the caid preference.
        Screens.editStore(server.getRoot(), store -> store.getJSONObject("teams").put("acme", new JSONObject().put("name", "Acme")));
        SettingsActivity settings = open(home(), R.id.nav_settings);

        EditTextPreference team = (EditTextPreference) preference(settings, "caid");
        team.getOnPreferenceChangeListener().onPreferenceChange(team, "acme");
        Screens.until(() -> "You joined the team".equals(ShadowToast.getTextOfLatestToast()));
        // The summary may still be null while the join runs, so it is read as an empty string
        // until it shows Acme.
        Screens.until(() -> "Acme".contentEquals(team.getSummary() == null ? "" : team.getSummary()));
        assertTrue(client.isInATeam());
    }

    @Test
    public void settingsMfaIsAProFeatureForAnUnpaidUser() throws Exception {
        SettingsActivity settings = open(home(), R.id.nav_settings);
        // The account is unpaid, so choosing toopher_settings opens the premium dialog tagged
        // premium_me2me_mfa instead of the setting.
        click(settings, "toopher_settings");
        Screens.until(() -> settings.getSupportFragmentManager().findFragmentByTag("premium_me2me_mfa") != null);
        DialogFragment premium = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("premium_me2me_mfa");
        assertTrue(premium instanceof PremiumFeatureDialogFragment);
    }

    @Test
    public void settingsPasscodeIsAskedForOnReturn() throws Exception {
        SettingsActivity settings = open(home(), R.id.nav_settings);
        click(settings, "passcode_lock_enabled");
        SetPasscodeActivity set = Screens.next(settings);
        ((EditText) set.findViewById(R.id.passcode_text)).setText("1234");
        ((EditText) set.findViewById(R.id.confirm_passcode_text)).setText("1234");
        // Matching passcodes of 1234 save the passcode and close the screen at once.
        set.findViewById(R.id.passcode_button).performClick();
        assertTrue(set.isFinishing());

        // Real time passes for 5 ms, then the app goes to the background. The clock moves 6
        // minutes ahead before home is launched again.
        Thread.sleep(5);
        Screens.leaveApp();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // The passcode was set in this run, so only the timeout asks for it again.
        Intent intent = shadowOf(Robolectric.buildActivity(HomeActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(CheckPasscodeActivity.class.getName(), intent.getComponent().getClassName());
        CheckPasscodeActivity check = Screens.start(intent);
        ((EditText) check.findViewById(R.id.passcode_text)).setText("9999");
        check.findViewById(R.id.passcode_button).performClick();
        // Entering 9999 leaves the screen open with the Wrong passcode error, while 1234 finishes
        // it.
        assertEquals("Wrong passcode", ((EditText) check.findViewById(R.id.passcode_text)).getError().toString());
        ((EditText) check.findViewById(R.id.passcode_text)).setText("1234");
        check.findViewById(R.id.passcode_button).performClick();
        assertTrue(check.isFinishing());
    }

    @Test
    public void settingsLogOutAfterConfirming() throws Exception {
        SettingsActivity settings = open(home(), R.id.nav_settings);
        click(settings, "log_out");
        // Log out asks first. Only the positive button of ConfirmLogOutDialog leads to
        // LogoutActivity being started.
        Screens.until(() -> settings.getSupportFragmentManager().findFragmentByTag("ConfirmLogOutDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ConfirmLogOutDialog")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.until(() -> true);
        assertEquals(LogoutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsRememberPasswordCanOnlyBeTurnedOff() throws Exception {
        SettingsActivity settings = open(home(), R.id.nav_settings);
        CheckBoxPreference remember = (CheckBoxPreference) preference(settings, "stub");
        // The listener refuses true, so the box stays unticked, and it explains why with a toast.
        // false is accepted.
        assertTrue(!remember.getOnPreferenceChangeListener().onPreferenceChange(remember, true));
        assertEquals("Check Remember password when you sign in", ShadowToast.getTextOfLatestToast());
        assertTrue(remember.getOnPreferenceChangeListener().onPreferenceChange(remember, false));
    }

    @Test
    public void aboutShowsTheFreeSubscription() throws Exception {
        AboutActivity about = open(home(), R.id.nav_about);
        assertEquals("Security for Android, free", ((TextView) about.findViewById(R.id.viivo_subscription_label)).getText().toString());
        assertEquals("Version 3.1.582", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    public void helpOpensTheOnlineHelp() throws Exception {
        HelpActivity help = open(home(), R.id.nav_help);
        click(help, "key_help_online");
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The online help entry sends an ACTION_VIEW intent with the help page address as its
        // data.
        assertEquals("http://vendor.example/mobile/help", intent.getDataString());
    }

    @Test
    public void aNotificationAskingForAccessCanBeAllowed() throws Exception {
        SingleAssetManagerImpl sam = new SingleAssetManagerImpl();
        sam.createAsset("Plans");
        String urn = sam.getURN();
        // A notification from bob about asset Plans is written into the account's notifications in
        // the store. The drawer counter then reads 1 notification, in the singular.
        Screens.editStore(server.getRoot(), store -> store.getJSONObject("accounts").getJSONObject(Accounts.EMAIL)
                .put("notifications", new JSONObject().put("urn:viivo:notification:1", new JSONObject()
                        .put("asset", urn).put("from", "bob@example.com").put("message", "bob@example.com asks for Plans"))));

        HomeActivity home = home();
        Screens.until(() -> "1 notification".contentEquals(((TextView) home.findViewById(R.id.nav_notifications)).getText()));
        NotificationActivity notifications = open(home, R.id.nav_notifications);
        ListView list = notifications.findViewById(R.id.notification_list);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Tapping the only notification shows a dialog, and its positive button allows access.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // Allowing must reach the server, so the wait ends once bob is a participant of the asset.
        // Checked store exceptions are rethrown as AssertionError.
        Screens.until(() -> {
            try {
                return Screens.store(server.getRoot()).getJSONObject("assets").getJSONObject(urn).getJSONObject("participants").has("bob@example.com");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
