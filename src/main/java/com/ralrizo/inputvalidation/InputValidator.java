/*
 * Each check reads the text of the layout's EditText, which must exist, and passes its result to
 * check. check sets the error message when the test fails and clears it with null when it passes,
 * so a field that is corrected later loses its old error.
 */
package com.ralrizo.inputvalidation;

import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Patterns;

import com.ralrizo.viivo.R;

/** Checks a form field, and shows on it what is wrong, or clears its error. */
public final class InputValidator {
    private static final int MIN_PASSWORD_LENGTH = 6;

    private InputValidator() {
    }

    public static boolean isEmail(TextInputLayout layout) {
        String text = layout.getEditText().getText().toString().trim();
        return check(layout, Patterns.EMAIL_ADDRESS.matcher(text).matches(), R.string.error_invalid_email);
    }

    public static boolean isPassword(TextInputLayout layout) {
        // Counts the text untrimmed, so six spaces pass.
        return check(layout, layout.getEditText().getText().length() >= MIN_PASSWORD_LENGTH, R.string.error_invalid_password);
    }

    public static boolean isName(TextInputLayout layout) {
        // The text is trimmed, so a name of only spaces fails.
        return check(layout, !TextUtils.isEmpty(layout.getEditText().getText().toString().trim()), R.string.error_field_required);
    }

    private static boolean check(TextInputLayout layout, boolean valid, int errorId) {
        layout.setError(valid ? null : layout.getContext().getString(errorId));
        return valid;
    }
}
