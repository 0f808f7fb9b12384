/*
 * Robolectric tests for encrypting a shared file and for changing who may open an asset. An
 * ACTION_SEND intent starts EncryptionActivity, whose destination list leads either to a share
 * target or to a cloud folder picker started for result. The picked folder comes back as an
 * ItemReference extra, after which the activity asks for an asset name and then for recipients.
 * Results are checked in the server store, where onlyAsset reads the single asset, and in toasts.
 */
package com.ralrizo.viivo.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.api.services.drive.DriveStandInServer;
import com.ralrizo.viivo.R;
import com.ralrizo.viivo.Screens;
import com.ralrizo.viivo.account.Accounts;
import com.ralrizo.viivo.cloud.picker.ItemReference;
import com.ralrizo.viivo.contacts.ModifyAccessActivity;
import com.ralrizo.viivo.contacts.ModifyAccessService;
import com.ralrizo.viivo.contacts.Recipient;
import com.ralrizo.viivo.contacts.RecipientSelectionFragment;
import com.ralrizo.viivo.metaclient.SingleAssetManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {
    /**
     * server backs the account and asset store. files holds the plain files being shared and the
     * local cloud folders.
     */
    @Rule public TemporaryFolder server = new TemporaryFolder();
    @Rule public TemporaryFolder files = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        Accounts.signedIn(server.getRoot());
    }

    /**
     * Reads the store's assets object and asserts it holds exactly one asset. It returns that
     * asset whatever its key.
     */
    private JSONObject onlyAsset() throws Exception {
        JSONObject assets = Screens.store(server.getRoot()).getJSONObject("assets");
        assertEquals(1, assets.length());
        return assets.getJSONObject(assets.keys().next());
    }

    /**
     * Presses Done on a recipients fragment by handing it a RoboMenuItem with action_done, with no
     * real menu involved.
     */
    private static void done(Fragment recipients) {
        recipients.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
    }

    @Test
    public void encryptingASharedFileMakesTheAssetWithItsRecipientsThenStopsAtTheArchiveLicence() throws Exception {
        File file = files.newFile("notes.txt");
        Files.write(file.toPath(), "trip notes".getBytes());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        // Registers a mail activity for ACTION_SEND with type application/viivo, so it shows up as
        // a fourth destination. With it, the list holds Dropbox at 0, Google Drive at 1, Box at 2
        // and Mail at 3, the labels the other tests check.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/viivo"), mail);

        Intent send = new Intent(app, EncryptionActivity.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        EncryptionActivity encryption = Robolectric.buildActivity(EncryptionActivity.class, send).setup().get();
        EncryptionDestinationFragment destinations = (EncryptionDestinationFragment)
                encryption.getSupportFragmentManager().findFragmentByTag(EncryptionDestinationFragment.TAG);
        Screens.until(() -> destinations.getListAdapter() != null && destinations.getListAdapter().getCount() == 4);
        ListView list = destinations.getListView();
        assertEquals("Mail", ((EncryptionDestination) list.getAdapter().getItem(3)).label);
        // Choosing Mail leads to the asset name dialog, which is then filled with Trip and
        // confirmed.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);

        Screens.until(() -> encryption.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AssetNameFragment));
        AlertDialog name = (AlertDialog) ((DialogFragment) encryption.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AssetNameFragment).findFirst().get()).getDialog();
        ((EditText) name.findViewById(R.id.asset_name_text)).setText("Trip");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.until(() -> encryption.getSupportFragmentManager().findFragmentByTag(RecipientSelectionFragment.TAG) != null);
        Fragment recipients = encryption.getSupportFragmentManager().findFragmentByTag(RecipientSelectionFragment.TAG);
        ((EditText) encryption.findViewById(R.id.contacts_picker)).setText("Bob <bob@example.com>, ");
        done(recipients);

        Screens.until(encryption::isFinishing);
        // The encryption itself fails, yet the asset has already been written to the store with
        // its name, owner and recipient.
        assertEquals("The file could not be encrypted", ShadowToast.getTextOfLatestToast());
        JSONObject asset = onlyAsset();
        assertEquals("Trip", asset.getString("name"));
        assertEquals(Accounts.EMAIL, asset.getString("owner"));
        assertTrue(asset.getJSONObject("participants").has("bob@example.com"));
    }

    @Test
    public void aShareWithoutAFileShowsTheError() {
        // There is no EXTRA_STREAM, so the activity is already finishing when setup() returns,
        // with the error toast shown.
        Intent send = new Intent(app, EncryptionActivity.class).setAction(Intent.ACTION_SEND);
        EncryptionActivity encryption = Robolectric.buildActivity(EncryptionActivity.class, send).setup().get();
        assertTrue(encryption.isFinishing());
        assertEquals("No file was given to encrypt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modifyAccessAddsAndRemovesRecipients() throws Exception {
        // The asset is made directly through SingleAssetManagerImpl with Bob allowed. The activity
        // gets the asset's URN as a JSON string, plus Bob as an allowed Recipient.
        SingleAssetManagerImpl sam = new SingleAssetManagerImpl();
        sam.createAsset("Plans");
        sam.setAccessByEmail("bob@example.com", "allow");
        ArrayList<Recipient> allowed = new ArrayList<>();
        allowed.add(new Recipient("Bob", "bob@example.com", true));

        ModifyAccessActivity modify = Robolectric.buildActivity(ModifyAccessActivity.class,
                ModifyAccessActivity.newIntent(app, "{\"urn\":\"" + sam.getURN() + "\"}", allowed)).setup().get();
        ListView list = modify.findViewById(android.R.id.list);
        // Clicking the check box in list row 1 takes Bob off, as the final assertion shows. carol
        // is added through the contacts field.
        list.getAdapter().getView(1, null, list).findViewById(R.id.check_box).performClick();
        ((EditText) modify.findViewById(R.id.contacts_picker)).setText("carol@example.com");
        done(modify.getSupportFragmentManager().findFragmentByTag("modify_fragment_tag"));

        // ModifyAccessService carries out the change. The test finds the intent the activity
        // started for that service and runs it by hand, with flags 0 and start id 1.
        Intent service = shadowOf(app).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(ModifyAccessService.class.getName())).findFirst().get();
        Robolectric.buildService(ModifyAccessService.class, service).create().startCommand(0, 1);
        // onlyAsset throws checked exceptions, so the condition wraps them in AssertionError. The
        // wait ends once carol is a participant, and bob must then be gone.
        Screens.until(() -> {
            try {
                return onlyAsset().getJSONObject("participants").has("carol@example.com");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(onlyAsset().getJSONObject("participants").has("bob@example.com"));
    }

    /** Shares a new file with the app and picks the cloud destination at the index; gives the started picker. */
    private TightlyIntegratedServiceEncryptionActivity pickCloud(EncryptionActivity[] encryption, int index, String label) throws Exception {
        File file = files.newFile("notes.txt");
        Intent send = new Intent(app, EncryptionActivity.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        encryption[0] = Robolectric.buildActivity(EncryptionActivity.class, send).setup().get();
        EncryptionDestinationFragment destinations = (EncryptionDestinationFragment)
                encryption[0].getSupportFragmentManager().findFragmentByTag(EncryptionDestinationFragment.TAG);
        Screens.until(() -> destinations.getListAdapter() != null);
        ListView list = destinations.getListView();
        assertEquals(label, ((EncryptionDestination) list.getAdapter().getItem(index)).label);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        return Screens.start(shadowOf(encryption[0]).getNextStartedActivityForResult().intent);
    }

    /** Opens the only folder in the picker, chooses it and gives the picker's result. */
    private static Intent chooseOnlyFolder(TightlyIntegratedServiceEncryptionActivity picker, String title) {
        ListView folders = picker.findViewById(android.R.id.list);
        Screens.until(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        Screens.until(() -> title.contentEquals(picker.getTitle()));
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_choose_folder));
        Screens.until(picker::isFinishing);
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void encryptingIntoADropboxFolderTakesTheFolderFromThePicker() throws Exception {
        File dropbox = files.newFolder("dropbox");
        new File(dropbox, "Trips").mkdirs();
        System.setProperty("dropbox.root", dropbox.getPath());

        EncryptionActivity[] encryption = new EncryptionActivity[1];
        TightlyIntegratedServiceEncryptionActivity picker = pickCloud(encryption, 0, "Dropbox");
        Intent chosen = chooseOnlyFolder(picker, "/Trips");
        // The Dropbox reference's id is the folder path, /Trips. Feeding the result back to the
        // EncryptionActivity moves it on to the asset name dialog.
        assertEquals("/Trips", ((ItemReference) chosen.getParcelableExtra(EncryptionActivity.EXTRA_UPLOAD_ITEM)).id);
        shadowOf(encryption[0]).receiveResult(picker.getIntent(), Activity.RESULT_OK, chosen);
        Screens.until(() -> encryption[0].getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AssetNameFragment));
    }

    @Test
    public void encryptingIntoANewBoxFolderMakesItInThePicker() throws Exception {
        File box = files.newFolder("box");
        System.setProperty("box.root", box.getPath());

        TightlyIntegratedServiceEncryptionActivity picker = pickCloud(new EncryptionActivity[1], 2, "Box");
        // An empty Box root shows the title /. The new folder is named in the dialog's custom
        // view, whose first child is the text field.
        Screens.until(() -> "/".contentEquals(picker.getTitle()));
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_create_folder));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) name.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("Trips");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After creation, Trips is the only folder. Inside it the title reads All Files/Trips,
        // while the reference id is just Trips, with type BOX.
        ItemReference chosen = chooseOnlyFolder(picker, "All Files/Trips").getParcelableExtra(EncryptionActivity.EXTRA_UPLOAD_ITEM);
        assertEquals("Trips", chosen.id);
        assertEquals(ItemReference.Type.BOX, chosen.type);
    }

    @Test
    public void encryptingIntoAGoogleDriveFolderSignsInThenTakesTheFolder() throws Exception {
        File folder = files.newFolder("drive");
        new File(folder, "Trips").mkdirs();
        DriveStandInServer drive = new DriveStandInServer(folder);
        System.setProperty("gdrive.url", drive.getUrl());
        try {
            TightlyIntegratedServiceEncryptionActivity picker = pickCloud(new EncryptionActivity[1], 1, "Google Drive");
            // Before listing, the Drive picker asks for an account, and the reply carries the
            // signed-in email. Inside the folder the title here is just Trips.
            Screens.until(() -> true);
            Intent accounts = shadowOf(picker).getNextStartedActivityForResult().intent;
            shadowOf(picker).receiveResult(accounts, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
            ItemReference chosen = chooseOnlyFolder(picker, "Trips").getParcelableExtra(EncryptionActivity.EXTRA_UPLOAD_ITEM);
            assertEquals("Trips", chosen.id);
            assertEquals(ItemReference.Type.GDRIVE, chosen.type);
        } finally {
            drive.stop();
        }
    }
}
