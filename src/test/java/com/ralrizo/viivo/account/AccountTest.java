/*
 * Drives the account screens end to end under Robolectric, against a server store kept as JSON in
 * a temporary folder. Helpers launch the app as a user does, type into fields and click, then run
 * the main looper until a condition holds. editStore makes changes on the server side, such as a
 * verification link being followed. Tests check toasts, dialog fragments, activity results, and
 * the store's outbox and account records. They also run the save, restore and sync services that
 * the app starts.
 */
package com.ralrizo.viivo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.Screens;
import com.ralrizo.viivo.home.HomeActivity;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.ralrizo.viivo.persistence.MetaClientRestoreService;
import com.ralrizo.viivo.persistence.MetaClientSaveService;
import com.ralrizo.viivo.persistence.MetaClientStorage;
import com.ralrizo.viivo.sync.GcmSyncService;

import java.io.File;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This email is also the key of the account record under the store's accounts object, which
     * the store edits and checks look up.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    @Rule public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void setUp() {
        Screens.useServer(server.getRoot());
    }

    /** Launches the app as a user does; a signed-out user lands on the sign-in screen. */
    private SignInActivity launch() throws Exception {
        // Home is built first because it is what starts the sign-in screen; next fails if it
        // started nothing.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SignInActivity signIn = Screens.next(home);
        // Waiting for the buttons to show lets the screen's background setup finish before a test
        // types or clicks.
        Screens.until(() -> signIn.findViewById(R.id.button_container).isShown());
        return signIn;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks, then lets the main looper run, which takes the click and re-arms the debounced buttons. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.until(() -> true);
    }

    /**
     * Types the fixed email and the given password, then presses the right button, which is SIGN
     * IN in this mode. The caller waits for the outcome.
     */
    private SignInActivity signIn(String password) throws Exception {
        SignInActivity signIn = launch();
        type(signIn, R.id.email_text, EMAIL);
        type(signIn, R.id.password_text, password);
        click(signIn, R.id.right_button);
        return signIn;
    }

    /** Creates the account on the sign-in screen; the client stays signed in, unverified. */
    private MetaClient createAccount() throws Exception {
        SignInActivity signIn = launch();
        // The left button switches the form to sign-up; the wait holds until the right button
        // reads CREATE before the extra fields are filled.
        click(signIn, R.id.left_button);
        Screens.until(() -> "CREATE".contentEquals(((android.widget.Button) signIn.findViewById(R.id.right_button)).getText()));
        type(signIn, R.id.name_text, "Ann");
        type(signIn, R.id.email_text, EMAIL);
        type(signIn, R.id.password_text, PASSWORD);
        type(signIn, R.id.confirm_password_text, PASSWORD);
        click(signIn, R.id.right_button);
        // A successful sign-up finishes the screen with RESULT_OK. The screen's client is returned
        // so tests can drive it directly.
        Screens.until(signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        return signIn.metaClient;
    }

    /** The server side: the user follows the link in the verification mail. */
    private void followVerificationLink() throws Exception {
        // Sets verified on the account record in the store file, under the same lock that Screens
        // takes.
        Screens.editStore(server.getRoot(), store -> store.getJSONObject("accounts").getJSONObject(EMAIL).put("verified", true));
    }

    /** A verified account, signed in, whose state is then saved and restored as after a restart. */
    private MetaClient verifiedAccountAfterRestart() throws Exception {
        MetaClient client = createAccount();
        followVerificationLink();
        // sync fetches the verified flag from the store. save then load puts the client through
        // the same storage round trip as a restart.
        client.sync();
        MetaClientStorage storage = new MetaClientStorage(RuntimeEnvironment.getApplication(), client);
        storage.save();
        storage.load();
        return client;
    }

    private static void assertHomeOpens() {
        // Home counts as open when building it starts no other activity, so it neither sent the
        // user to sign-in nor to verification.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void createAccountAsksToVerifyTheEmailThenOpensHome() throws Exception {
        createAccount();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // An unverified client makes home open the verification screen, and the first mail in the
        // store's outbox must be a verification mail.
        EmailVerificationActivity verification = Screens.next(home);
        assertEquals("verification", Screens.store(server.getRoot()).getJSONArray("outbox").getJSONObject(0).getString("kind"));

        click(verification, R.id.continue_button);
        // Continue before the link is followed must only show this toast and keep the screen open.
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your email is not verified yet.", ShadowToast.getTextOfLatestToast());

        followVerificationLink();
        click(verification, R.id.continue_button);
        Screens.until(verification::isFinishing);
        assertHomeOpens();
    }

    @Test
    public void signInWithTheRightPasswordOpensHome() throws Exception {
        // logout signs the client out while the account stays in the store, so the later sign-in
        // can use the password.
        createAccount().logout();
        followVerificationLink();

        SignInActivity again = signIn(PASSWORD);
        Screens.until(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertHomeOpens();
    }

    @Test
    public void signInWithAWrongPasswordShowsTheError() throws Exception {
        createAccount().logout();

        SignInActivity again = signIn("wrong-password");
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the screen open and the client signed out.
        assertFalse(again.isFinishing());
        assertFalse(again.metaClient.isLoggedIn());
    }

    @Test
    public void signInWithAnMfaTokenAsksForItAndSignsIn() throws Exception {
        MetaClient client = createAccount();
        // Pairs a token named phone with code 424242, which the next sign-in asks for and which is
        // typed into the prompt below.
        client.newToopherPair("phone", "424242", false);
        client.logout();

        SignInActivity again = signIn(PASSWORD);
        // The prompt is found by fragment type, and its dialog is then taken from that fragment.
        Screens.until(() -> again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MfaTokenPromptFragment));
        AlertDialog dialog = (AlertDialog) ((DialogFragment) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MfaTokenPromptFragment).findFirst().get()).getDialog();
        ((EditText) dialog.findViewById(R.id.mfa_token_text)).setText("424242");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.until(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void mfaTimeoutOffersToRequestMfaRemoval() throws Exception {
        MetaClient client = verifiedAccountAfterRestart();
        // Adds an enabled MFA pairing on the server only, after the client state was saved and
        // restored, so the client first meets it at sign-in.
        Screens.editStore(server.getRoot(), store -> store.getJSONObject("accounts").getJSONObject(EMAIL).put("mfa", new JSONObject()
                .put("1", new JSONObject().put("name", "phone").put("phrase", "").put("enabled", true))));

        SignInActivity signIn = launch();
        // After the save and restore round trip, the email field is already filled with the
        // account's email.
        assertEquals(EMAIL, ((EditText) signIn.findViewById(R.id.email_text)).getText().toString());
        type(signIn, R.id.password_text, PASSWORD);
        click(signIn, R.id.right_button);
        Screens.until(() -> signIn.getSupportFragmentManager().findFragmentByTag("dialog") != null);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) signIn.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The negative button requests MFA removal. Both the toast and the store's
        // mfaRemovalRequested flag confirm it, and the client stays signed out.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.until(() -> "MFA removal requested. Watch your email.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.store(server.getRoot()).getJSONObject("accounts").getJSONObject(EMAIL).getBoolean("mfaRemovalRequested"));
        assertFalse(client.isLoggedIn());
    }

    @Test
    public void passwordRecoveryMailsACodeAndGivesANewPassword() throws Exception {
        verifiedAccountAfterRestart();
        SignInActivity signIn = launch();
        // The forgot-password menu item must be handled, and it starts RecoveryActivity.
        assertTrue(shadowOf(signIn).clickMenuItem(R.id.action_forgot_password));
        RecoveryActivity recovery = Screens.next(signIn);

        // A made-up code is rejected with a toast before any code has been sent.
        type(recovery, R.id.recovery_code_text, "not-a-code");
        click(recovery, R.id.recover_button);
        Screens.until(() -> "The recovery code is not valid".equals(ShadowToast.getTextOfLatestToast()));

        click(recovery, R.id.send_code_button);
        Screens.until(() -> "A recovery code was sent to your email.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray outbox = Screens.store(server.getRoot()).getJSONArray("outbox");
        // The code is taken from the newest outbox mail, which must be a recovery mail.
        JSONObject mail = outbox.getJSONObject(outbox.length() - 1);
        assertEquals("recovery", mail.getString("kind"));
        type(recovery, R.id.recovery_code_text, mail.getString("code"));
        click(recovery, R.id.recover_button);
        Screens.until(recovery::isFinishing);

        // The new password comes back in the result intent's password extra, and a fresh login
        // with it must succeed.
        String password = shadowOf(recovery).getResultIntent().getStringExtra("password");
        signIn.metaClient.logout();
        signIn.metaClient.login(EMAIL, password, false);
        assertTrue(signIn.metaClient.isLoggedIn());
    }

    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        MetaClient client = verifiedAccountAfterRestart();
        // The client signs in again before the change screen opens, and that screen gets the
        // current password through its intent.
        client.login(EMAIL, PASSWORD, false);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                ChangePasswordActivity.newIntent(RuntimeEnvironment.getApplication(), PASSWORD)).setup().get();

        type(change, R.id.password_text, "newsecret");
        type(change, R.id.password_confirm_text, "newsecret");
        click(change, R.id.change_password_button);
        // A GenericAlertDialog fragment marks the end of the change. The login with the new
        // password below then shows that the store took it.
        Screens.until(() -> change.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GenericAlertDialog));

        client.logout();
        client.login(EMAIL, "newsecret", false);
        assertTrue(client.isLoggedIn());
    }

    @Test
    public void changePasswordReportsToTheScreenThatARotationRecreates() throws Exception {
        MetaClient client = verifiedAccountAfterRestart();
        client.login(EMAIL, PASSWORD, false);
        ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class,
                ChangePasswordActivity.newIntent(RuntimeEnvironment.getApplication(), PASSWORD)).setup();
        type(controller.get(), R.id.password_text, "newsecret");
        type(controller.get(), R.id.password_confirm_text, "newsecret");
        // Clicks without running the looper, so the change is still pending when the activity is
        // recreated.
        controller.get().findViewById(R.id.change_password_button).performClick();

        // recreate builds a new activity instance as a rotation does, and the result dialog must
        // appear on that new instance.
        ChangePasswordActivity rotated = controller.recreate().get();
        Screens.until(() -> rotated.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GenericAlertDialog));
    }

    @Test
    public void signOutForgetsTheAccount() throws Exception {
        verifiedAccountAfterRestart();
        SignInActivity signIn = launch();
        // The log-out menu item starts LogoutActivity, which is already finishing and has started
        // HomeActivity.
        assertTrue(shadowOf(signIn).clickMenuItem(R.id.action_log_out));
        LogoutActivity logout = Screens.next(signIn);
        assertTrue(logout.isFinishing());

        assertEquals(HomeActivity.class.getName(), shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        SignInActivity fresh = launch();
        // After logout the sign-in screen shows an empty, enabled email field, so no account is
        // remembered.
        assertEquals("", ((EditText) fresh.findViewById(R.id.email_text)).getText().toString());
        assertTrue(fresh.findViewById(R.id.email_text).isEnabled());
    }

    /** Runs the service of this type that the app started. */
    private static void runService(Class<? extends android.app.Service> type) {
        // Runs one start command on a fresh instance built from the first started intent for this
        // service type. It fails if the app never started that service.
        for (android.content.Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                return;
            }
        }
        fail("The app started no " + type.getSimpleName());
    }

    @Test
    public void aRestartKeepsTheAccountAndSignsInWithTheRememberedPassword() throws Exception {
        SignInActivity signIn = launch();
        click(signIn, R.id.left_button);
        Screens.until(() -> "CREATE".contentEquals(((android.widget.Button) signIn.findViewById(R.id.right_button)).getText()));
        type(signIn, R.id.name_text, "Ann");
        type(signIn, R.id.email_text, EMAIL);
        type(signIn, R.id.password_text, PASSWORD);
        type(signIn, R.id.confirm_password_text, PASSWORD);
        // Remember password is ticked here, which the sign-in after the restore relies on to
        // finish without typing.
        click(signIn, R.id.remember_password_checkbox);
        click(signIn, R.id.right_button);
        Screens.until(signIn::isFinishing);
        followVerificationLink();
        signIn.metaClient.sync();

        runService(MetaClientSaveService.class);
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.json");
        // The save service writes account.json, and the test waits for the file before restoring
        // from it.
        Screens.until(saved::exists);
        runService(MetaClientRestoreService.class);
        // After the restore the client is signed out but keeps the saved email, as after a cold
        // start.
        Screens.until(() -> !signIn.metaClient.isLoggedIn());
        assertEquals(EMAIL, signIn.metaClient.getUserEmail());

        // With the remembered password, the sign-in screen that home opens signs itself in and
        // finishes with RESULT_OK.
        SignInActivity afterRestart = Screens.next(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Screens.until(afterRestart::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(afterRestart).getResultCode());
        assertHomeOpens();
    }

    @Test
    public void theSyncTaskSyncsTheClientAndSavesIt() throws Exception {
        MetaClient client = createAccount();
        followVerificationLink();
        // Following the link alone does not authenticate the local client; the sync task below
        // must do that.
        assertFalse(client.isAuthenticated());

        // The sync tag is run directly on a set-up service instead of through GcmNetworkManager.
        GcmSyncService service = Robolectric.setupService(GcmSyncService.class);
        // RESULT_SUCCESS must come with an authenticated client and a saved account.json.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams("sync")));
        assertTrue(client.isAuthenticated());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "account.json").exists());
    }

    private static CharSequence error(Activity activity, int layoutId) {
        // Returns the error text set on the TextInputLayout with this id, or null when it has
        // none.
        return ((android.support.design.widget.TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    @Test
    public void theFormsCheckTheirFields() throws Exception {
        SignInActivity signIn = launch();
        type(signIn, R.id.email_text, "not-an-email");
        type(signIn, R.id.password_text, "short");
        click(signIn, R.id.right_button);
        // Both fields of the sign-in form are checked on one click, and each gets its own error.
        assertEquals("Enter a valid email address", error(signIn, R.id.emailContainer).toString());
        assertEquals("Passwords have at least 6 characters", error(signIn, R.id.passwordContainer).toString());

        click(signIn, R.id.left_button);
        Screens.until(() -> "CREATE".contentEquals(((android.widget.Button) signIn.findViewById(R.id.right_button)).getText()));
        type(signIn, R.id.name_text, "Ann");
        type(signIn, R.id.email_text, EMAIL);
        type(signIn, R.id.password_text, PASSWORD);
        type(signIn, R.id.confirm_password_text, "other-password");
        click(signIn, R.id.right_button);
        // On the sign-up form a mismatched confirmation sets its own error and keeps the screen
        // open.
        assertEquals("The passwords do not match", error(signIn, R.id.confirm_password_container).toString());
        assertFalse(signIn.isFinishing());
    }
}
