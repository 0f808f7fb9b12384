/*
 * Keeps one Drive client per instance, built lazily from an OAuth token for the account email
 * stored in default shared preferences. Each init method builds the client only when none exists,
 * and then returns it. getDrive throws IllegalStateException until an init call has succeeded. The
 * email must be stored before either init call, because both pass loadUserEmail() to the token
 * request, which blocks and so belongs off the main thread.
 */
package com.ralrizo.viivo.cloud.gdrive.picker;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.IOException;

public class GDriveHolder {

    private static final String PREF_ACCOUNT = "gdrive-picker_account_name";

    private final Context context;
    /**
     * Stays null until a token is obtained. Once set, later init calls return it without asking
     * for a new token.
     */
    private Drive drive;

    public GDriveHolder(Context context) {
        this.context = context;
    }

    public Drive getDrive() {
        if (drive == null) {
            throw new IllegalStateException("First call initDrive() or initDriveWithNotification()");
        }
        return drive;
    }

    public Drive initDrive() throws GoogleAuthException, IOException {
        if (drive == null) {
            // The scope string asks for full Drive access for the stored account.
            String token = GoogleAuthUtil.getToken(context, //
                    loadUserEmail(), //
                    "oauth2:" + DriveScopes.DRIVE); //


            // A null token leaves drive null, so the init call returns null and getDrive keeps
            // throwing.
            if (token != null) {
                Credential credential = new GoogleCredential().setAccessToken(token);
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JsonFactory factory = new AndroidJsonFactory();
                drive = new Drive.Builder(transport, factory, credential).setRootUrl(rootUrl()).build();
            }
        }
        return drive;
    }

    public Drive initDriveWithNotification() throws GoogleAuthException, IOException {
        if (drive == null) {
            // Same steps as initDrive, but the token call asks Google Play services to post a user
            // notification for errors the user can resolve.
            String token = GoogleAuthUtil
                    .getTokenWithNotification(context, loadUserEmail(), "oauth2:" + DriveScopes.DRIVE, null);


            if (token != null) {
                Credential credential = new GoogleCredential().setAccessToken(token);
                HttpTransport transport = AndroidHttp.newCompatibleTransport();
                JsonFactory factory = new AndroidJsonFactory();
                drive = new Drive.Builder(transport, factory, credential).setRootUrl(rootUrl()).build();
            }
        }
        return drive;
    }

    // The setting gdrive.url points the client at another Drive, such as the stand-in on this machine.
    private static String rootUrl() {
        // Read each time a client is built, so the property must be set before the first init call
        // to take effect.
        return System.getProperty("gdrive.url", Drive.DEFAULT_ROOT_URL);
    }

    public GDriveHolder storeUserEmail(String email) {
        PreferenceManager.getDefaultSharedPreferences(context) //
                .edit() //
                .putString(PREF_ACCOUNT, email)
                .apply();
        return this;
    }

    /**
     * Null when no account has been stored; startDriveAuthentication relies on that to show the
     * account chooser.
     */
    public String loadUserEmail() {
        return PreferenceManager.getDefaultSharedPreferences(context) //
                .getString(PREF_ACCOUNT, null);
    }

}
