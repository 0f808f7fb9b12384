/*
 * Runs the sign-in screen. onCreate binds the views, injects MetaClient,
 * RememberPasswordController and AccessGuard from the application graph, adds the login fragment
 * on a fresh start, and starts the account loader. While the account loads or a sign-in runs,
 * showProgressBar locks the form. AccountModelCallback then fills in the email and any stored
 * password and, on the first launch only, hands off to LoginFragment to sign in automatically.
 * Login, MFA and create-account outcomes come back through the callback methods: success sets
 * RESULT_OK and finishes, and failure unlocks the form. onStart rechecks AccessGuard every time
 * the screen becomes visible.
 */
package com.ralrizo.viivo.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.account.access.AccessGuard;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.UserFriendlyException;
import com.ralrizo.viivo.debug.ViivoIconTouchListener;
import com.ralrizo.viivo.home.HomeActivity;
import com.ralrizo.viivo.loaders.AccountModelLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;

import dagger.ObjectGraph;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity that handles user sign ins.
 */
public class SignInActivity extends AppCompatActivity
        implements LoginFragment.LoginResultCallbacks, MfaTokenPromptFragment.TokenProvidedListener {

    /**
     * Loader id for the account loader. initLoader reuses an existing loader with this id and
     * redelivers its last result, so calling loadAccount again never creates a second loader.
     */
    private static final int ACCOUNT_LOADER_ID = 2;

    /**
     * Builds an explicit intent with no extras; the activity reports a successful sign-in to its
     * caller through RESULT_OK.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SignInActivity.class);
    }


    /**
     * Request codes 1 to 3 must stay distinct because onActivityResult switches on them; loader
     * ids are a separate space, so sharing the value 2 with ACCOUNT_LOADER_ID is harmless.
     */
    private static final int REQUEST_ACCESS_GUARD = 1;

    @Bind(R.id.remember_password_checkbox) CheckBox rememberPassword;
    @Bind(R.id.name_text) EditText nameText;
    @Bind(R.id.email_text) EditText emailText;
    @Bind(R.id.password_text) EditText passwordText;
    @Bind(R.id.confirm_password_text) EditText confirmPasswordText;
    @Bind(R.id.button_container) LinearLayout buttonContainer;
    @Bind(R.id.left_button) Button leftButton;
    @Bind(R.id.progressBar) ProgressBar progressBar;
    @Bind(R.id.viivoIcon) ImageView viivoIcon;

    @Inject MetaClient metaClient;
    @Inject RememberPasswordController rememberPasswordController;
    @Inject AccessGuard accessGuard;

    /**
     * True only for a fresh start. It is cleared on restore or after the first automatic sign-in,
     * so a stored password triggers at most one automatic attempt per instance.
     */
    private boolean isFirstLaunch = true;
    /**
     * Mirrors the progress state set in showProgressBar and hides the log-out and forgot-password
     * menu items while it is set.
     */
    private boolean isLoggingIn;
    /**
     * Records which fragment was last shown; showProgressBar toggles the name and confirm fields
     * only when this is set.
     */
    private boolean inCreateAccountView;
    /**
     * Kept so that AccountModelCallback can take its loader from the same graph.
     */
    private ObjectGraph objectGraph;

    private static final int REQUEST_CODE_RECOVERY = 2;
    private static final int REQUEST_CODE_CHANGE_PASSWORD = 3;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ButterKnife.bind(this);

        objectGraph = ViivoApplication.get(this).appGraph();
        // Injection must come before loadAccount, because showProgressBar reads metaClient and
        // rememberPasswordController.
        objectGraph.inject(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viivoIcon.setOnTouchListener(new ViivoIconTouchListener(this));

        // On recreation the fragment manager restores the fragments itself, so adding
        // LoginFragment again would duplicate it. Clearing the flag also stops a second automatic
        // sign-in after a rotation.
        if (savedInstanceState != null) {
            isFirstLaunch = false;
            inCreateAccountView = getSupportFragmentManager().findFragmentByTag(CreateAccountFragment.TAG) != null;
        } else {
            setViewToLogin();
        }

        // Runs on every create, including recreation; the form stays locked until the loader
        // reports back.
        loadAccount();
    }

    @Override protected void onStart() {
        super.onStart();
        // A non-null intent means the guard needs its own screen first; its result is handled
        // under REQUEST_ACCESS_GUARD.
        Intent returnIntent = accessGuard.checkAccessAllowed(this);
        if (returnIntent != null) {
            startActivityForResult(returnIntent, REQUEST_ACCESS_GUARD);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_in, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Both items need an authenticated client and hide while a sign-in runs. showProgressBar
        // calls invalidateOptionsMenu, so this reruns whenever isLoggingIn changes.
        boolean isVisible = !isLoggingIn && metaClient.isAuthenticated();
        menu.findItem(R.id.action_log_out).setVisible(isVisible);
        menu.findItem(R.id.action_forgot_password).setVisible(isVisible);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_log_out:
                Intent logoutIntent = LogoutActivity.newIntent(this);
                startActivity(logoutIntent);
                // Finishing keeps the sign-in screen from staying beneath the logout flow.
                finish();
                break;
            case R.id.action_forgot_password:
                Intent recoveryIntent = RecoveryActivity.newIntent(this);
                startActivityForResult(recoveryIntent, REQUEST_CODE_RECOVERY);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ACCESS_GUARD:
                // Cancelling the guard screen closes sign-in; any other result leaves it open.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case REQUEST_CODE_RECOVERY:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK the data intent is dereferenced, so recovery must return one.
                    // Its "password" extra is passed on to the change-password screen.
                    final String password = data.getStringExtra("password");
                    Intent intent = ChangePasswordActivity.newIntent(this, password);
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_PASSWORD);
                }
                break;
            case REQUEST_CODE_CHANGE_PASSWORD:
                if (resultCode == RESULT_OK) {
                    // After a successful change this opens home but neither sets a result nor
                    // finishes this activity.
                    Intent intent = HomeActivity.newIntent(this);
                    startActivity(intent);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * LoginFragment is added and CreateAccountFragment removed in one transaction, so both are
     * never attached together. add with only a tag places the fragment in no container, and the
     * form views stay in the activity layout. Each call adds a new LoginFragment instance.
     */
    void setViewToLogin() {
        Timber.d("Setting view to sign in");

        inCreateAccountView = false;

        Fragment createAccountFragment =
                getSupportFragmentManager().findFragmentByTag(CreateAccountFragment.TAG);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(LoginFragment.newInstance(), LoginFragment.TAG);

        if (createAccountFragment != null) {
            transaction.remove(createAccountFragment);
        }

        transaction.commit();
    }


    /**
     * Mirror of setViewToLogin, swapping in CreateAccountFragment and removing any LoginFragment.
     */
    void setViewToCreateAccount() {
        Timber.d("Setting view to create account");

        inCreateAccountView = true;

        Fragment loginFragment =
                getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(CreateAccountFragment.newInstance(), CreateAccountFragment.TAG);

        if (loginFragment != null) {
            transaction.remove(loginFragment);
        }

        transaction.commit();
    }

    /**
     * Single switch for the busy state. With show=true the progress bar is visible, the buttons
     * are gone and the inputs are disabled. With show=false the email is re-enabled only when no
     * user is logged in, and the checkbox only when the controller allows it.
     */
    void showProgressBar(boolean show) {
        isLoggingIn = show;
        invalidateOptionsMenu();
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        buttonContainer.setVisibility(show ? View.GONE : View.VISIBLE);

        // The email field stays locked while a user is logged in
        emailText.setEnabled(!show && !metaClient.isLoggedIn());
        passwordText.setEnabled(!show);

        // onLoadFinished later overrides this enabled state with the account model's value.
        rememberPassword.setEnabled(!show && rememberPasswordController.getEnabled());

        // In the login view the name and confirm fields are left untouched.
        if (inCreateAccountView) {
            nameText.setEnabled(!show);
            confirmPasswordText.setEnabled(!show);

        }
    }

    @Override
    public void onMfaTokenProvided(String token, int requestCode) {
        // Finds LoginFragment by tag; if none is attached, the token is dropped.
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);
        if (loginFragment != null) {
            ((LoginFragment) loginFragment).onMfaTokenProvided(token, requestCode);
        }
    }

    @Override
    public void onMfaTokenRequestCancelled(int requestCode) {
        // Cancelling only unlocks the form; the account is not reloaded.
        showProgressBar(false);
    }

    /**
     * A null exception means success, which sets RESULT_OK and closes the screen; otherwise the
     * form is unlocked and Navigator handles the error.
     */
    void onCreateAccountCompleted(MetaClientException exception) {
        if (exception == null) {
            Timber.i("Create account succeeded");
            setResult(RESULT_OK);
            finish();
        } else {

            Timber.i("Create account failed with exception: %s", exception);

            showProgressBar(false);
            Navigator.handleException(this, exception);
        }
    }

    /**
     * Locks the form first; onLoadFinished unlocks it.
     */
    private void loadAccount() {
        showProgressBar(true);
        getSupportLoaderManager().initLoader(ACCOUNT_LOADER_ID, null, new AccountModelCallback());
    }

    @Override public void onLoginSuccess() {
        Timber.i("Sign in succeeded");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * If an email is stored, this starts the logout flow but keeps this screen open (unlike the
     * menu item) and shows the denial message.
     */
    @Override public void onMfaDenied(UserFriendlyException exception) {
        showProgressBar(false);
        final String userName = metaClient.getUserEmail();
        if (!TextUtils.isEmpty(userName)) {
            Intent logoutIntent = LogoutActivity.newIntent(this);
            startActivity(logoutIntent);
        }
        Toast.makeText( this, exception.getUserFacingMessage(this), Toast.LENGTH_LONG ).show();
    }

    @Override public void onUnknownLoginError(MetaClientException exception) {
        showProgressBar(false);

        // Only an exact match on this reason string gets a toast; every other reason goes to
        // Navigator.
        if ("Incorrect Credentials".equals(exception.getReason())) {
            Toast.makeText(this, exception.getUserFacingMessage(this), Toast.LENGTH_LONG).show();
        } else {
            Navigator.handleException(this, exception);
        }

        // Reloads the account so the fields and the checkbox return to the stored state after the
        // failure.
        loadAccount();
    }

    /**
     * Receives the AccountModel and writes it into the form, overriding the enabled states that
     * showProgressBar(false) has just set.
     */
    private class AccountModelCallback implements LoaderManager.LoaderCallbacks<AccountModel> {

        @Override
        public Loader<AccountModel> onCreateLoader(int id, Bundle args) {
            // Called only when no loader with this id exists. Taking it from the graph gives the
            // loader its injected dependencies.
            return objectGraph.get(AccountModelLoader.class);
        }

        @Override
        public void onLoadFinished(Loader<AccountModel> loader, AccountModel account) {
            showProgressBar(false);
            // For an authenticated account the email is shown read-only and the left button is
            // disabled.
            if (account.isAuthenticated) {
                emailText.setText(account.email);
                emailText.setEnabled(false);
                leftButton.setEnabled(false);

                // If existing password is not stored, focus on password field instead
                if (!TextUtils.isEmpty(account.password)) {
                    passwordText.setText(account.password);
                    // The automatic hand-off happens only once. If LoginFragment is not attached,
                    // no attempt is made, and the flag stays cleared anyway.
                    if (isFirstLaunch) {
                        isFirstLaunch = false;
                        LoginFragment fragment = (LoginFragment) getSupportFragmentManager()
                                .findFragmentByTag(LoginFragment.TAG);
                        if (fragment != null) {
                            fragment.initLogin(false);
                        }
                    }
                } else {
                    passwordText.requestFocus();
                }
            } else {
                emailText.setEnabled(true);
                emailText.requestFocus();
                leftButton.setEnabled(true);
            }

            // The checkbox takes both its checked and enabled state from the model, replacing the
            // controller-based value set by showProgressBar.
            rememberPassword.setChecked(account.isRememberPasswordChecked);
            rememberPassword.setEnabled(account.isRememberPasswordEnabled);
        }

        @Override public void onLoaderReset(Loader<AccountModel> loader) {
            // Nothing to do
        }
    }
}
