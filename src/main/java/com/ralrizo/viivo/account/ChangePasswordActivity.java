/*
 * Lets a signed-in user set a new password, and closes with RESULT_OK once the success dialog is
 * confirmed. A valid form starts a login loader using the old password from the launch intent;
 * when that returns no error, a change-password loader runs with the old and new passwords. If
 * either step reports that a multi-factor token is needed, a prompt is shown and its answer reruns
 * that same step. The UI's enabled state and loaderId are saved so a recreated screen reattaches
 * to a request still running.
 */
package com.ralrizo.viivo.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrizo.inputvalidation.InputValidator;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.ExecutorServiceLoader;
import com.ralrizo.viivo.common.Navigator;
import com.ralrizo.viivo.common.ViivoActivity;
import com.ralrizo.viivo.loaders.ChangePasswordLoader;
import com.ralrizo.viivo.loaders.LoginLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ChangePasswordActivity extends ViivoActivity
        implements LoaderManager.LoaderCallbacks<MetaClientException>,
        MfaTokenPromptFragment.TokenProvidedListener {

    /**
     * The success dialog is given this type, so the bus subscriber below reacts to that dialog's
     * OK click and not to other OkClickedEvents.
     */
    public static final class PasswordChangedConfirmClickedEvent extends GenericAlertDialog.OkClickedEvent {
        // Empty body to provide a unique type.
    }

    /**
     * The loader ids also name the current step; onCreateLoader, onLoadFinished and the saved
     * loaderId all switch on them.
     */
    private static final int LOGIN_LOADER_ID = 0;
    private static final int CHANGE_PASSWORD_LOADER_ID = 1;

    private static final String STATE_IS_UI_ENABLED = "is_ui_enabled";
    private static final String STATE_LOADER_ID = "loader_id";

    private static final String EXTRA_PASSWORD = "password";

    /**
     * Passed to the token prompt and handed back to onMfaTokenProvided to pick which step to
     * rerun.
     */
    private static final int REQUEST_LOGIN = 0;
    private static final int REQUEST_CHANGE_PASSWORD = 1;

    @Bind(R.id.passwordContainer) TextInputLayout passwordContainer;
    @Bind(R.id.password_text) EditText passwordText;
    @Bind(R.id.confirm_password_container) TextInputLayout confirmPasswordContainer;
    @Bind(R.id.password_confirm_text) EditText passwordConfirmText;
    @Bind(R.id.change_password_button) Button changePasswordButton;
    @Bind(R.id.progress_bar) ProgressBar progressBar;

    @Inject MetaClient metaClient;
    @Inject Bus bus;
    @Inject RememberPasswordController rememberPasswordController;

    /** The id of the request that ran last, so that a recreated screen takes its result. */
    private int loaderId;

    /**
     * The password given here is the current one; restartLogin and restartChangePassword both read
     * it back as the old password.
     */
    public static Intent newIntent(Context context, String password) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(EXTRA_PASSWORD, password);
        return intent;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ButterKnife.bind(this);

        // Injection comes before bus.register because the bus field is only set by it.
        ViivoApplication.get(this).appGraph().inject(this);
        bus.register(this);

        // A saved disabled state means a request was running when the old instance was torn down;
        // on first start, or when the form was idle, it starts enabled.
        if (savedInstanceState != null && !savedInstanceState.getBoolean(STATE_IS_UI_ENABLED)) {
            disableUi();
            // The request that was running reports to this instance
            loaderId = savedInstanceState.getInt(STATE_LOADER_ID);
            // initLoader on an existing id makes this instance the loader's callbacks and delivers
            // a result that already arrived, without starting a new request.
            if (getSupportLoaderManager().getLoader(loaderId) != null) {
                getSupportLoaderManager().initLoader(loaderId, null, this);
            }
        } else {
            enableUi();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.change_password_menu, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The enabled flag is derived from the button, which enableUi and disableUi show and hide
        // in step with the progress bar.
        outState.putBoolean(STATE_IS_UI_ENABLED, changePasswordButton.getVisibility() == View.VISIBLE);
        outState.putInt(STATE_LOADER_ID, loaderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the superclass teardown so no bus event reaches the finished
        // activity.
        bus.unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_cancel:
                setResult(Activity.RESULT_CANCELED);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onMfaTokenProvided(String token, int requestCode) {
        // The token is stored on the shared client before the rerun, so the restarted request can
        // send it.
        metaClient.setMFAToken(token);

        if (REQUEST_LOGIN == requestCode) {
            restartLogin();
        } else if (REQUEST_CHANGE_PASSWORD == requestCode) {
            restartChangePassword();
        }
    }

    @Override
    public void onMfaTokenRequestCancelled(int requestCode) {
        // Leaves the form usable so the user can submit again.
        enableUi();
    }

    /**
     * Listens to clicks on the confirm button of the password successfully changed dialog.
     */
    @Subscribe
    public void onPasswordChangedConfirmClicked(PasswordChangedConfirmClickedEvent pcsce) {
        // Reached only through the success dialog's OK, so RESULT_OK tells the caller the password
        // was changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @OnClick(R.id.change_password_button)
    void onChangePasswordClicked() {
        if (isFormValid()) {
            restartLogin();
        }
    }

    private boolean isFormValid() {
        boolean noErrors = InputValidator.isPassword(passwordContainer);

        // Both fields are validated even if the first fails, so each shows its own error; noErrors
        // ends true only when both pass.
        if (!InputValidator.isPassword(confirmPasswordContainer) || !noErrors) {
            noErrors = false;
        } else {
            noErrors = true;
        }

        // The match test runs only after both passwords are valid. Example: valid "secret12" and
        // "secret13" differ, so the mismatch error goes on the confirm field and false is
        // returned.
        if (noErrors && !TextUtils.equals(passwordText.getText(), passwordConfirmText.getText())) {
            Context context = passwordConfirmText.getContext();
            confirmPasswordContainer.setError(context.getString(R.string.error_passwords_do_not_match));
            noErrors = false;
        }

        return noErrors;
    }

    /**
     * Logging in again with the old password checks it before the change; the email is the
     * client's current user and the remember choice comes from rememberPasswordController.
     */
    private void restartLogin() {
        String oldPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
        Bundle args = LoginLoader.getBundle(metaClient.getUserEmail(), oldPassword, true, rememberPasswordController.getChecked());
        // restartLoader drops any earlier login result, so each click or token retry sends a new
        // request.
        getSupportLoaderManager().restartLoader(LOGIN_LOADER_ID, args, this);
    }

    private void restartChangePassword() {
        String oldPassword = getIntent().getStringExtra(EXTRA_PASSWORD);
        // The new password is read when this step starts; the fields are disabled while loaders
        // run, so it still holds the validated text.
        String newPassword = passwordText.getText().toString();
        Bundle args = ChangePasswordLoader.getBundle(oldPassword, newPassword);
        getSupportLoaderManager().restartLoader(CHANGE_PASSWORD_LOADER_ID, args, this);
    }

    /**
     * Shows the button and hides the progress bar; the button's visibility is what
     * onSaveInstanceState stores as the enabled flag.
     */
    private void enableUi() {
        passwordText.setEnabled(true);
        passwordConfirmText.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        changePasswordButton.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of enableUi, used while a request is running so the passwords cannot be edited
     * mid-request.
     */
    private void disableUi() {
        passwordText.setEnabled(false);
        passwordConfirmText.setEnabled(false);
        changePasswordButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
        // The form is disabled and the id recorded as soon as a loader is made, so a save during
        // the request stores the step in progress.
        disableUi();
        loaderId = id;

        ExecutorServiceLoader loader;

        switch (id) {
            case LOGIN_LOADER_ID:
                // Each loader comes from the app graph and receives the request bundle through
                // setArgs.
                LoginLoader loginLoader = ViivoApplication.get(this).appGraph().get(LoginLoader.class);
                loginLoader.setArgs(args);
                loader = loginLoader;
                break;

            case CHANGE_PASSWORD_LOADER_ID:
                ChangePasswordLoader changePasswordLoader = ViivoApplication.get(this).appGraph().get(ChangePasswordLoader.class);
                changePasswordLoader.setArgs(args);
                loader = changePasswordLoader;
                break;

            default:
                // Only the two ids above are ever requested by this class, so any other id is
                // rejected.
                throw new IllegalArgumentException("The id, " + id + ", is not a valid id.");
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException data) {
        // Re-enabled before any branch, so dialogs and errors below leave the form usable.
        enableUi();

        GenericAlertDialog frag;
        MfaTokenPromptFragment fragment;

        switch (loader.getId()) {
            case LOGIN_LOADER_ID:
                // A null result means success; a successful login goes straight on to the change
                // step, whose onCreateLoader disables the form again.
                if (data == null) {
                    // Perform password change
                    restartChangePassword();
                } else if (data.getErrorCode() == MetaClientException.ERROR_MFA_TOKEN_REQUIRED) {
                    // The request code makes onMfaTokenProvided rerun the login step.
                    fragment = MfaTokenPromptFragment.newInstance(REQUEST_LOGIN);
                    fragment.show(getSupportFragmentManager(), null);
                } else {
                    enableUi();
                    // Errors other than a missing token go to Navigator for handling.
                    Navigator.handleException(this, data);
                }
                break;

            case CHANGE_PASSWORD_LOADER_ID:
                if (data == null) {
                    // Its OK click arrives on the bus as PasswordChangedConfirmClickedEvent and
                    // ends the screen.
                    frag = GenericAlertDialog.newInstance(getString(R.string.change_password_success),
                            PasswordChangedConfirmClickedEvent.class);
                    frag.show(getSupportFragmentManager(), null);
                } else if (data.getErrorCode() == MetaClientException.ERROR_MFA_TOKEN_REQUIRED) {
                    fragment = MfaTokenPromptFragment.newInstance(REQUEST_CHANGE_PASSWORD);
                    fragment.show(getSupportFragmentManager(), null);
                } else {
                    Navigator.handleException(this, data);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<MetaClientException> loader) {
        // No loader result is kept, so a reset needs no cleanup for either id.
        switch (loader.getId()) {
            case LOGIN_LOADER_ID:
                break;

            case CHANGE_PASSWORD_LOADER_ID:
                break;
        }
    }

}
