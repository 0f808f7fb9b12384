/*
 * Robolectric tests for opening encrypted files. Each test signs in, then reaches
 * DecryptionActivity or a cloud picker by a different route: a view intent, the system content
 * picker, or local folders and a local server named through system properties for Dropbox, Box and
 * Google Drive. The files that reach decryption hold a few arbitrary bytes or none, and those
 * tests expect the same failure toast through the shared helpers. pickOnly walks picker lists one
 * level at a time.
 */
package com.ralrizo.viivo.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.api.services.drive.DriveStandInServer;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.Screens;
import com.ralrizo.viivo.account.Accounts;
import com.ralrizo.viivo.cloud.agnostic.DecryptionActivity;
import com.ralrizo.viivo.cloud.box.BoxDecryptionActivity;
import com.ralrizo.viivo.cloud.dropbox.DropboxDecryptionActivity;
import com.ralrizo.viivo.cloud.gdrive.GDriveDecryptionActivity;
import com.ralrizo.viivo.favorites.FavoritesFragment;
import com.ralrizo.viivo.home.HomeActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DecryptionTest {
    /**
     * Root of the server store that Accounts.signedIn writes the account into. files holds the
     * encrypted inputs and the folders handed to the cloud pickers.
     */
    @Rule public TemporaryFolder server = new TemporaryFolder();
    @Rule public TemporaryFolder files = new TemporaryFolder();

    /**
     * Runs before every test, so each test starts with a fresh verified account.
     */
    @Before
    public void signIn() throws Exception {
        Accounts.signedIn(server.getRoot());
    }

    /** Opens a file with the app, as a file manager or mail app does. */
    private DecryptionActivity open(File file) {
        Intent view = new Intent(RuntimeEnvironment.getApplication(), DecryptionActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(file));
        return Robolectric.buildActivity(DecryptionActivity.class, view).setup().get();
    }

    @Test
    public void anOpenedFileStopsAtTheArchiveLicenceAndBecomesAFavorite() throws Exception {
        File file = files.newFile("notes.txt.viivo");
        // These three bytes do not decrypt, so the activity ends with the failure toast instead of
        // opening the file.
        Files.write(file.toPath(), new byte[]{1, 2, 3});

        DecryptionActivity decryption = open(file);
        Screens.until(decryption::isFinishing);
        assertEquals("The file could not be decrypted", ShadowToast.getTextOfLatestToast());

        // Although decryption failed, home's list must then show exactly one entry, carrying the
        // opened file's name.
        HomeActivity home = Screens.launch(HomeActivity.class);
        ListView list = home.findViewById(android.R.id.list);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("notes.txt.viivo", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_name)).getText().toString());

        FavoritesFragment favorites = (FavoritesFragment) home.getSupportFragmentManager().findFragmentById(R.id.favorites);
        // A MenuItem proxy that answers only getMenuInfo, returning an AdapterContextMenuInfo at
        // position 0. The favorites context action therefore applies to the single row; every
        // other call returns null.
        MenuItem remove = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getMenuInfo") ? new AdapterView.AdapterContextMenuInfo(null, 0, 0) : null);
        // True means the fragment handled the item. The list then has to empty out, which shows
        // the favorite was removed.
        assertTrue(favorites.onContextItemSelected(remove));
        Screens.until(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void theSystemPickerHandsThePickedFileToDecryption() throws Exception {
        // newFile leaves the file empty, so this one also fails to decrypt.
        File file = files.newFile("photo.jpg.viivo");
        HomeActivity home = Screens.launch(HomeActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_decrypt_file));
        Screens.until(() -> true);

        // The menu opened the system picker with ACTION_GET_CONTENT for a result. Answering it
        // with the file's URI must make home start DecryptionActivity.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent decrypt = shadowOf(home).getNextStartedActivity();
        assertEquals(DecryptionActivity.class.getName(), decrypt.getComponent().getClassName());

        DecryptionActivity decryption = Screens.start(decrypt);
        Screens.until(decryption::isFinishing);
        assertEquals("The file could not be decrypted", ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the picker lists just this item (a folder ends in "/"), then picks it. */
    private static void pickOnly(ListView list, String name) {
        // Exactly one item, equal to name, must be listed before the click, so each call checks a
        // single picker level. The click passes position 0 and id 0.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && name.equals(list.getAdapter().getItem(0)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /** A failed download would say "The file could not be read". */
    private static void assertDecryptionStopsAtTheLicence() {
        // Waits for any toast to appear first, so the text check does not run against a still-null
        // toast.
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The file could not be decrypted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFilePickedInDropboxStopsAtTheArchiveLicence() throws Exception {
        File dropbox = files.newFolder("dropbox");
        Files.write(new File(dropbox, "report.pdf.viivo").toPath(), new byte[]{4, 5, 6});
        // The dropbox.root property names this local folder, so the one file written above is the
        // whole listing the picker is expected to show.
        System.setProperty("dropbox.root", dropbox.getPath());

        HomeActivity home = Screens.launch(HomeActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_decrypt_dropbox));
        DropboxDecryptionActivity picker = Screens.next(home);
        pickOnly(picker.findViewById(android.R.id.list), "report.pdf.viivo");
        assertDecryptionStopsAtTheLicence();
    }

    @Test
    public void backLeavesACloudPickerAfterItIsRecreated() throws Exception {
        // Both roots are set first because the loop builds a Dropbox picker and then a Box picker.
        // recreate() rebuilds each picker after setup, and back must still finish the rebuilt
        // instance.
        System.setProperty("dropbox.root", files.newFolder("dropbox").getPath());
        System.setProperty("box.root", files.newFolder("box").getPath());
        for (Class<? extends Activity> type : Arrays.asList(DropboxDecryptionActivity.class, BoxDecryptionActivity.class)) {
            Activity picker = Robolectric.buildActivity(type).setup().recreate().get();
            Screens.until(() -> true);
            picker.onBackPressed();
            Screens.until(picker::isFinishing);
        }
    }

    @Test
    public void aFilePickedInABoxFolderStopsAtTheArchiveLicence() throws Exception {
        File box = files.newFolder("box");
        // The Box root holds a Shared folder with one file inside. The picker therefore has to
        // open Shared/ first and then pick budget.xls.viivo.
        new File(box, "Shared").mkdirs();
        Files.write(new File(box, "Shared/budget.xls.viivo").toPath(), new byte[]{1, 1, 2});
        System.setProperty("box.root", box.getPath());

        HomeActivity home = Screens.launch(HomeActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_decrypt_box));
        BoxDecryptionActivity picker = Screens.next(home);
        ListView list = picker.findViewById(android.R.id.list);
        pickOnly(list, "Shared/");
        pickOnly(list, "budget.xls.viivo");
        assertDecryptionStopsAtTheLicence();
    }

    /** Opens the Google Drive picker from home and chooses the account; gives the picker's list. */
    private static ListView openGoogleDrivePicker() throws Exception {
        HomeActivity home = Screens.launch(HomeActivity.class);
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_decrypt_gdrive));
        GDriveDecryptionActivity picker = Screens.next(home);
        Screens.until(() -> true);
        // The Drive picker first asks for an account through an activity started for result.
        // Replying with the signed-in email as KEY_ACCOUNT_NAME lets it go on to list files.
        Intent accounts = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(accounts, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        return picker.findViewById(android.R.id.list);
    }

    @Test
    public void aGoogleDriveFolderListsEveryPageOfItsFiles() throws Exception {
        File folder = files.newFolder("drive");
        // Eleven empty files in one folder. The list has to reach all 11 entries, which the test
        // name ties to reading every page the server hands back.
        for (int i = 0; i < 11; i++) {
            Files.write(new File(folder, "file" + i + ".viivo").toPath(), new byte[0]);
        }
        // The server is built over the folder and its URL goes into gdrive.url. stop() sits in
        // finally, so the server is shut down even when the wait fails.
        DriveStandInServer drive = new DriveStandInServer(folder);
        System.setProperty("gdrive.url", drive.getUrl());
        try {
            ListView list = openGoogleDrivePicker();
            Screens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        } finally {
            drive.stop();
        }
    }

    @Test
    public void aFilePickedInGoogleDriveAfterChoosingTheAccountStopsAtTheArchiveLicence() throws Exception {
        File folder = files.newFolder("drive");
        // The same two-level walk as the Box test: open Work/, then pick plan.doc.viivo.
        new File(folder, "Work").mkdirs();
        Files.write(new File(folder, "Work/plan.doc.viivo").toPath(), new byte[]{7, 8, 9});
        DriveStandInServer drive = new DriveStandInServer(folder);
        System.setProperty("gdrive.url", drive.getUrl());
        try {
            ListView list = openGoogleDrivePicker();
            pickOnly(list, "Work/");
            pickOnly(list, "plan.doc.viivo");
            assertDecryptionStopsAtTheLicence();
        } finally {
            drive.stop();
        }
    }
}
