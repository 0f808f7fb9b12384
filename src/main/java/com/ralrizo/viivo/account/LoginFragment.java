/*
 * Drives the sign-in screen. It validates the typed email and password, runs a LoginLoader with
 * them, and turns the loader's MetaClientException result into success or a multifactor follow-up.
 * onActivityCreated must run before any button is used, since it casts the host activity, binds
 * views and injects metaClient. A login starts in initLogin and reports in onLoadFinished.
 * onLoginResult may then start initLogin again with the MFA flag set, either at once or after a
 * token arrives.
 */
package com.ralrizo.viivo.account;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.ralrizo.inputvalidation.InputValidator;
import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.common.UserFriendlyException;
import com.ralrizo.viivo.loaders.LoginLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;

import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment for performing logins against Meta for a user.
 */
public class LoginFragment extends Fragment implements LoaderManager.LoaderCallbacks<MetaClientException>,
        MfaTokenPromptFragment.TokenProvidedListener {

    /**
     * A single loader id is shared by every login attempt, which is why finished loaders are
     * destroyed before the next one starts.
     */
    private static final int LOADER_ID = 0;
    public static final String TAG = LoginFragment.class.getSimpleName();

    @Inject MetaClient metaClient;

    @Bind(R.id.name_container)             TextInputLayout nameContainer;
    @Bind(R.id.emailContainer)             TextInputLayout emailContainer;
    @Bind(R.id.passwordContainer)          TextInputLayout passwordContainer;
    @Bind(R.id.confirm_password_container) TextInputLayout confirmPasswordContainer;
    @Bind(R.id.left_button)                Button leftButton;
    @Bind(R.id.right_button)               Button rightButton;
    @Bind(R.id.remember_password_checkbox) CheckBox rememberPassword;

    private LoginResultCallbacks loginResultCallbacks;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must implement LoginResultCallbacks, or this cast throws
        // ClassCastException; other methods also cast it to SignInActivity.
        loginResultCallbacks = (LoginResultCallbacks) getActivity();

        // Views are looked up in the whole activity layout, and injection fills metaClient before
        // any handler can use it.
        ButterKnife.bind(this, getActivity());
        ViivoApplication.get(getActivity()).inject(this);

        // Modify the UI for user login.
        nameContainer.setVisibility(View.GONE);
        passwordContainer.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmPasswordContainer.setVisibility(View.GONE);
        leftButton.setText(getString(R.string.sign_up).toUpperCase(Locale.ENGLISH));
        rightButton.setText(getString(R.string.sign_in).toUpperCase(Locale.ENGLISH));
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
        // Each loader comes from the app's object graph and takes the login Bundle built in
        // initLogin as its arguments.
        LoginLoader loginLoader = ViivoApplication.get(getActivity()).appGraph().get(LoginLoader.class);
        loginLoader.setArgs(args);
        return loginLoader;
    }

    @Override
    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException data) {
        // Destroying the loader first means the next initLoader with LOADER_ID builds a new loader
        // with new arguments instead of reusing this one and its old result.
        getLoaderManager().destroyLoader(loader.getId());
        onLoginResult(data);
    }

    @Override
    public void onLoaderReset(Loader<MetaClientException> loader) {
        // NOP
    }

    @OnEditorAction(R.id.password_text)
    boolean onKeyboardDone(int actionId) {
        // Only the Done action, set on the password field in onActivityCreated, starts a login and
        // is reported as handled.
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            initLogin(false);
            result = true;
        }
        return result;
    }

    @OnClick(R.id.left_button)
    void onSwitchToCreateAccountView() {
        ((SignInActivity) getActivity()).setViewToCreateAccount();
    }

    @OnClick(R.id.right_button)
    void onLogin() {
        initLogin(false);
    }

    void initLogin(boolean isMFALogin) {
        // The password check runs even when the email check fails, because dataIsValid sits on the
        // right of &&, so both fields can show their errors at once.
        boolean dataIsValid = InputValidator.isEmail(emailContainer);
        dataIsValid = InputValidator.isPassword(passwordContainer) && dataIsValid;

        if (dataIsValid) {
            // Show progress bar to indicate activity.
            ((SignInActivity) getActivity()).showProgressBar(true);

            Bundle user = LoginLoader.getBundle(emailContainer.getEditText().getText().toString(),
                    passwordContainer.getEditText().getText().toString(), isMFALogin, rememberPassword.isChecked());
            getLoaderManager().initLoader(LOADER_ID, user, this);
        }
    }

    private void onLoginResult(MetaClientException exception) {
        // A null exception is the loader's success signal.
        if (exception == null) {
            // Success!
            loginResultCallbacks.onLoginSuccess();
        } else {
            Timber.i("Sign in failed with exception: %s", exception);
            switch (exception.getErrorCode()) {
            case MetaClientException.ERROR_MFA_TIMEOUT:
                ((SignInActivity) getActivity()).showProgressBar(false);
                // When getUserEmail returns a non-empty value, the timeout dialog gets the email
                // and password as typed; otherwise the user sees the exception's message.
                String email = metaClient.getUserEmail();
                if (!TextUtils.isEmpty(email)) {
                    MFATimeoutDialogFragment df = MFATimeoutDialogFragment.newInstance(
                            emailContainer.getEditText().getText().toString(),
                            passwordContainer.getEditText().getText().toString());
                    df.show(getFragmentManager(), "dialog");
                } else {
                    Toast.makeText(getActivity(), exception.getUserFacingMessage(getActivity()),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case MetaClientException.ERROR_MFA_DENIED:
                loginResultCallbacks.onMfaDenied(exception);
                break;
            case MetaClientException.ERROR_MFA_REQUIRED:
                // The login is retried straight away with the MFA flag, and the message is shown
                // while that attempt runs.
                initLogin(true);
                Toast.makeText(getActivity(), exception.getUserFacingMessage(getActivity()),
                        Toast.LENGTH_LONG).show();
                break;
            case MetaClientException.ERROR_MFA_TOKEN_REQUIRED:
                MfaTokenPromptFragment mfaTokenFragment = MfaTokenPromptFragment.newInstance();
                // The prompt's answer arrives in onMfaTokenProvided, which starts the MFA login.
                mfaTokenFragment.showAllowingStateLoss(getFragmentManager(), null);
                break;
            case MetaClientException.ERROR_UNKNOWN:
                loginResultCallbacks.onUnknownLoginError(exception);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onMfaTokenProvided(String token, int requestCode) {
        // The token is stored in MetaClient before the retry so the new login can use it;
        // requestCode is not checked.
        metaClient.setMFAToken(token);
        initLogin(true);
    }

    @Override
    public void onMfaTokenRequestCancelled(int requestCode) {
        throw new UnsupportedOperationException("Not implemented");
    }

    interface LoginResultCallbacks {
        void onLoginSuccess();
        void onMfaDenied(UserFriendlyException exception);
        void onUnknownLoginError(MetaClientException exception);
    }
}
