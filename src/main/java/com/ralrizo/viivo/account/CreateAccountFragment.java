/*
 * Collects a name, email and password for a new account and submits them through a loader,
 * reporting the outcome to the hosting SignInActivity. The create button and the keyboard's Done
 * action both lead to initCreateAccount, which validates all four fields and starts the loader
 * with the activity's progress bar shown. When the loader finishes it is destroyed and its error,
 * or null on success, goes to onCreateAccountCompleted. The host must be a SignInActivity, since
 * every call to it casts getActivity to that type.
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
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.ralrizo.inputvalidation.InputValidator;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.app.ViivoApplication;
import com.ralrizo.viivo.loaders.CreateAccountLoader;
import com.ralrizo.viivo.metaclient.MetaClientException;

import java.util.Locale;

/**
 * Shown to allow the user to create a new account
 */
public class CreateAccountFragment extends Fragment implements LoaderManager.LoaderCallbacks<MetaClientException> {

    public static final String TAG = CreateAccountFragment.class.getSimpleName();
    private static final int LOADER_ID = 0;

    @Bind(R.id.name_container) TextInputLayout nameContainer;
    @Bind(R.id.emailContainer) TextInputLayout emailContainer;
    @Bind(R.id.passwordContainer) TextInputLayout passwordContainer;
    @Bind(R.id.confirm_password_container) TextInputLayout confirmPasswordContainer;
    @Bind(R.id.left_button) Button leftButton;
    @Bind(R.id.right_button) Button rightButton;
    @Bind(R.id.remember_password_checkbox)
    CheckBox rememberPassword;


    public static CreateAccountFragment newInstance() {
        return new CreateAccountFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound from the activity's layout, so these ids must exist in the activity's
        // content.
        ButterKnife.bind(this, getActivity());

        // The name and confirm fields are made visible here, and Next on the password keyboard
        // moves on instead of submitting; the confirm field's Done submits.
        nameContainer.setVisibility(View.VISIBLE);
        passwordContainer.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);

        confirmPasswordContainer.setVisibility(View.VISIBLE);
        // Button labels are upper-cased using the device's default locale.
        leftButton.setText(getString(R.string.cancel).toUpperCase(Locale.getDefault()));
        rightButton.setText(getString(R.string.create).toUpperCase(Locale.getDefault()));
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public Loader<MetaClientException> onCreateLoader(int id, Bundle args) {
        // A loader comes from the app graph and receives the form values through setArgs.
        CreateAccountLoader createAccountLoader = ViivoApplication.get(getActivity()).appGraph().get(CreateAccountLoader.class);
        createAccountLoader.setArgs(args);
        return createAccountLoader;
    }

    @Override
    public void onLoadFinished(Loader<MetaClientException> loader, MetaClientException data) {
        // Destroying the loader after delivery means the next submit creates a new one instead of
        // initLoader handing back this old result.
        getLoaderManager().destroyLoader(loader.getId());
        ((SignInActivity) getActivity()).onCreateAccountCompleted(data);
    }

    @Override
    public void onLoaderReset(Loader<MetaClientException> loader) {
    }

    @OnEditorAction(R.id.confirm_password_text)
    boolean onKeyboardDone(int actionId) {
        // Only Done submits; any other action returns false so the text view handles it.
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            initCreateAccount();
            handled = true;
        }
        return handled;
    }

    @OnClick(R.id.left_button)
    void onSwitchToLoginView() {
        ((SignInActivity) getActivity()).setViewToLogin();
    }

    @OnClick(R.id.right_button)
    void onCreateAccount() {
        initCreateAccount();
    }

    private void initCreateAccount() {
        // Every validator runs even after one fails, so each field shows its own error; noErrors
        // ends true only if all four pass.
        boolean noErrors = InputValidator.isPassword(passwordContainer);

        if (!InputValidator.isPassword(confirmPasswordContainer) || !noErrors) {
            noErrors = false;
        } else {
            noErrors = true;
        }

        if (!InputValidator.isName(nameContainer) || !noErrors) {
            noErrors = false;
        } else {
            noErrors = true;
        }

        if (!InputValidator.isEmail(emailContainer) || !noErrors) {
            noErrors = false;
        } else {
            noErrors = true;

        }

        final EditText passwordText = passwordContainer.getEditText();
        // The match check runs whatever the validation result, so mismatched passwords always get
        // an error. Example: valid name and email with "pass1234" and "pass1235" sets the error
        // and starts nothing.
        if (!TextUtils.equals(passwordText.getText(), confirmPasswordContainer.getEditText().getText())) {
            confirmPasswordContainer.setError(getString(R.string.error_passwords_do_not_match));
        } else if (noErrors) {
            ((SignInActivity) getActivity()).showProgressBar(true);
            // Clears a mismatch error left from an earlier attempt.
            confirmPasswordContainer.setError(null);

            Bundle args = CreateAccountLoader.getBundle(
                    nameContainer.getEditText().getText().toString(),
                    emailContainer.getEditText().getText().toString(),
                    passwordText.getText().toString(),
                    rememberPassword.isChecked());
            // With a fixed id, initLoader would reuse a loader still alive and ignore these args;
            // onLoadFinished destroys it so each submit builds a new one.
            getLoaderManager().initLoader(LOADER_ID, args, this);
        }
    }
}
