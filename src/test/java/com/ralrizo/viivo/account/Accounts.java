/*
 * Creates a verified test account by driving the real sign-in screen. From home it switches the
 * form to account creation, fills in the name, the email and the password twice, and submits. It
 * then marks the account verified by editing the file-backed server store. Finally it syncs the
 * client and returns it.
 */
package com.ralrizo.viivo.account;

import android.widget.Button;
import android.widget.EditText;

import com.ralrizo.viivo.MetaClient;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.Screens;
import com.ralrizo.viivo.home.HomeActivity;

import java.io.File;

import org.json.JSONObject;

/** Test helper: a user who created an account on the sign-in screen and verified the email. */
public final class Accounts {
    public static final String EMAIL = "ann@example.com";
    public static final String PASSWORD = "secret1";

    private Accounts() {
    }

    public static MetaClient signedIn(File server) throws Exception {
        Screens.useServer(server);
        SignInActivity signIn = Screens.next(Screens.launch(HomeActivity.class));
        Screens.until(() -> signIn.findViewById(R.id.button_container).isShown());
        signIn.findViewById(R.id.left_button).performClick();
        // The left button switches the form to creating an account. The fields are filled only
        // once the right button reads CREATE.
        Screens.until(() -> "CREATE".contentEquals(((Button) signIn.findViewById(R.id.right_button)).getText()));
        ((EditText) signIn.findViewById(R.id.name_text)).setText("Ann");
        ((EditText) signIn.findViewById(R.id.email_text)).setText(EMAIL);
        ((EditText) signIn.findViewById(R.id.password_text)).setText(PASSWORD);
        ((EditText) signIn.findViewById(R.id.confirm_password_text)).setText(PASSWORD);
        signIn.findViewById(R.id.right_button).performClick();
        Screens.until(signIn::isFinishing);

        // Verification is written straight into the store after the screen has finished. sync()
        // comes after it, so the returned client is fetched with the flag set.
        Screens.editStore(server, store -> store.getJSONObject("accounts").getJSONObject(EMAIL).put("verified", true));
        signIn.metaClient.sync();
        return signIn.metaClient;
    }
}
